/*
 * Data holder for one order as read by detail screens. It carries ids and status, receiver contact
 * and address, goods lines, amounts and fees, time strings, shipping numbers, an attached expert,
 * and extra lists for priced options and a review. It has only getters and setters, so every
 * derived figure is computed by callers. orderStatus and reviewStatus are boxed and may be null,
 * while productTotalQuantity and traditionalType are primitive ints that read 0 when unset.
 */
package com.gallevia.cloudplatform.main.xyy;

import com.gallevia.cloudplatform.order.bean.Dic;
import com.gallevia.cloudplatform.pay.bean.MallGoodsReview;
import com.gallevia.cloudplatform.pay.bean.MallOrderItem;
import java.math.BigDecimal;
import java.util.List;

/**
 * 订单详情（商城订单，也用于中药订单）
 */
public class MallOrder {

    private String orderId;
    /**
     * Independent of orderId; neither is derived from the other here.
     */
    private String orderSn;
    /**
     * Kept as a free string, while the status is a numeric code with a separate display name.
     */
    private String type;
    /**
     * Boxed, so comparing it with an int literal unboxes it and throws when it is null; check for
     * null or use equals.
     */
    private Integer orderStatus;
    /**
     * Status text stored beside the numeric code; nothing here keeps the two in step.
     */
    private String orderStatusName;
    private String name;
    private String phone;
    private String address;
    private String cityId;
    private String memo;
    /**
     * Goods lines as MallOrderItem, the same type MedicineOrderItemAdapter renders as name,
     * quantity plus spec, and price.
     */
    private List<MallOrderItem> goodsList;
    /**
     * A stored value, not summed from goodsList, and 0 when the field is absent.
     */
    private int productTotalQuantity;
    /**
     * Stored as given and never recomputed from goodsList or the fees, so a local change to those
     * does not update it.
     */
    private BigDecimal totalAmount;
    private BigDecimal postFee;
    /**
     * A String, unlike postFee and sendFee, which are BigDecimal, so any arithmetic with it needs
     * an explicit conversion first.
     */
    private String preFee;
    private BigDecimal sendFee;
    /**
     * Boxed like orderStatus, so it may be null.
     */
    private Integer reviewStatus;
    /**
     * All four time fields are plain strings, so no date parsing or time-zone handling happens in
     * this class.
     */
    private String formattedAddTime;
    private String formattedPaymentTime;
    private String formattedPostTime;
    private String formattedEndTime;
    /**
     * postType, postSn, passName and passSn are independent strings with no validation here.
     */
    private String postType;
    private String postSn;
    private String passName;
    private String passSn;
    /**
     * The expert's details are held as flat strings on the order rather than as a nested object.
     */
    private String expertId;
    private String expertName;
    private String expertAvatar;
    private String expertLevel;
    private String expertPhone;
    /**
     * A primitive int that reads 0 when unset; this class defines no constants for its values.
     */
    private int traditionalType;
    /**
     * A single string, not a list; turning it into the List of strings that ShowImageAdapter takes
     * is left to the caller.
     */
    private String images;
    private String bnytAddr;
    private String des;
    /**
     * Dic entries, the type DicAdapter shows as name and price rows.
     */
    private List<Dic> list;
    /**
     * Stored independently of reviewStatus; nothing here keeps the two consistent.
     */
    private MallGoodsReview orderReview;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public List<MallOrderItem> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<MallOrderItem> goodsList) {
        this.goodsList = goodsList;
    }

    public int getProductTotalQuantity() {
        return productTotalQuantity;
    }

    public void setProductTotalQuantity(int productTotalQuantity) {
        this.productTotalQuantity = productTotalQuantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getPostFee() {
        return postFee;
    }

    public void setPostFee(BigDecimal postFee) {
        this.postFee = postFee;
    }

    public String getPreFee() {
        return preFee;
    }

    public void setPreFee(String preFee) {
        this.preFee = preFee;
    }

    public BigDecimal getSendFee() {
        return sendFee;
    }

    public void setSendFee(BigDecimal sendFee) {
        this.sendFee = sendFee;
    }

    public Integer getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(Integer reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getFormattedAddTime() {
        return formattedAddTime;
    }

    public void setFormattedAddTime(String formattedAddTime) {
        this.formattedAddTime = formattedAddTime;
    }

    public String getFormattedPaymentTime() {
        return formattedPaymentTime;
    }

    public void setFormattedPaymentTime(String formattedPaymentTime) {
        this.formattedPaymentTime = formattedPaymentTime;
    }

    public String getFormattedPostTime() {
        return formattedPostTime;
    }

    public void setFormattedPostTime(String formattedPostTime) {
        this.formattedPostTime = formattedPostTime;
    }

    public String getFormattedEndTime() {
        return formattedEndTime;
    }

    public void setFormattedEndTime(String formattedEndTime) {
        this.formattedEndTime = formattedEndTime;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPostSn() {
        return postSn;
    }

    public void setPostSn(String postSn) {
        this.postSn = postSn;
    }

    public String getPassName() {
        return passName;
    }

    public void setPassName(String passName) {
        this.passName = passName;
    }

    public String getPassSn() {
        return passSn;
    }

    public void setPassSn(String passSn) {
        this.passSn = passSn;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public String getExpertName() {
        return expertName;
    }

    public void setExpertName(String expertName) {
        this.expertName = expertName;
    }

    public String getExpertAvatar() {
        return expertAvatar;
    }

    public void setExpertAvatar(String expertAvatar) {
        this.expertAvatar = expertAvatar;
    }

    public String getExpertLevel() {
        return expertLevel;
    }

    public void setExpertLevel(String expertLevel) {
        this.expertLevel = expertLevel;
    }

    public String getExpertPhone() {
        return expertPhone;
    }

    public void setExpertPhone(String expertPhone) {
        this.expertPhone = expertPhone;
    }

    public int getTraditionalType() {
        return traditionalType;
    }

    public void setTraditionalType(int traditionalType) {
        this.traditionalType = traditionalType;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getBnytAddr() {
        return bnytAddr;
    }

    public void setBnytAddr(String bnytAddr) {
        this.bnytAddr = bnytAddr;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public List<Dic> getList() {
        // Returns the stored list itself, so an adapter built on it sees later changes to that
        // list.
        return list;
    }

    public void setList(List<Dic> list) {
        this.list = list;
    }

    public MallGoodsReview getOrderReview() {
        return orderReview;
    }

    public void setOrderReview(MallGoodsReview orderReview) {
        this.orderReview = orderReview;
    }

}
