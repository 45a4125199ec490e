/*
 * A registration screen that collects a phone number, an SMS code and a password, and requires the
 * agreement checkbox. Get-code posts the phone to REGISTER_GET_CODE and starts a 60-second
 * countdown on success. Next validates all fields and asks for READ_PHONE_STATE through
 * AndPermission. Once granted, three requests run in sequence, each started from the previous
 * one's success callback: CHECKOUT_CODE, USER_REGISTER, then USER_LOGIN. A successful login saves
 * the user and token in UserSingleton and may open the WebSocket connection before the screen
 * finishes. The password is sent only as its MD5 hash.
 */
package com.gallevia.cloudplatform.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.CommonUtil;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.MD5;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.common.utility.Utility;
import com.gallevia.cloudplatform.main.bean.SysUser;
import com.gallevia.cloudplatform.pay.InnerUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;

public class BeforeRegisterActivity extends BaseActivity implements View.OnClickListener {

	private View mBack = null;
	private Context mContext;
	private EditText etPhone;
	private EditText etCode;
	private EditText etPwd;
	private TextView tvLogin;
	private TextView tvGetCode;
	private TextView tvRegisterDesc;
	private Button mbt_next;
	private Button mbt_no_next;
	private CheckBox cbAgree;

	/**
	 * Started only after a successful REGISTER_GET_CODE response and cancelled in onDestroy.
	 */
	private TimeCount time;

	private String mPhone;
	private String mCode;
	private String mPwd;

