package com.gallevia.cloudplatform.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetAvailable {

	/**
	 * 判断是否有网络
	 * @param context
	 * @return
	 */
	public static boolean isInternetAvailable(Context context) {
		boolean flag = false;
		// Any exception, such as from a null manager, leaves the result false, so errors count as
		// offline.
		try {
			ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				flag = true;
			}
		}catch (Exception e){
		}
			return flag;
	}
}
