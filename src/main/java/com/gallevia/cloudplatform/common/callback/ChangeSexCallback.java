/*
 * The single method passes the new sex value as a string.
 */
package com.gallevia.cloudplatform.common.callback;

/**
 * 修改性别回调接口，当性别成功修改后调用
 */

public abstract class ChangeSexCallback {
    public abstract void ChangeSex(String newSex);
}
