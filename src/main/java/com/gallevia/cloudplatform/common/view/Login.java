/*
 * Shows a login dialog, checks the phone and password, and posts a login request with the hashed
 * password, device type and the current login type. On success it saves the returned user and
 * token and opens a websocket when the user has a client id. It then either refreshes meetings, if
 * the application flag says the video SDK is already logged in, or registers mLoginCallback and
 * starts a video SDK login. The caller's handler is told of the login and the dialog is closed.
 * mLoginCallback keeps the application's video-login flag up to date and unregisters itself after
 * either result.
 */
package com.gallevia.cloudplatform.common.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.HttpTask;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.MD5;
import com.gallevia.cloudplatform.common.utility.Utility;
import com.gallevia.cloudplatform.main.bean.SysUser;
import com.gallevia.cloudplatform.meeting.common.MgrCallback;
import com.gallevia.cloudplatform.meeting.tool.MD5Util;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.LoginDat;

import java.util.HashMap;

public class Login {
	Context mCtx;
	Dialog dialog;
	private EditText phoneEdt, passwordEdt;
	private Button regBtn, loginBtn;
	Handler handler;
	private HttpTask httpTask;
	/**
	 * Sent as the request's "type" field; it is "0" unless setLoginType changes it before the user
	 * submits.
	 */
	private String loginType;
	private SysUser mUser;

	/**
	 * handler may be null; it is only used to post a LOGIN_SUCCESS message after a successful
	 * login.
	 */
	public Login(Context activity,Handler handler) {
		this.mCtx = activity;
		this.handler=handler;
		httpTask = new HttpTask(activity);
		this.loginType = "0";
	}

	/**
	 * Reached directly when the video SDK session is already flagged as logged in, or from
	 * mLoginCallback once the SDK reports success.
	 */
	private void onLoginSuccess() {
		Log.d("login", "onLoginSuccess");
		QualerexVideoMgr.getInstance().getMeetings();
	}

	/**
	 * Only the login-state error also logs out of the video SDK; other errors are just logged.
	 */
	private void onLoginFail(CRVIDEOSDK_ERR_DEF sdkErr) {
		Log.d("Login", "2131296552" + sdkErr);
		if (sdkErr == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR) {
			Application.getInstance().setMSGLoginSuccess(false);
			QualerexVideoMgr.getInstance().logout();
		}
	}

	// 12: video SDK login succeeded, 13: video SDK login failed
	public Handler.Callback mLoginCallback = new Handler.Callback() {
		// Unregisters itself after a success or failure, so each registration serves one login
		// attempt; it returns false for every message and never marks one as handled.
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MgrCallback.MSG_LOGIN_SUCCESS:
				Application.getInstance().setMSGLoginSuccess(true);
				onLoginSuccess();
				MgrCallback.getInstance().unregisterCallback(this);
				break;
			case MgrCallback.MSG_LOGIN_FAIL:
				Application.getInstance().setMSGLoginSuccess(false);
				// For a failed login, msg.obj must hold the SDK error value, or this cast throws.
				onLoginFail((CRVIDEOSDK_ERR_DEF) msg.obj);
				MgrCallback.getInstance().unregisterCallback(this);
				break;
			}
			return false;
		}
	};
	
	/**
	 * Builds a new dialog on each call and keeps it in dialog, so a later successful login
	 * dismisses the most recent one.
	 */
	public void showLoginDialog() {
		View view = LayoutInflater.from(mCtx).inflate(R.layout.dialog_login, null);
		dialog = new Dialog(mCtx, R.style.dialog_style);
		phoneEdt = (EditText) view.findViewById(R.id.edt_phone);
		passwordEdt = (EditText) view.findViewById(R.id.edt_pw);
		regBtn = (Button) view.findViewById(R.id.left);
		loginBtn = (Button) view.findViewById(R.id.right);
		

		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				ComponentName componentName = new ComponentName("com.gallevia.cloudplatform", "com.gallevia.cloudplatform.login.BeforeRegisterActivity");
				intent.setComponent(componentName);
				mCtx.startActivity(intent);
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order (empty phone, empty password, phone format), and only the
				// first failing one shows a toast. Trimmed values are checked, so input of only
				// spaces counts as empty.
				if ("".equals(phoneEdt.getText().toString().trim())) {
					Toast.makeText(mCtx, "请填写手机号", Toast.LENGTH_SHORT).show();
				} else if ("".equals(passwordEdt.getText().toString().trim())) {
					Toast.makeText(mCtx, "请填写登录密码", Toast.LENGTH_SHORT).show();
				} else if (!Utility.isPhoneNO(phoneEdt.getText().toString().trim())) {
					Toast.makeText(mCtx, "电话号码格式错误", Toast.LENGTH_SHORT).show();
				}else{
			    	// Both values are trimmed before sending, so leading or trailing spaces in the
			    	// password are dropped before hashing.
			    	login(phoneEdt.getText().toString().trim(), passwordEdt
							.getText().toString().trim());
				}
				
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}
	private void login(final String phone, final String password) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("password", MD5.GetMD5Code(password));
		map.put("deviceType", "1");
		map.put("type",loginType );

		httpTask.excutePosetRequest(ServerUrlEnum.USER_LOGIN, map, true, new HttpCallBack() {
					@Override
					public void callAll() {
					}

					@Override
					public void callSuccess(String json) {
						// The user comes from the "info" key and the token from the top-level
						// "token" key. If there is no user, saving and the websocket are skipped,
						// but the video login, handler message and dismissal still run.
						SysUser mUser = JsonUtility.fromBean(json, "info", SysUser.class);
						String token = JsonUtility.fromString(json, "token");
						if (mUser != null) {
							// The saved user gets the hashed password and user type "1" before it
							// is stored with the token.
							mUser.setPassword(MD5.GetMD5Code(password));
							mUser.setUi_userType("1");
							UserSingleton.getInstance().saveUser(mCtx, mUser,token);
						}
						if (mUser != null&& mUser.getClientId()!=null) {
							// connect ws
							Application.getInstance().getMainActivity()
									.webSocketConnect(mUser.getClientId());
						}
						
						// The callback is registered before the SDK login starts so that its
						// result message is not missed.
						if (Application.getInstance().getMSGLoginSuccess()){
							onLoginSuccess();
						}else{
							QualerexVideoSDK.getInstance().setServerAddr("www.qualerex.com");
					        LoginDat loginDat=new LoginDat();
					        loginDat.nickName = Application.getInstance().getTempUser();
					        loginDat.privAcnt = Application.getInstance().getTempUser();
					        loginDat.authAcnt = "YOUR_AUTH_ACCOUNT";
					        loginDat.authPswd = MD5Util.MD5("YOUR_AUTH_PASSWORD");
					        MgrCallback.getInstance().registerCallback(mLoginCallback);
					        QualerexVideoMgr.getInstance().login(loginDat);
							
						}
						// Sent right after the video SDK login starts, without waiting for its
						// result.
						if (handler != null) {
							Message message = new Message();
							message.what = ProjectConstant.LOGIN_SUCCESS;
							handler.sendMessage(message);
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
	}
	
	/**
	 * Takes effect on the next request, because login reads loginType when it builds the map.
	 */
	public void setLoginType(String type) {
		loginType = type;
	}


}
