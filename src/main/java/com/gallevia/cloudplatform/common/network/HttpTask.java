/*
 * Sends POST requests to the server off the UI thread and routes each reply to an HttpCallBack.
 * Both shorter overloads pass into the map-and-file overload. That overload turns the parameters
 * into strings, checks connectivity and shows the waiting dialog. It then starts an AsyncTask,
 * which sends either a plain or a multipart POST through HttpUtil. Back on the UI thread, the task
 * reads the "status" field of the reply to pick the callback. Calls must come from the UI thread,
 * because AsyncTask.execute requires it.
 */
package com.gallevia.cloudplatform.common.network;

import android.content.Context;
import android.os.AsyncTask;

import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.ToastUtility;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class HttpTask extends SSLSocketFactory {
	private final Context context;
	private HashMap<String, String> map1;
	/**
	 * Counts this instance's in-flight requests that asked for the dialog, so overlapping requests
	 * share one dialog.
	 */
	private int count = 0;
	private WaitingDialog mWaitDialog = null;//等待界面
	//每个这个任务都有自己的 等待对话框
	public HttpTask(Context context) {
		super();
		this.context = context;
		mWaitDialog = new WaitingDialog(context);
	}

	//这里是没有map 没有file的参数的请求
	public void excutePosetRequest(final ServerUrlEnum urlEnum,
								   boolean showWaitingDialog, final HttpCallBack handler) {
		// A null map becomes an empty parameter map in the full overload.
		excutePosetRequest(urlEnum,null,showWaitingDialog,handler);
	}
	//只有map，没有file的情况
	public void excutePosetRequest(final ServerUrlEnum urlEnum, HashMap<String, Object> map,
								   boolean showWaitingDialog, final HttpCallBack handler) {
		excutePosetRequest(urlEnum,map,null,showWaitingDialog,handler);
	}
	//map 和file的情况
	public void excutePosetRequest(final ServerUrlEnum urlEnum, HashMap<String, Object> map,
								   HashMap<String, Object> filemap,boolean showWaitingDialog,
								   final HttpCallBack handler){
		// String.valueOf turns an Integer 5 into "5", and a null value into the string "null".
		final HashMap<String, String> hasMap = new HashMap<String,String>();
		if (map != null) {
			Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				String key = entry.getKey();
				String value = String.valueOf(entry.getValue());
				hasMap.put(key, value);
			}
		}
		// Whether this map is empty later decides between a multipart and a plain POST.
		final HashMap<String,String> fileHasMap = new HashMap<>();
		if(filemap != null){
			Iterator<Map.Entry<String, Object>> it = filemap.entrySet().iterator();

			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				String key = entry.getKey();
				String value = String.valueOf(entry.getValue());
				fileHasMap.put(key, value);
			}
		}
		// When offline, no task starts, so callStart and callAll are never called for this
		// request.
		if (!NetAvailable.isInternetAvailable(context)) {
			ToastUtility.showToast(context, "网络连接不上，请检查网络连接");
			handler.callNoInternet();
		} else {
			handler.callStart();
			if(showWaitingDialog && mWaitDialog != null) {
				// Example: two requests with the dialog raise count to 2 and show the dialog once.
				// The first reply drops count to 1 and keeps the dialog; the second drops it to 0
				// and dismisses it.
				count++;
				if (!mWaitDialog.isShowing()) {
					mWaitDialog.showWaitDialog();
				}
			}
			//创建一个异步任务，第一个参数为请求参数类型，第二个为过程参数类型，第三个为返回参数类型
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					//异步线程开始
					handler.callDuring();
					String result = null;
					try {
						if (fileHasMap.size() > 0) {
							result = HttpUtil.sendPOSTWithFilesForString(urlEnum.getMethod(), fileHasMap, hasMap, BnytConfig.ENCODING);
						} else {
							result = HttpUtil.sendPOSTForString(urlEnum.getMethod(), hasMap, BnytConfig.ENCODING);
						}
					} catch (HttpException e) {

					}
					return result;
				}
				@Override
				protected void onPostExecute(String result) {
					//在这里取消掉等待Dialog的对话，让其消失
					handler.callAll();
					// The && order makes the decrement happen only when the dialog was requested,
					// matching the increment.
					if(showWaitingDialog && mWaitDialog != null && --count == 0) {
						mWaitDialog.dismissWaitDialog();
					}
					String status = JsonUtility.fromString(result, "status");
					HttpResultEnum type = HttpResultEnum.getHttpResultEnum(status);
					switch (type) {
						case HTTP_UNKNOWN:
							handler.callUnKnown();
							break;
						case HTTP_FALSE:
							// The check is a substring test, so any method text that contains the
							// login method string suppresses the toast.
							if(!urlEnum.getMethod().contains(ServerUrlEnum.QUERY_WXQQ_LOGIN.getMethod())){
								//第三方登录的时候不弹出提示
								String msg = JsonUtility.fromString(result,"msg");
								ToastUtility.showToast(context, msg);//返回用户相关提示
							}
							handler.callFiled(result);
							break;
						case HTTP_TRUE:
							handler.callSuccess(result);
							break;
					}

				}
			}.execute();
		}
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return new String[0];
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return new String[0];
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return null;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return null;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
		return null;
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return null;
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return null;
	}
}
