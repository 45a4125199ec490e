/*
 * Implementers receive the new address text together with its id.
 */
package com.gallevia.cloudplatform.common.callback;

/**
 * 地址编辑回调接口
 */

public abstract class ChangeAddressCallback {
    public abstract void ChangeAddressSuccess(String address, String addressId);
}
