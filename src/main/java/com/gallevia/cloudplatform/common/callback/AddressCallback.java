/*
 * Subclasses handle deleting a MallReceiver entry and making it the default address.
 */
package com.gallevia.cloudplatform.common.callback;

import com.gallevia.cloudplatform.my.bean.MallReceiver;

/**
 * 我的地址回调接口，两个具体回调
 */

public abstract class AddressCallback {

    public abstract void delAddress(MallReceiver mallReceiver);

    public abstract void setDefaultAddress(MallReceiver mallReceiver);
}