	/**
	 * Tracks the agreement checkbox; next is refused with a toast while it is false.
	 */
	private boolean isRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_before_register);
		mContext = this;

		initView();
		initInstance();
		initData();
		initListener();
	}

	private void initView() {
		mBack = findViewById(R.id.ib_comm_head_left);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		tvLogin = (TextView) findViewById(R.id.mtv_login);
		tvGetCode = (TextView) findViewById(R.id.mtv_get_code);
		tvRegisterDesc = (TextView) findViewById(R.id.mtv_register_desc);
		mbt_next = (Button) findViewById(R.id.mbt_next);
		mbt_no_next = (Button) findViewById(R.id.mbt_no_next);
		cbAgree = (CheckBox) findViewById(R.id.mcb_agree);
		// Set before any checkbox event fires, so next is accepted until the box is first
		// unchecked.
		isRegister = true;

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tvGetCode.setClickable(true);
			tvGetCode.setText(getString(R.string.get_code));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvGetCode.setClickable(false);
			// Integer division truncates, e.g. 9999 ms left shows 9, and the text stays
			// unclickable on every tick.
			tvGetCode.setText(getString(R.string.remaining_time, millisUntilFinished / 1000));
		}
	}

	private void initInstance() {
		// 60000 ms total, ticking every 1000 ms.
		time = new TimeCount(60000, 1000);
	}

	@Override
	protected void onDestroy() {
		if (time != null) {
			// Prevents ticks from touching views after the activity is destroyed.
			time.cancel();
		}
		super.onDestroy();
	}

	private void initData() {
	}

	private void initListener() {
		tvLogin.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		tvRegisterDesc.setOnClickListener(this);
		mbt_next.setOnClickListener(this);
		cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The two buttons swap visibility. mbt_no_next gets no click listener here, so
				// tapping it does nothing while the box is unchecked.
				if (isChecked) {
					isRegister = true;
					mbt_no_next.setVisibility(View.GONE);
					mbt_next.setVisibility(View.VISIBLE);
				} else {
					isRegister = false;
					mbt_no_next.setVisibility(View.VISIBLE);
					mbt_next.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mtv_login:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.mtv_get_code:
			mPhone = etPhone.getText().toString();
			if (TextUtils.isEmpty(mPhone)) {
				etPhone.requestFocus();
				etPhone.setError(getString(R.string.empty_phone));
				return;
			}
			if (!CommonUtil.isPhoneNumber(mPhone)) {
				etPhone.requestFocus();
				etPhone.setError(getString(R.string.error_phone));
				return;
			}
			getCode();
			break;
		case R.id.mtv_register_desc:
			Intent i = new Intent(this, RegisterNoticeActivity.class);
			startActivity(i);
			break;
		case R.id.mbt_next:
			mPhone = etPhone.getText().toString();
			mCode = etCode.getText().toString();
			mPwd = etPwd.getText().toString();

			// The agreement check runs before any field check, so the toast appears even when
			// fields are empty.
			if (!isRegister) {
				ToastUtility.showToast(context, "请同意注册声明！");
				return;
			}
			if (TextUtils.isEmpty(mPhone)) {
				etPhone.requestFocus();
				etPhone.setError(getString(R.string.empty_phone));
				return;
			}

			if (!CommonUtil.isPhoneNumber(mPhone)) {
				etPhone.requestFocus();
				etPhone.setError(getString(R.string.error_phone));
				return;
			}
			if (TextUtils.isEmpty(mCode)) {
				etCode.requestFocus();
				etCode.setError(getString(R.string.empty_code));
				return;
			}
			if (mCode.length() != 6) {
				etCode.requestFocus();
				etCode.setError("验证码为六位数字");
				return;
			}
			if (TextUtils.isEmpty(mPwd)) {
				etPwd.requestFocus();
				etPwd.setError("登录密码不能为空");
				return;
			}
			// Accepted lengths are 6 to 20 inclusive, e.g. 5 characters is rejected and 20 passes.
			if (mPwd.length() < 6) {
				etPwd.requestFocus();
				etPwd.setError("字符太少，字符数不少于6个");
				return;
			}
			if (mPwd.length() > 20) {
				etPwd.requestFocus();
				etPwd.setError("字符太多，字符数不多于20个");
				return;
			}
			if (!CommonUtil.isPwdNoChinese(mPwd)) {
				etPwd.requestFocus();
				etPwd.setError(getString(R.string.pwd_format_error));
				return;
			}
			// Network calls wait for the permission because gotoRegister and register read the
			// device id.
			checkDevicePermission();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查设备信息权限
	 */
	private void checkDevicePermission() {
		// Granted leads to gotoRegister. Denied sends the user to the app's settings with a
		// message, and no request is sent.
		AndPermission.with(this).permission(Manifest.permission.READ_PHONE_STATE).onGranted(new Action() {
			@Override
			public void onAction(List<String> permissions) {
				gotoRegister();
			}
		}).onDenied(new Action() {
			@Override
			public void onAction(List<String> permissions) {
				InnerUtils.goAppDetailSettingIntent(BeforeRegisterActivity.this, "获取设备信息权限被拒绝，会影响功能的正常使用，请先设置",
						false);
			}
		}).start();
	}

	private void getCode() {
		map = new HashMap<>();
		map.put("mobile", mPhone);

		httpTask.excutePosetRequest(ServerUrlEnum.REGISTER_GET_CODE, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String result) {
				// The countdown begins only on success, so a failed request leaves get-code
				// clickable.
				time.start();
			}

			@Override
			public void callAll() {
			}
		});
	}

	private void gotoRegister() {
		map = new HashMap<>();
		map.put("mobile", mPhone);
		map.put("noteCode", mCode);
		// The same MD5 hash is computed again in register and login, so all three requests carry
		// an identical password value.
		map.put("password", MD5.GetMD5Code(mPwd));
		map.put("deviceType", "1");
		map.put("deviceId", Utility.getDeviceId(mContext));

		// Verifies the SMS code. Registration proceeds only from this success callback, so a
		// rejected code stops the chain.
		httpTask.excutePosetRequest(ServerUrlEnum.CHECKOUT_CODE, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String result) {

				register();
			}

			@Override
			public void callAll() {
			}
		});
	}

	/**
	 * 注册接口
	 *
	 */
	private void register() {
		map = new HashMap<>();
		// This endpoint takes the number under "phone", while the code check used "mobile".
		map.put("phone", mPhone);
		map.put("password", MD5.GetMD5Code(mPwd));
		map.put("deviceType", "1");
		map.put("deviceId", Utility.getDeviceId(mContext));
		map.put("noteCode", mCode);

		httpTask.excutePosetRequest(ServerUrlEnum.USER_REGISTER, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String result) {
				ToastUtility.showToast(mContext, "您已成功注册");
				// Login runs only after registration succeeds, reusing the phone and password
				// still held in the fields.
				login();
			}

			@Override
			public void callAll() {
			}
		});
	}

	/**
	 * 登录接口
	 *
	 */
	private void login() {
		map = new HashMap<>();
		map.put("phone", mPhone);
		map.put("password", MD5.GetMD5Code(mPwd));
		map.put("deviceType", "1");
		map.put("type", "0");

		httpTask.excutePosetRequest(ServerUrlEnum.USER_LOGIN, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String result) {
				// The user comes from the "info" object of the response and the token from
				// "token". A null user returns early, so nothing is saved and the screen stays
				// open.
				SysUser mUser = JsonUtility.fromBean(result, "info", SysUser.class);
				String token = JsonUtility.fromString(result, "token");
				if (mUser == null) {
					return;
				}

				// The stored user gets the MD5 hash as password and user type "1" before being
				// saved together with the token.
				mUser.setPassword(MD5.GetMD5Code(mPwd));
				mUser.setUi_userType("1");
				UserSingleton.getInstance().saveUser(mContext, mUser, token);

				// 启动长连接
				if (null != mUser && null != mUser.getClientId()) {
					// The connection is opened through the main activity held by Application, and
					// only when the server supplied a client id.
					Application.getInstance().getMainActivity().webSocketConnect(mUser.getClientId());
				}
				// Finishing happens only on a successful login with a parsed user.
				finish();
			}

			@Override
			public void callAll() {
			}
		});
	}
}
