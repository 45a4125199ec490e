/*
 * Shows the details of one doctor order. The order id, internetId, totalAmount and status arrive
 * as intent extras. On every onResume it posts the order id with the saved token and client id,
 * parses "info" into a Therapy and fills the text views. The entrance button is enabled only for
 * status "0" or "2" (trimmed), and then opens MySituation with the internetId and totalAmount.
 */
package com.gallevia.cloudplatform.doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.doctor.bean.Therapy;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * 诊疗详情
 */
public class ParticularsActivity extends BaseActivity implements View.OnClickListener {


	private Context mContext;
	/**
	 * Filled from the "status" extra in initData; it stays null when the extra is absent, which
	 * leaves the button disabled.
	 */
	private String mStatus = null;
	private TextView tv_order_number;
	private TextView tv_diagnostician;
	private TextView tv_the_title_of_a_technical_post;
	private TextView tv_Department;
	private TextView tv_Zuozhen_time;
	private TextView tv_add_time;
	private TextView tv_blood_pressure;
	private TextView tv_breathe;
	private TextView tv_heart_rate;
	private TextView tv_psychosis;
	private TextView tv_pulse;
	private TextView tv_diagnosis;
	private TextView tv_take_medicine;
	private Button bt_entrance;

	private Therapy mTherapy;
	/**
	 * Day-only format used for the therapy's add time.
	 */
	private DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private View mBack = null;

	private String totalAmount;
	private String orderid;
	private String internetId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_particulars);
		mContext = this;
		initView();
		initInstance();
		initData();
		initListener();
		// This check runs after initData so that mStatus is already read. For example, " 2 " trims
		// to "2" and enables the button, while "1" or a missing status disables it and greys it
		// with #8b8786.
		if (mStatus != null && (mStatus.trim().equals("0")||mStatus.trim().equals("2"))){//支付按钮可点击状态
			bt_entrance.setClickable(true);
			bt_entrance.setEnabled(true);
			bt_entrance.setBackgroundResource(R.drawable.btn_style);
		}else {
			bt_entrance.setClickable(false);
			bt_entrance.setEnabled(false);
			bt_entrance.setBackgroundColor(Color.parseColor("#8b8786"));
		}
	}

	private void initView() {
		mBack = findViewById(R.id.ib_comm_head_left);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_diagnostician = (TextView) findViewById(R.id.tv_diagnostician);
		tv_the_title_of_a_technical_post = (TextView) findViewById(R.id.tv_title);
		tv_Department = (TextView) findViewById(R.id.tv_Department);
		tv_Zuozhen_time = (TextView) findViewById(R.id.tv_Zuozhen_time);
		tv_add_time = (TextView) findViewById(R.id.tv_add_time);
		tv_blood_pressure = (TextView) findViewById(R.id.tv_blood_pressure);
		tv_breathe = (TextView) findViewById(R.id.tv_breathe);
		tv_heart_rate = (TextView) findViewById(R.id.tv_heart_rate);
		tv_psychosis = (TextView) findViewById(R.id.tv_psychosis);
		tv_pulse = (TextView) findViewById(R.id.tv_pulse);
		tv_diagnosis = (TextView) findViewById(R.id.tv_diagnosis);
		tv_take_medicine = (TextView) findViewById(R.id.tv_take_medicine);
		bt_entrance = (Button) findViewById(R.id.bt_entrance);//入口
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}


	private void initData() {
		setCommonTitle("诊疗详情");
		orderid = getIntent().getStringExtra("orderid");//得到订单编号
		internetId = getIntent().getStringExtra("internetId");
		totalAmount = getIntent().getStringExtra("totalAmount");
		mStatus = getIntent().getStringExtra("status");


	}

	private void initInstance() {

	}


	private void initListener() {
		bt_entrance.setOnClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Loading in onResume rather than onCreate refetches the order each time the screen comes
		// to the front, the first time included.
		getInfo();//得到 页面内容数据

	}


	/**
	 * 得到 页面内容数据
	 *
	 */
	private void getInfo() {
		map = new HashMap<>();
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		// orderId comes from the "orderid" extra read in initData, which onCreate runs before the
		// first onResume.
		map.put("orderId",orderid);
		httpTask.excutePosetRequest(ServerUrlEnum.GET_DOCTOR_ORDER_DEATIL, map,  true, new HttpCallBack() {
			@Override
			public void callSuccess(String result) {
				com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
				// showInfo runs straight after parsing and reads mTherapy's fields directly, so it
				// needs a parsed Therapy here.
				mTherapy = JsonUtility.fromBean(object.getString("info"), Therapy.class);
				showInfo();
			}

			@Override
			public void callAll() {			}
		});
	}

	/**
	 * 显示信息
	 */
	private void showInfo() {
		tv_order_number.setText(mTherapy.getOrderSn());
		tv_diagnostician.setText(mTherapy.getDocName());
		// Title codes "0" to "4" map to fixed rank labels, so "2" shows 副主任医师; any other code
		// leaves the view's text unchanged.
		if(mTherapy.getTitle().equals("0")){
			tv_the_title_of_a_technical_post.setText("主任医师");
		}else if(mTherapy.getTitle().equals("1")){
			tv_the_title_of_a_technical_post.setText("教授");
		}else if (mTherapy.getTitle().equals("2")){
			tv_the_title_of_a_technical_post.setText("副主任医师");
		}else if (mTherapy.getTitle().equals("3")){
			tv_the_title_of_a_technical_post.setText("副教授");
		}else if (mTherapy.getTitle().equals("4")){
			tv_the_title_of_a_technical_post.setText("主治医师");
		}

		tv_Department.setText(mTherapy.getDepartmentName());
		tv_Zuozhen_time.setText(mTherapy.getArrayWork());
		// The add time is shown as yyyy-MM-dd, dropping the time of day.
		tv_add_time.setText(mDateFormat.format(mTherapy.getAddTime()));
		tv_blood_pressure.setText(mTherapy.getBloodPressure());
		tv_breathe.setText(mTherapy.getBreathe());
		tv_heart_rate.setText(mTherapy.getHeartRate());
		tv_psychosis.setText(mTherapy.getPsychosis());
		tv_pulse.setText(mTherapy.getPubse());
		tv_take_medicine.setText(mTherapy.getTakeMedicine());
		// The therapy's note fills the diagnosis view.
		tv_diagnosis.setText(mTherapy.getNote());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the entrance button is registered with this listener (in initListener). It is
			// clickable only in the enabled states set in onCreate.
			case R.id.bt_entrance:
				   //跳转支付页面
				Intent intent = new Intent(mContext, MySituation.class);
				intent.putExtra("internetId", internetId);
				intent.putExtra("totalAmount", totalAmount);
				startActivity(intent);
				break;
		}

	}
}
