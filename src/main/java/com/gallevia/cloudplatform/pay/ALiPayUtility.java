/*
 * Runs an Alipay payment for a server-signed order string. PayTask.payV2 blocks, so it runs on a
 * new background thread. Its result map is then posted to the main looper, where resultStatus
 * picks one of the callback's three methods.
 */
package com.gallevia.cloudplatform.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.gallevia.cloudplatform.common.callback.ALiPayCallBack;

import java.util.Map;

/**
 * 支付宝支付：在子线程调起收银台，结果回到主线程交给回调
 */
public class ALiPayUtility {
    private Activity mActivity;

    public ALiPayUtility(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * @param payInfo 服务器签好名的订单信息
     */
    public void ALiPay(final String payInfo, final ALiPayCallBack callBack) {
        // Created on the calling thread but bound to the main looper, so the callbacks run on the
        // UI thread whichever thread calls ALiPay.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(mActivity).payV2(payInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        String info = result.get("result");
                        if ("9000".equals(status)) {        //支付成功
                            callBack.ALiPaySuccess(info);
                        } else if ("8000".equals(status)) { //支付结果确认中
                            callBack.ALiPayDuring(info);
                        } else {
                            // Any status other than the two above ends here and passes the memo
                            // entry instead of result.
                            callBack.ALiPayFail(result.get("memo"));
                        }
                    }
                });
            }
        }.start();
    }
}
