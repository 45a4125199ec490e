/*
 * Resets a forgotten password for the phone number and code passed in by the launching Intent.
 * initData reads both extras, onClick validates the two password entries and stops at the first
 * failure, and changePwd posts the phone, the MD5 of the new password and the code. On success,
 * login signs in with the same phone and new password, saves the returned user and token, connects
 * the websocket when a client id exists, and opens MainActivity in place of this screen.
 */
package com.gallevia.cloudplatform.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.gallevia.cloudplatform.main.MainActivity;
import com.gallevia.cloudplatform.main.bean.SysUser;

import java.util.HashMap;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText etPwd, etRePwd;
	private TextView tvNext;
	/**
	 * mPhone is set only from the Intent extra "phone" and is reused by both requests.
	 */
	private String mPwd, mRePwd, mPhone;
	private String noteCode;
	private View mBack = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initView();
		initInstance();
		initData();
		initListener();
	}

	private void initView() {
		// The header title is made visible and set here; initInstance does nothing.
		TextView tvTitle = (TextView) findViewById(R.id.txt_comm_head_title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(getString(R.string.forget_title));
		etPwd = (EditText) findViewById(R.id.et_pwd);
		etRePwd = (EditText) findViewById(R.id.et_repwd);
		tvNext = (TextView) findViewById(R.id.tv_next);
		mBack = findViewById(R.id.ib_comm_head_left);
		//左侧按钮监听
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			};
		});
	}

	private void initInstance() {

	}

	private void initData() {
		// getStringExtra returns null for a missing key, so mPhone and noteCode stay null if the
		// caller left them out, and those nulls go into the request maps.
		if (getIntent() != null) {
			mPhone = getIntent().getStringExtra("phone");
			noteCode = getIntent().getStringExtra("code");
		}
	}

	private void initListener() {
		tvNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_next:
				// Each entry must be non-empty, pass isPwdNoChinese and be 6 to 20 characters; the
				// first failure focuses its field and returns.
				mPwd = etPwd.getText().toString();
				mRePwd = etRePwd.getText().toString();
				if (TextUtils.isEmpty(mPwd)) {
					etPwd.requestFocus();
					etPwd.setError(getString(R.string.empty_pwd));
					return;
				}
				if (!CommonUtil.isPwdNoChinese(mPwd)) {
					etPwd.requestFocus();
					etPwd.setError(getString(R.string.pwd_format_error));
					return;
				}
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
				if(TextUtils.isEmpty(mRePwd)) {
					etRePwd.requestFocus();
					etRePwd.setError(getString(R.string.empty_pwd));
					return;
				}
				if (!CommonUtil.isPwdNoChinese(mRePwd)) {
					etRePwd.requestFocus();
					etRePwd.setError(getString(R.string.pwd_format_error));
					return;
				}
				if (mRePwd.length() < 6) {
					etRePwd.requestFocus();
					etRePwd.setError("字符太少，字符数不少于6个");
					return;
				}
				if (mRePwd.length() > 20) {
					etRePwd.requestFocus();
					etRePwd.setError("字符太多，字符数不多于20个");
					return;
				}
				// Equality is checked last, so "abc123" and "abc124" each pass their own checks
				// and fail only here.
				if(!mPwd.equals(mRePwd)) {
					etRePwd.requestFocus();
					etRePwd.setError(getString(R.string.pwd_error));
					return;
				}
				changePwd();
				break;
		}
	}

	private void changePwd() {
		// A fresh map replaces the inherited field, so no keys from an earlier request remain.
		map = new HashMap<>();
		map.put("phone", mPhone);
		map.put("pwd", MD5.GetMD5Code(mPwd));
		map.put("noteCode", noteCode);
		httpTask.excutePosetRequest(ServerUrlEnum.USER_FORGET_PWD, map, true, new HttpCallBack() {
			@Override
			public void callAll() {

			}

			@Override
			public void callSuccess(String result) {
				ToastUtility.showToast(context, "密码修改成功");
				// Signs in right away with the new password.
				login();
			}
		});
	}

	private void login() {
		map = new HashMap<>();
		map.put("phone", mPhone);
		map.put("password", MD5.GetMD5Code(mPwd));
		map.put("deviceType", "1");
		map.put("type", "0");
		httpTask.excutePosetRequest(ServerUrlEnum.USER_LOGIN, map, true, new HttpCallBack() {
			@Override
			public void callAll() {

			}

			@Override
			public void callSuccess(String result) {
				SysUser mUser = JsonUtility.fromBean(result, "info", SysUser.class);
				String token = JsonUtility.fromString(result, "token");
				// A missing "info" user leaves the screen open with nothing saved, even though the
				// password change request has already succeeded.
				if (mUser == null) {
					return;
				}
				// The password stored with the user is the same MD5 hash that was sent to log in.
				mUser.setPassword(MD5.GetMD5Code(mPwd));
				mUser.setUi_userType("1");
				UserSingleton.getInstance().saveUser(context, mUser, token);

				//webSocket
				if (mUser != null && mUser.getClientId() != null) {
					Application.getInstance().getMainActivity().webSocketConnect(mUser.getClientId());
				}
				// MainActivity is started before this screen finishes, so back does not return to
				// the reset form.
				startActivity(new Intent(ForgetPwdActivity.this, MainActivity.class));
				ForgetPwdActivity.this.finish();
			}
		});
	}

}
