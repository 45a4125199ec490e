/*
 * Implementers are given the updated nickname as a plain string.
 */
package com.gallevia.cloudplatform.common.callback;

/**
 * 修改昵称回调接口，当昵称修改成功调用
 */

public abstract class ChangeNickNameCallback {
    public abstract void ChangeNickSuccess(String newNick);
}
