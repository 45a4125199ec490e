/*
 * Abstract hook pair: delCoupon takes no data, selCoupon receives a discount.
 */
package com.gallevia.cloudplatform.main.xyy;

public abstract class CouponCallback {
    public abstract void delCoupon();

    public abstract void selCoupon(double discount);
}
