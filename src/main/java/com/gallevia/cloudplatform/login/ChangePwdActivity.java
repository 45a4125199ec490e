/*
 * Lets a signed-in user change their password. onCreate binds the three password fields and the
 * next button. onClick checks the inputs in a fixed order and stops at the first failure, and only
 * when all checks pass does changePwd post MD5 hashes of the three entries with the saved token
 * and client id. On success, login signs in again with the new password, stores the returned user
 * and token, connects the websocket when a client id is present, and replaces this screen with
 * MainActivity.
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
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.main.MainActivity;
import com.gallevia.cloudplatform.main.bean.SysUser;

import java.util.HashMap;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText etOldPwd, etNewPwd, etNextRepwd;
	private TextView tvNext;
	/**
	 * Raw text read on each click; the request callbacks hash these later, so they must still hold
	 * the values that passed validation.
	 */
	private String mOldPwd, mNewPwd, mNextRepwd;
	private View mBack = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		// Views must be bound before initListener attaches the click handler to tvNext.
		initView();
		initInstance();
		initData();
		initListener();
	}

	private void initView() {
		mBack = findViewById(R.id.ib_comm_head_left);
		etOldPwd = (EditText) findViewById(R.id.et_pwd);
		etNewPwd = (EditText) findViewById(R.id.et_repwd);
		etNextRepwd = (EditText) findViewById(R.id.et_next_repwd);
		tvNext = (TextView) findViewById(R.id.tv_next);
		//左侧按钮监听
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initInstance() {
		setCommonTitle("修改密码");
	}

	private void initData() {

	}

	private void initListener() {
		tvNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_next:
				// Checks run on the old password, then the repeat field, then the match, then the
				// new password; the first failing check focuses its field, shows the error and
				// returns, so only one error appears at a time.
				mOldPwd = etOldPwd.getText().toString();
				mNewPwd = etNewPwd.getText().toString();
				mNextRepwd = etNextRepwd.getText().toString();
				if (TextUtils.isEmpty(mOldPwd)) {
					etOldPwd.requestFocus();
					etOldPwd.setError(getString(R.string.empty_pwd));
					return;
				}
				if (!CommonUtil.isPwdNoChinese(mOldPwd)) {
					etOldPwd.requestFocus();
					etOldPwd.setError(getString(R.string.pwd_format_error));
					return;
				}
				// Length bounds are inclusive: a 5-character entry such as "abc12" is rejected,
				// while 6 and 20 characters pass.
				if (mOldPwd.length() < 6) {
					etOldPwd.requestFocus();
					etOldPwd.setError("字符太少，字符数不少于6个");
					return;
				}
				if (mOldPwd.length() > 20) {
					etOldPwd.requestFocus();
					etOldPwd.setError("字符太多，字符数不多于20个");
					return;
				}
				if (TextUtils.isEmpty(mNextRepwd)) {
					etNextRepwd.requestFocus();
					etNextRepwd.setError("重复登录密码不能为空");
					return;
				}
				if (mNextRepwd.length() < 6) {
					etNextRepwd.requestFocus();
					etNextRepwd.setError("字符太少，字符数不少于6个");
					return;
				}
				if (mNextRepwd.length() > 20) {
					etNextRepwd.requestFocus();
					etNextRepwd.setError("字符太多，字符数不多于20个");
					return;
				}
				// This comparison runs before the new password's own checks, so an empty new
				// password with a filled repeat field reports the mismatch on the repeat field
				// instead of the empty-password error.
				if (!mNewPwd.equals(mNextRepwd)) {
					etNextRepwd.requestFocus();
					etNextRepwd.setError("两次输入密码不一致");
					return;
				}

				// Reached only when both entries are equal, so these checks cover the repeat value
				// as well.
				if (TextUtils.isEmpty(mNewPwd)) {
					etNewPwd.requestFocus();
					etNewPwd.setError(getString(R.string.empty_pwd));
					return;
				}
				if (!CommonUtil.isPwdNoChinese(mNewPwd)) {
					etNewPwd.requestFocus();
					etNewPwd.setError(getString(R.string.pwd_format_error));
					return;
				}
				if (mNewPwd.length() < 6) {
					etNewPwd.requestFocus();
					etNewPwd.setError("字符太少，字符数不少于6个");
					return;
				}
				if (mNewPwd.length() > 20) {
					etNewPwd.requestFocus();
					etNewPwd.setError("字符太多，字符数不多于20个");
					return;
				}
				changePwd();
				break;
		}
	}

	private void changePwd() {
		// A fresh map replaces the inherited field, so no keys from an earlier request remain; all
		// three passwords go out as MD5 hashes.
		map = new HashMap<>();
		map.put("oldPwd", MD5.GetMD5Code(mOldPwd));
		map.put("pwd", MD5.GetMD5Code(mNewPwd));
		map.put("Nextpwd", MD5.GetMD5Code(mNextRepwd));
		// Token and client id are read from shared preferences under the keys "token" and "ucode".
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		httpTask.excutePosetRequest(ServerUrlEnum.USER_CHANGEPWD, map, true, new HttpCallBack() {
			@Override
			public void callAll() {

			}

			@Override
			public void callSuccess(String result) {
				ToastUtility.showToast(context, "密码修改成功");
				// Runs only on success; callAll is empty, so this class adds no handling when the
				// request fails.
				login();
			}
		});
	}

	private void login() {
		map = new HashMap<>();
		// The phone comes from the user held by UserSingleton, so a user must already be stored
		// there before this screen is used.
		map.put("phone", UserSingleton.getInstance().getSysUser().getPhone());
		map.put("password", MD5.GetMD5Code(mNewPwd));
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
				// If the response holds no "info" user, nothing is saved and the screen stays
				// open.
				if (mUser == null) {
					return;
				}
				// The stored password is the MD5 of the new entry, the same value just used to log
				// in.
				mUser.setPassword(MD5.GetMD5Code(mNewPwd));
				mUser.setUi_userType("1");
				UserSingleton.getInstance().saveUser(context, mUser, token);

				//webSocket
				if (mUser != null && mUser.getClientId() != null) {
					Application.getInstance().getMainActivity().webSocketConnect(mUser.getClientId());
				}
				// Finishing after starting MainActivity means back does not return to this form.
				startActivity(new Intent(ChangePwdActivity.this, MainActivity.class));
				ChangePwdActivity.this.finish(); // 关闭Activity
			}
		});
	}

}
