/*
 * Subclasses supply success, in-progress and failure handlers, each given an info string.
 */
package com.gallevia.cloudplatform.common.callback;

/**
 * 支付回调接口，三种回调；
 */

public abstract class ALiPayCallBack {
    public abstract void ALiPaySuccess(String info);

    public abstract void ALiPayDuring(String info);

    public abstract void ALiPayFail(String info);
}
