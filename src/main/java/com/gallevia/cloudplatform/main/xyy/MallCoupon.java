/*
 * Plain holder for a coupon's id, its spending threshold and its discount amount, with both
 * amounts as BigDecimal.
 */
package com.gallevia.cloudplatform.main.xyy;

import java.math.BigDecimal;

/**
 * 优惠券：满 conditions 元减 price 元
 */
public class MallCoupon {

    private String couponId;
    /**
     * Only stored here; any comparison against an order total is done by callers.
     */
    private BigDecimal conditions;
    private BigDecimal price;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public BigDecimal getConditions() {
        return conditions;
    }

    public void setConditions(BigDecimal conditions) {
        this.conditions = conditions;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

}
