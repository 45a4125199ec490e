/*
 * Serializable summary of one order row, shared across all order types. It holds common ids,
 * status, amount and time, plus expert, note, image and shipping fields, all with plain accessors.
 * Fields that are never set stay null. The nested ui_guangchangshops object is serialized along
 * with the row.
 */
package com.gallevia.cloudplatform.order.bean;

import com.gallevia.cloudplatform.main.xyy.MallOrder;

import java.io.Serializable;
import java.util.Date;

/**
 * 我的订单列表中的一条订单（各类型订单共用）
 */
public class OrderInfo implements Serializable {
    /**
     * Kept as a String, so it must be compared with text such as "3", not with the number 3.
     */
    private String type;          //订单类型 0 生活广场 3 拿中药 7..13 云平台
    private String orderStatus;
    private String orderId;
    private String orderSn;
    /**
     * Kept as text, so it must be parsed, for example with new BigDecimal, before any arithmetic.
     */
    private String totalAmount;
    /**
     * Mutable Date returned by reference, so changes to the returned object show in this row.
     */
    private Date addTime;
    private String docName;       //专家姓名
    private String departmentName;
    private String note;          //主诉
    /**
     * A single link kept apart from images; setting one leaves the other untouched.
     */
    private String imageUrl;
    private String images;        //拿中药订单图片，逗号分隔
    private String reviewId;
    private String expertId;
    private String passName;      //物流公司
    private String passSn;        //物流单号
    /**
     * Part of the serialized form, so MallOrder must also be Serializable, or passing an OrderInfo
     * that holds one fails.
     */
    private MallOrder ui_guangchangshops; //广场商城订单详情（本地查询后保存）

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getOrderStatus() { return orderStatus; }
    public void setOrderStatus(String orderStatus) { this.orderStatus = orderStatus; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getOrderSn() { return orderSn; }
    public void setOrderSn(String orderSn) { this.orderSn = orderSn; }
    public String getTotalAmount() { return totalAmount; }
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
    public Date getAddTime() { return addTime; }
    public void setAddTime(Date addTime) { this.addTime = addTime; }
    public String getDocName() { return docName; }
    public void setDocName(String docName) { this.docName = docName; }
    public String getDepartmentName() { return departmentName; }
    public void setDepartmentName(String departmentName) { this.departmentName = departmentName; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getImages() { return images; }
    public void setImages(String images) { this.images = images; }
    public String getReviewId() { return reviewId; }
    public void setReviewId(String reviewId) { this.reviewId = reviewId; }
    public String getExpertId() { return expertId; }
    public void setExpertId(String expertId) { this.expertId = expertId; }
    public String getPassName() { return passName; }
    public void setPassName(String passName) { this.passName = passName; }
    public String getPassSn() { return passSn; }
    public void setPassSn(String passSn) { this.passSn = passSn; }
    public MallOrder getUi_guangchangshops() { return ui_guangchangshops; }
    public void setUi_guangchangshops(MallOrder ui_guangchangshops) { this.ui_guangchangshops = ui_guangchangshops; }
}
