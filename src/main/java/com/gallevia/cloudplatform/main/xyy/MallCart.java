/*
 * Serializable holder for one goods line, so it can travel in Intents or Bundles. Besides its
 * accessors, it derives the line subtotal from price and count.
 */
package com.gallevia.cloudplatform.main.xyy;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 购物车中的一条商品（也用作立即购买、下单时传递的商品行）
 */
public class MallCart implements Serializable {

    private String cartId;
    private String goodsId;
    private String goodsImg;
    private String goodsName;
    /**
     * Nullable BigDecimal; getTotalPrice treats null as zero instead of throwing.
     */
    private BigDecimal price;
    private String spec;
    /**
     * A primitive int, so an unset count is 0 and the subtotal comes out as zero.
     */
    private int count;
    private String type;
    private String scoreid;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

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

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScoreid() {
        return scoreid;
    }

    public void setScoreid(String scoreid) {
        this.scoreid = scoreid;
    }

    /** 该行小计：单价 × 数量 */
    public BigDecimal getTotalPrice() {
        // A null price returns BigDecimal.ZERO at once. Otherwise count is wrapped in a BigDecimal
        // so the result keeps the price's decimals; for example, price 12.50 and count 3 give
        // 37.50.
        return price == null ? BigDecimal.ZERO : price.multiply(new BigDecimal(count));
    }

}
