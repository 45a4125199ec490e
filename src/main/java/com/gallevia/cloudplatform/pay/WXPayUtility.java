/*
 * Wraps the WeChat SDK for one payment request. The constructor creates the IWXAPI and registers
 * APP_ID, so WXPay can be called right after construction. WXPay checks the API level that WeChat
 * reports and then each field of the WxPay in a fixed order. Only when all of them are non-empty
 * does it send a PayReq carrying orderId as extData. The first failed check shows a toast naming
 * it, and nothing is sent.
 */
package com.gallevia.cloudplatform.pay;

import android.content.Context;
import android.util.Log;

import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayUtility {
	/**
	 * 微信开放平台申请到的app_id
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;
	private Context mContext;
	/**
	 * 
	 * @param context 当前Context
	 */
	public WXPayUtility(Context context) {
		this.mContext=context;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(context, null);
		// 将该app注册到微信
		api.registerApp(APP_ID);
	}
	
	public void WXPay(WxPay resultBean,String orderId) {
		// Any reported level below this threshold gets the install-or-upgrade toast, and no field
		// is checked.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (isPaySupported) {
			if (resultBean!=null) {
				// Checks run appid, partnerid, prepayid, noncestr, timestamp, pack, sign. If both
				// prepayid and sign are empty, only the prepayId toast appears.
				if(resultBean.getAppid()!=null&&resultBean.getAppid().length()!=0){
					if (resultBean.getPartnerid()!=null&&resultBean.getPartnerid().length()!=0) {
					   if(resultBean.getPrepayid()!=null&&resultBean.getPrepayid().length()!=0){
						   if (resultBean.getNoncestr()!=null&&resultBean.getNoncestr().length()!=0) {
							   if (resultBean.getTimestamp()!=null&&resultBean.getTimestamp().length()!=0) {
								   if (resultBean.getPack()!=null&&resultBean.getPack().length()!=0) {
									   if (resultBean.getSign()!=null&&resultBean.getSign().length()!=0) {
											PayReq request = new PayReq();
											request.appId = resultBean.getAppid();
											request.partnerId = resultBean.getPartnerid();
											request.prepayId = resultBean.getPrepayid();
											request.nonceStr = resultBean.getNoncestr();
											request.timeStamp = resultBean.getTimestamp();
											request.packageValue = resultBean.getPack();
											request.sign = resultBean.getSign();
											// The order id travels with the request as extData; an
											// empty value still passes, because it is not checked.
											request.extData = orderId; // optional
											api.sendReq(request);
									   }else{
										   ToastUtility.showToast(mContext, "sign为空");
									   }
									}else{
									   ToastUtility.showToast(mContext, "packageValue为空");
									}
							   }else{
								   ToastUtility.showToast(mContext, "timeStamp为空");
							   }
						   }else{
							   ToastUtility.showToast(mContext, "nonceStr为空");
						   }
					   }else{
						   ToastUtility.showToast(mContext, "prepayId为空");
					   }
							
					}else{
						ToastUtility.showToast(mContext, "partnerId为空");
					}
				}else{
					ToastUtility.showToast(mContext, "appId为空");
				}
			} else {
				Log.d("PAY_GET", "服务器请求错误");
				ToastUtility.showToast(mContext, "服务器请求错误");
			}
		}else{
			ToastUtility.showToast(mContext, "您未安装最新版本微信，请安装或升级微信版本");
		}
	}
}
