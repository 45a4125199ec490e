/*
 * The first step of password recovery: the user enters a phone number and an SMS verification
 * code. Tapping the get-code text checks the phone and posts it with type "3" to
 * FIND_PWD_GET_CODE. On success it starts a 60-second countdown that keeps the text unclickable.
 * Tapping next checks the phone and a six-character code and posts both to CHECKOUT_CODE. On
 * success it opens ForgetPwdActivity with phone and code as extras and closes itself. Requests use
 * the inherited map and httpTask fields, and map is replaced before each request.
 */
package com.gallevia.cloudplatform.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.CommonUtil;

import java.util.HashMap;

public class BeforeForgetPwdActivity extends BaseActivity implements View.OnClickListener {

	private View mBack = null;
	private Context mContext = null;
	private EditText etPhone;
	private EditText etCode;
	private TextView tvGetCode;
	private TextView tvNext;

	/**
	 * Created once in initInstance, started only from a successful code request, and cancelled in
	 * onDestroy.
	 */
	private TimeCount time;

	private String mPhone;
	private String mCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_before_forget_pwd);
		mContext = this;

		// initView must run before initListener and before any countdown tick, because both use
		// the views it looks up.
		initView();
		initInstance();
		initData();
		initListener();
	}

	private void initView() {

		TextView tvTitle = (TextView) findViewById(R.id.txt_comm_head_title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(getString(R.string.forget_title));
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		tvGetCode = (TextView) findViewById(R.id.tv_get_code);
		tvNext = (TextView) findViewById(R.id.tv_next);
		mBack = findViewById(R.id.ib_comm_head_left);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Inner (non-static) so its callbacks can reach tvGetCode and getString of the enclosing
	 * activity.
	 */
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
			// Integer division truncates, e.g. 42500 ms left shows 42.
			tvGetCode.setText(getString(R.string.remaining_time, millisUntilFinished / 1000));
		}
	}

	private void initInstance() {
		// 60000 ms total with a tick every 1000 ms, so about sixty updates before onFinish
		// re-enables the text.
		time = new TimeCount(60000, 1000);
	}

	@Override
	protected void onDestroy() {
		if (time != null) {
			// Stops pending ticks so they do not update views of a destroyed activity.
			time.cancel();
		}
		super.onDestroy();
	}

	private void initData() {
	}

	private void initListener() {
		tvGetCode.setOnClickListener(this);
		tvNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_code:
			mPhone = etPhone.getText().toString();
			// mPhone is re-read on every click, so the request sends the field's content at tap
			// time.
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
		case R.id.tv_next:
			mPhone = etPhone.getText().toString();
			mCode = etCode.getText().toString();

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
			// Only the length is tested here; the server check in gotoForgetPwd decides validity.
			if (mCode.length() != 6) {
				etCode.requestFocus();
				etCode.setError("验证码为六位数字");
				return;
			}
			gotoForgetPwd();
			break;

		default:
			break;
		}
	}

	private void getCode() {
		map = new HashMap<>();
		map.put("mobile", mPhone);
		map.put("type", "3");

		httpTask.excutePosetRequest(ServerUrlEnum.FIND_PWD_GET_CODE, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String result) {
				// The countdown starts only after the server accepts the request, so a failed
				// request leaves the text clickable for a retry.
				time.start();
			}

			@Override
			public void callAll() {
			}
		});
	}

	private void gotoForgetPwd() {
		map = new HashMap<>();
		map.put("mobile", mPhone);
		map.put("noteCode", mCode);

		httpTask.excutePosetRequest(ServerUrlEnum.CHECKOUT_CODE, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String result) {
				// Phone and code are passed under the keys "phone" and "code" for the next screen
				// to read.
				Intent intent = new Intent(BeforeForgetPwdActivity.this, ForgetPwdActivity.class);
				intent.putExtra("phone", mPhone);
				intent.putExtra("code", mCode);
				startActivity(intent);
				finish();
			}

			@Override
			public void callAll() {
			}
		});
	}
}
