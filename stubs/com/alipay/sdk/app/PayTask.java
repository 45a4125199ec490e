package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's payment SDK (not served): a billing service. It answers UNPAID
 * (resultStatus 6001, the user left the cashier).
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Pays the signed order text; blocks like the cashier does, so call it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
