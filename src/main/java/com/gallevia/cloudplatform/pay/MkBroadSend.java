/*
 * Keeps the last sent intent so that unregistBroadcast removes exactly that sticky broadcast. A
 * second SendBroad replaces the kept intent, so only the latest one can be withdrawn.
 */
package com.gallevia.cloudplatform.pay;

import android.content.Context;
import android.content.Intent;

/**
 * 发送应用内的粘性广播：之后注册的接收者也能收到；unregistBroadcast 撤回已发送的广播
 */
public class MkBroadSend {
    private Context mContext;
    private Intent mIntent;

    public MkBroadSend(Context context) {
        this.mContext = context;
    }

    public void SendBroad(String action, Intent intent) {
        intent.setAction(action);
        intent.setPackage(mContext.getPackageName());
        mIntent = intent;
        mContext.sendStickyBroadcast(intent);
    }

    public void unregistBroadcast() {
        if (mIntent != null) {
            mContext.removeStickyBroadcast(mIntent);
            mIntent = null;
        }
    }
}
