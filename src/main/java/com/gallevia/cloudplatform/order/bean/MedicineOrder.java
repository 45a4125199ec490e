/*
 * Serializable bean for one medicine order's detail, holding its goods, counts, amounts, signature
 * and shipping data with plain accessors and no logic. Serializing it also serializes goodsList,
 * so each item in that list must be Serializable too, or writing the object fails.
 */
package com.gallevia.cloudplatform.order.bean;

import com.gallevia.cloudplatform.pay.bean.MallOrderItem;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 中药到家订单详情
 */
public class MedicineOrder implements Serializable {
    private String orderId;
    private String orderSn;
    /**
     * Type and status are raw strings, and nothing here limits their values.
     */
    private String type;
    private String orderStatus;
    private String memo;              //买家留言
    /**
     * Same item type that MedcineAdapter lists, so this list can be passed to it directly.
     */
    private List<MallOrderItem> goodsList;
    /**
     * An int, so it reads 0 when the field was never set.
     */
    private int productTotalQuantity; //付数
    /**
     * java.util.Date is mutable and returned by reference, so changing the returned object changes
     * this order.
     */
    private Date addTime;
    private String signImageUrl;      //签名图片
    /**
     * One string carries both choices and their fees, so it has to be split before any part can be
     * used on its own.
     */
    private String postType;          //"配送方式@价格,加工方式@价格"
    /**
     * Exact decimal total, unlike OrderInfo, which keeps its amount as text.
     */
    private BigDecimal totalAmount;
    private String passName;          //物流公司
    private String passSn;            //物流单号

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getOrderSn() { return orderSn; }
    public void setOrderSn(String orderSn) { this.orderSn = orderSn; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getOrderStatus() { return orderStatus; }
    public void setOrderStatus(String orderStatus) { this.orderStatus = orderStatus; }
    public String getMemo() { return memo; }
    public void setMemo(String memo) { this.memo = memo; }
    public List<MallOrderItem> getGoodsList() { return goodsList; }
    public void setGoodsList(List<MallOrderItem> goodsList) { this.goodsList = goodsList; }
    public int getProductTotalQuantity() { return productTotalQuantity; }
    public void setProductTotalQuantity(int productTotalQuantity) { this.productTotalQuantity = productTotalQuantity; }
    public Date getAddTime() { return addTime; }
    public void setAddTime(Date addTime) { this.addTime = addTime; }
    public String getSignImageUrl() { return signImageUrl; }
    public void setSignImageUrl(String signImageUrl) { this.signImageUrl = signImageUrl; }
    public String getPostType() { return postType; }
    public void setPostType(String postType) { this.postType = postType; }
    public BigDecimal getTotalAmount() { return totalAmount; }
    public void setTotalAmount(BigDecimal totalAmount) { this.totalAmount = totalAmount; }
    public String getPassName() { return passName; }
    public void setPassName(String passName) { this.passName = passName; }
    public String getPassSn() { return passSn; }
    public void setPassSn(String passSn) { this.passSn = passSn; }
}
