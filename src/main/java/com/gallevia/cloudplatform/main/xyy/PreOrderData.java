/*
 * Holds the totals of an order preview (amount, count and postage fee) as strings, with a getter
 * and a setter for each; the values are stored as given and are never parsed or checked.
 */
package com.gallevia.cloudplatform.main.xyy;

public class PreOrderData {
    private String totalAmount;
    private String totalCount;
    private String totalPostFee;

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalPostFee(String totalPostFee) {
        this.totalPostFee = totalPostFee;
    }

    public String getTotalPostFee() {
        return totalPostFee;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalCount() {
        return totalCount;
    }


}
