/*
 * Data holder for one line of an order: the product id, image, name, unit price, quantity and
 * spec, plus the two review fields the user fills in.
 */
package com.gallevia.cloudplatform.pay.bean;

import java.math.BigDecimal;

/**
 * 订单中的一件商品；评价时 score、content 写入评价内容
 */
public class MallOrderItem {

    private String goodsId;
    private String goodsImg;
    private String goodsName;
    /**
     * Held as BigDecimal so that the unit price keeps exact decimal digits.
     */
    private BigDecimal price;
    /**
     * This is boxed, so it can be null when unset, unlike score, which starts at 0.
     */
    private Integer quantity;
    private String spec;
    private String content;
    /**
     * This is a plain int, so an item that nobody has rated reads as 0.
     */
    private int score;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

}
