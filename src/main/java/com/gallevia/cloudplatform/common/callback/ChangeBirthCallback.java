/*
 * Implementers are given the updated birth value as a plain string.
 */
package com.gallevia.cloudplatform.common.callback;

/**
 * 修改生日回调接口，当生日修改成功时候调用
 */

public abstract class ChangeBirthCallback {
    public abstract void ChangeBirthSuccess(String newBirth);
}
