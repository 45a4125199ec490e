/*
 * Receives the payment result intent from the WeChat SDK and turns it into an app reaction, then
 * closes at once. Success sends message 0 to the shared InnerUtils handler when one is set; cancel
 * and failure show a toast instead.
 */
package com.gallevia.cloudplatform.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.pay.InnerUtils;
import com.gallevia.cloudplatform.pay.WXPayUtility;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信支付完成后回到这里，成功时通知支付页面（InnerUtils.mHandler what=0）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK object decodes the result intent and calls back onReq or onResp on this
        // activity.
        api = WXAPIFactory.createWXAPI(this, WXPayUtility.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in line with the result being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored, but the activity still closes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The handler may be null when no payment page is waiting, and the success is then
                // dropped.
                if (InnerUtils.mHandler != null) {
                    InnerUtils.mHandler.sendEmptyMessage(0);
                }
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtility.showToast(this, "支付已取消，订单未支付");
            } else {
                ToastUtility.showToast(this, "支付失败，订单未支付");
            }
        }
        // The activity has no screen of its own, so it finishes on every response.
        finish();
    }
}
