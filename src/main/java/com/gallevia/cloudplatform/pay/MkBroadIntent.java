package com.gallevia.cloudplatform.pay;

/**
 * 应用内广播的 action
 */
public class MkBroadIntent {
    /** 支付成功，intentName 为订单号 */
    public static final String PAY_SUCCESS = "com.gallevia.cloudplatform.PAY_SUCCESS";
}
