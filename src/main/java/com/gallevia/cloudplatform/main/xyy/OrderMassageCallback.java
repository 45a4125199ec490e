/*
 * Receives the date and time string chosen in the booking dialog.
 */
package com.gallevia.cloudplatform.main.xyy;

public abstract class OrderMassageCallback {
    public abstract void OrderMassageSuccess(String fastTime);
}
