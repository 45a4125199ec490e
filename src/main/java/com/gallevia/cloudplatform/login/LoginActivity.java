/*
 * Signs a user in either by phone and password or through WeChat or QQ authorization, then saves
 * the returned user and starts a video SDK login. An authorization yields an id that is posted to
 * a lookup endpoint. If the server says that id is not yet bound, the platform and id are kept so
 * the next phone login goes to the bind endpoint and carries the id. Both paths end in
 * userLoginResult, which stores the user and token, connects the websocket and, unless the video
 * SDK already reports success, logs that SDK in before closing the screen. SDK outcomes arrive
 * through mLoginCallback, which is registered in onCreate and unregistered in onDestroy, and they
 * update a login flag held by Application.
 */
package com.gallevia.cloudplatform.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.CommonUtil;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.MD5;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.main.bean.SysUser;
import com.gallevia.cloudplatform.meeting.common.MgrCallback;
import com.gallevia.cloudplatform.meeting.tool.MD5Util;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 登录界面
 * 
 */

public class LoginActivity extends BaseActivity implements OnClickListener {

	private Context mContext;
	private EditText mEtPhone;
    private EditText mEtPwd;
    private TextView mTvLogin;
    private TextView mTvForget;
    private TextView mTvRegister;
    private TextView mTvTitle;
    private View mBack;
    private View mWXLogin;
    private View mQQLogin;
    private String mPhone;
    private String mPwd;
//===========================================第三方登陆===================
    /* UMShareAPI is Share and Authorize API*/
    private UMShareAPI mShareAPI = null;
    /* the platfom WEIXIN QQ */
    private SHARE_MEDIA platform = null;
    /**
     * Together with UM_BANGDING_ID, this marks a pending binding: both are set only when a
     * third-party lookup fails as unbound, switch login() to the bind endpoint, and are cleared
     * after a successful phone login.
     */
    private SHARE_MEDIA UM_PLATFORM_BANGDING = null;
    private String UM_BANGDING_ID  = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext=this;
		//===========================================消息===================
		MgrCallback.getInstance().registerCallback(mLoginCallback);
		mShareAPI = UMShareAPI.get( this );
		initView();
		initData();
		initListener();
	}

	private void initView() {
		 mBack = findViewById(R.id.ib_comm_head_left);
		 mWXLogin = findViewById(R.id.wx_login);
		 mQQLogin = findViewById(R.id.qq_login);
		mTvTitle = (TextView) findViewById(R.id.txt_comm_head_title);
		mTvTitle.setVisibility(View.VISIBLE);
		 mEtPhone = (EditText) findViewById(R.id.et_phone);
		 mEtPwd = (EditText) findViewById(R.id.et_pwd);
		 mTvLogin = (TextView) findViewById(R.id.tv_login);
		 mTvForget = (TextView) findViewById(R.id.tv_forget_pwd);
		 mTvRegister = (TextView) findViewById(R.id.tv_to_register);
		
		 mBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		 mWXLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Authorization starts only when the app is installed; otherwise the user
					 // just sees a toast and nothing is sent.
					 if(mShareAPI.isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)){
						platform= SHARE_MEDIA.WEIXIN;
						 mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
					 }else{
						 Application.getInstance().showToast("未安装微信APP应用");
					 }
				}
			});
		 mQQLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 if(mShareAPI.isInstall(LoginActivity.this, SHARE_MEDIA.QQ)){
						platform=SHARE_MEDIA.QQ;
						 mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
					 }else{
						 Application.getInstance().showToast("未安装QQ应用");
					 }
				}
			});
	}

	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) { 
		}

		@Override
		public void onComplete(SHARE_MEDIA plat, int action, Map<String, String> data) {
			Set<String> keys = data.keySet();
			for (String key : keys) {
				Log.e("DDD","******key:"+key);
			}
			
			// WeChat supplies its id under "unionid" and QQ under "openid"; any other platform, or
			// a missing or empty value, ends in the toast instead of a lookup.
			String wxOpenId = null;
			if(plat==SHARE_MEDIA.WEIXIN){
				wxOpenId =data.get("unionid");
			}else if(plat==SHARE_MEDIA.QQ){
				wxOpenId =data.get("openid");
			}
			if(wxOpenId!=null && wxOpenId.length()>0){
				processLoginWXQQ(wxOpenId,plat);
			}else{
				Application.getInstance().showToast("无法获取授权信息");
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * 微信、qq登录 
	 */
	private void processLoginWXQQ(String wxOpenId, final SHARE_MEDIA platform){
		// A fresh map is built for every request, so keys from an earlier phone login never leak
		// into this lookup.
		map = new HashMap<>();
		if(platform==SHARE_MEDIA.WEIXIN){
			map.put("wxOpenId", wxOpenId);
		}else{
			map.put("qqOpenId", wxOpenId);
		}
		httpTask.excutePosetRequest(ServerUrlEnum.QUERY_WXQQ_LOGIN, map, true, new HttpCallBack() {
			@Override
			public void callAll() {
			}
			@Override
			public void callSuccess(String result) {
				// An empty result is ignored silently; otherwise WeChat maps to user type "2" and
				// QQ to "3", which decides the open id copied in userLoginResult.
				if(result!=null && result.length()>0){
					String ui_userType = null;
					if(platform==SHARE_MEDIA.WEIXIN){
						ui_userType = "2";
					}else{
						ui_userType = "3";
					}
					userLoginResult( result, ui_userType);
				}
			}
			@Override
			public void callFiled(String result) {
				if(result!=null){
					WXQQLoginBean bean = JSON.parseObject(result, WXQQLoginBean.class);
					// A pending binding is recorded only when the message contains "未绑定" and the
					// info carries a WeChat or QQ id; any other failure just shows the server's
					// message, and an unparsable reply shows nothing.
					if(bean!=null && bean.getMsg()!=null
							&& bean.getMsg().contains("未绑定") 
							&& bean.getInfo()!=null 
							&& (bean.getInfo().getWxOpenId()!=null || bean.getInfo().getQqOpenId()!=null)){
						UM_PLATFORM_BANGDING = platform;
						// Stores the id that was sent in the lookup, not one echoed back in the
						// reply.
						UM_BANGDING_ID = wxOpenId;
						Application.getInstance().showToast("登录成功后便可绑定账户，没有账户请先注册");
					}else if(bean!=null){
						Application.getInstance().showToast(bean.getMsg());
					}
				}
			}
		});
	}
	private void initListener() {
		mTvForget.setOnClickListener(this);
		mTvRegister.setOnClickListener(this);
		mTvLogin.setOnClickListener(this);
	}

	@Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult( requestCode, resultCode, data);
        // Forwards activity results so the share API can complete an authorization started by
        // doOauthVerify.
        mShareAPI.onActivityResult( requestCode, resultCode, data);
    }
	private void initData() {
		 mTvTitle.setText("登录");
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_forget_pwd:
			intent = new Intent(LoginActivity.this,BeforeForgetPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_to_register:
			intent = new Intent(LoginActivity.this,BeforeRegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_login:
			// Checks run in order: empty phone, phone format, empty password; the first failure
			// focuses that field, shows an error and stops without sending a request.
			mPhone = mEtPhone.getText().toString();
			mPwd = mEtPwd.getText().toString();
			if (TextUtils.isEmpty(mPhone)) {
				mEtPhone.requestFocus();
				mEtPhone.setError("请输入手机号码");
				break;
			}
			if (!CommonUtil.isPhoneNumber(mPhone)) {
				mEtPhone.requestFocus();
				mEtPhone.setError("手机号码不正确");
				break;
			}
			if (TextUtils.isEmpty(mPwd)) {
				mEtPwd.requestFocus();
				mEtPwd.setError("请输入密码");
				break;
			}
			login();
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		// Example: after a QQ lookup reported an unbound id, both binding fields are set, so this
		// request goes to USER_BINGD_PHONE with "qqOpenId" added beside phone and password.
		ServerUrlEnum LOGIN =  ServerUrlEnum.USER_LOGIN;
		boolean isBangding = false;
		if(UM_BANGDING_ID!=null && UM_PLATFORM_BANGDING!=null){
			LOGIN =  ServerUrlEnum.USER_BINGD_PHONE;
			isBangding= true;
		}
		map = new HashMap<>();
		map.put("phone", mPhone);
		// The password is sent as the MD5 hash of the typed text, the same hash later stored on
		// the user.
		map.put("password", MD5.GetMD5Code(mPwd));
		map.put("deviceType", "1");
		map.put("type", "0");
		if(isBangding){
			if(UM_PLATFORM_BANGDING==SHARE_MEDIA.WEIXIN){
				map.put("wxOpenId", UM_BANGDING_ID);
			}else{
				map.put("qqOpenId", UM_BANGDING_ID);
			}
		}
		httpTask.excutePosetRequest(LOGIN, map, true, new HttpCallBack() {
			@Override
			public void callAll() {
			}
			@Override
			public void callSuccess(String result) {
				// The pending binding is cleared only on success; after a failed attempt it stays,
				// so a retry still binds.
				UM_PLATFORM_BANGDING = null;
				UM_BANGDING_ID = null;
				userLoginResult(result, "1");
			}
		});
	}

	/**
	 * Reads the "info" object as a SysUser and the "token" string from the reply; without a user
	 * it returns before saving anything or closing the screen. The userType ("1" phone, "2"
	 * WeChat, "3" QQ) is stored on the user and picks which open id is copied.
	 */
	private void userLoginResult(String result, String userType){
		JSON.parseObject(result);
		SysUser mUser = JsonUtility.fromBean(result,"info", SysUser.class);
		String token  = JsonUtility.fromString(result,"token");
		if (mUser == null) {
			return;
		}
		// mPwd is filled only by the login button, so a third-party login on a fresh screen stores
		// no password.
		if(mPwd!=null){
			mUser.setPassword(MD5.GetMD5Code(mPwd)); 
		}
		mUser.setUi_userType(userType);
		if(userType.equals("2")){
			mUser.setUi_weixinOpenId(mUser.getWxOpenId());
		}
		if(userType.equals("3")){
			mUser.setUi_qqOpenId(mUser.getQqOpenId());
		}
		UserSingleton.getInstance().saveUser(mContext, mUser, token);
		
		// A client id from the server opens the websocket connection on the main screen.
		if (mUser != null && mUser.getClientId() != null) {
			Application.getInstance().getMainActivity().webSocketConnect(mUser.getClientId());
		}
		if(mUser.geteId() != null && !mUser.geteId().equals("")){
			SharedPreferencesUtil.save(this, "eId", mUser.geteId());
		}
		// The flag is set to true by mLoginCallback after an earlier SDK success, which skips a
		// second SDK login.
		if(!Application.getInstance().getMSGLoginSuccess())
		{
			QualerexVideoSDK.getInstance( ).setServerAddr( "www.qualerex.com" );
			LoginDat loginDat = new LoginDat();
			loginDat.nickName = Application.getInstance().getTempUser();
			loginDat.privAcnt = Application.getInstance().getTempUser();
			loginDat.authAcnt = "YOUR_AUTH_ACCOUNT";
			loginDat.authPswd = MD5Util.MD5( "YOUR_AUTH_PASSWORD" );
			QualerexVideoMgr.getInstance().login(loginDat);
		}
		// Closes the screen straight after issuing the SDK login, without waiting for its result.
		finish();
	}
	private void onLoginSuccess()
	{
		// Once the video SDK is logged in, its meeting list is requested.
		QualerexVideoMgr.getInstance().getMeetings();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//===========================================消息===================
		MgrCallback.getInstance().unregisterCallback( mLoginCallback );
	}
	private void onLoginFail( CRVIDEOSDK_ERR_DEF sdkErr )
	{
		Log.d( "Login", "2131296552"+sdkErr);
		// Only a login-state error also logs the SDK out; other errors just leave the flag false,
		// as set by the caller.
		if(sdkErr== CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR)
		{
			Application.getInstance().setMSGLoginSuccess(false);
			QualerexVideoMgr.getInstance().logout();
		}
	}
	 /**
	  * Returns false for every message, so the message is not treated as consumed and the
	  * Handler's own processing still runs.
	  */
	 public Handler.Callback mLoginCallback = new Handler.Callback() {

			@Override
			public boolean handleMessage( Message msg )
			{
				switch( msg.what )
				{
					// video SDK login succeeded
					case MgrCallback.MSG_LOGIN_SUCCESS:
						Application.getInstance().setMSGLoginSuccess(true);
						onLoginSuccess();
						break;
					// video SDK login failed
					case MgrCallback.MSG_LOGIN_FAIL:
						Application.getInstance().setMSGLoginSuccess(false);
						// For this message, msg.obj is cast to the SDK error type before being
						// passed to onLoginFail.
						onLoginFail( (CRVIDEOSDK_ERR_DEF)msg.obj );
						break;

				}

				return false;
			}
		};
}
