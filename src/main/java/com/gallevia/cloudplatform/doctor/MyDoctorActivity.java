/*
 * Shows two capped lists of doctors: the user's own doctors (at most 2) and recommended doctors
 * (at most 3). Each list is fetched by its own POST request in onCreate and handed to its adapter.
 * Confirming an order from either list ends at MySituation with the doctor's internetId, and its
 * price as totalAmount. A recommended doctor first needs the user's electronic record; if none
 * comes back, the user is offered MedicalRActivity instead. Before moving on, a queue count of 3
 * or more shows a notice dialog, and its confirm button carries on to MySituation.
 */
package com.gallevia.cloudplatform.doctor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.callback.DoctorOrderCallBack;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.doctor.adapter.MyDoctorAdapter;
import com.gallevia.cloudplatform.doctor.adapter.RecommendAdapter;
import com.gallevia.cloudplatform.doctor.bean.Doctor;
import com.gallevia.cloudplatform.my.MedicalRActivity;
import com.gallevia.cloudplatform.my.bean.Record;
import com.gallevia.cloudplatform.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的专家
 */
public class MyDoctorActivity extends BaseActivity {

	private View mBack = null;
	private ScrollView mScllo;
	private Context mContext;

	private MyListView mLvAll;//所有医生
	private MyListView mLvRecommend;//推荐专家

	private RecommendAdapter recommendAdapter;//推荐专家listAdapter
	private MyDoctorAdapter myDoctorAdapter;
	private List<Doctor> mMyDocList;//我的专家 列表
	private List<Doctor> mRecommendList;//推荐专家列表

	/**
	 * Record parsed by the latest getEcase response. It is null when the server returned no record
	 * under "ec", which is the case that triggers the create-record prompt.
	 */
	private Record mRecord;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_doctor);
		mContext = this;
		
		// initAdapter must have created both adapters before any request callback started by
		// initData calls setList on them.
		initView();
		initData();
		initAdapter();
		initListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();


	}
	
	private void initView() {
		mBack = findViewById(R.id.ib_comm_head_left);
		mLvAll = (MyListView) findViewById(R.id.lv_all_doctor);
		mLvRecommend = (MyListView) findViewById(R.id.lv_recommend_doctor);
		mScllo = (ScrollView) findViewById(R.id.sv);
		mScllo.smoothScrollTo(0, 0);

		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 初始化adapter
	 *
	 */
	private void initAdapter() {
		mRecommendList = new ArrayList<Doctor>();
		mMyDocList  = new ArrayList<Doctor>();
		myDoctorAdapter = new MyDoctorAdapter(MyDoctorActivity.this, mMyDocList);
		mLvAll.setAdapter(myDoctorAdapter);
		myDoctorAdapter.setDoctorOrderCallback(new DoctorOrderCallBack() {
			@Override
			public void delOrder(Doctor bean) {

			}

			@Override
			public void cancelOrder(Doctor bean) {

			}

			@Override
			public void confirmOrder(final Doctor bean) {

				// An absent or blank queue count skips the dialog and goes straight to
				// MySituation, the same as a count below 3.
				if (bean != null && bean.getArrayNum()!= null && bean.getArrayNum().trim().length()>0){
					final String arryNum = bean.getArrayNum();
					// The queue count is parsed as a decimal integer. For example, "5" shows
					// "当前排队人数5人" and waits for 确定, while "2" navigates at once.
					if (Integer.parseInt(arryNum)>=3){

						AlertDialog.Builder builder = new AlertDialog.Builder(MyDoctorActivity.this);
						builder.setTitle("温馨提示");
						builder.setMessage("当前排队人数"+arryNum+"人，请耐心等待");

						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								Intent intent = new Intent(mContext, MySituation.class);
								intent.putExtra("internetId", bean.getInternetId());
								intent.putExtra("totalAmount", bean.getPrice());
								startActivity(intent);
							}
						});
						builder.show();
					}else {
						Intent intent = new Intent(mContext, MySituation.class);
						intent.putExtra("internetId", bean.getInternetId());
						intent.putExtra("totalAmount", bean.getPrice());
						startActivity(intent);
					}
				}else {
					Intent intent = new Intent(mContext, MySituation.class);
					intent.putExtra("internetId", bean.getInternetId());
					intent.putExtra("totalAmount", bean.getPrice());
					startActivity(intent);
				}
			}
		});

		// Recommended doctors confirm through getEcase, which checks for an electronic record
		// first; the "my doctors" list above navigates without that check.
		recommendAdapter = new RecommendAdapter(MyDoctorActivity.this,mRecommendList);
		mLvRecommend.setAdapter(recommendAdapter);
		recommendAdapter.setDoctorOrderCallback(new DoctorOrderCallBack() {
			@Override
			public void delOrder(Doctor bean) {

			}

			@Override
			public void cancelOrder(Doctor bean) {

			}

			@Override
			public void confirmOrder(final Doctor bean) {
				// internetId and price are passed separately so getEcase can build the MySituation
				// extras. The bean itself is passed only for its queue count.
				getEcase(bean.getInternetId(), bean.getPrice(), bean);

			}

		});
	}
	
	private void initData() {
		setCommonTitle("我的专家");

		getRecommendDoctor();//得到推荐专家列表

		getMyDoctor();//得到我的专家
	}

	/**
	 * 得到我的专家
	 */
	private void getMyDoctor() {

		map = new HashMap<>();
		// Both values come from saved preferences under "token" and "ucode"; the server receives
		// ucode as clientId.
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));

		httpTask.excutePosetRequest(ServerUrlEnum.GET_MY_DOCTOR, map, false, new HttpCallBack() {

			@Override
			public void callSuccess(String result) {

				com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
				// Each response replaces mMyDocList with a new parsed list rather than adding to
				// the old one.
				mMyDocList = JsonUtility.fromList(object.getString("info"),Doctor.class);
				// Only the first two doctors are kept; for example, 4 returned doctors show as 2.
				// subList gives a view backed by the parsed list.
				if (mMyDocList != null && mMyDocList.size() > 2) mMyDocList = mMyDocList.subList(0, 2);
				myDoctorAdapter.setList(mMyDocList);//更新 mylistadapter
			}

			@Override
			public void callAll() {			}
		});
	}

	/**
	 * 得到推荐专家列表
	 */
	private void getRecommendDoctor() {

		map = new HashMap<>();
		// The recommended list is requested with only the refferStatus filter set to "1", and no
		// token or client id.
		map.put("refferStatus","1");

		httpTask.excutePosetRequest(ServerUrlEnum.GET_RECOMMEND_DOCTOR, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String result) {

				com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
				// The doctors are read from the "listItems" array inside the "info" payload,
				// unlike the "my doctors" response, whose "info" is parsed directly as the list.
				mRecommendList = JsonUtility.fromList(object.getString("info"),"listItems",Doctor.class);
				// The list is capped at three; 5 returned doctors display as the first 3 in server
				// order.
				if (mRecommendList != null && mRecommendList.size() > 3) mRecommendList = mRecommendList.subList(0, 3);
				recommendAdapter.setList(mRecommendList);//更新 recommendAdapter
			}

			@Override
			public void callAll() {			}
		});
	}
	
	private void initListener() {
	}

	/**
	 * 获取电子病历
	 */
	private void getEcase(final String internetId, final String totalAmount, final Doctor bean) {

		map = new HashMap<>();
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));

		httpTask.excutePosetRequest(ServerUrlEnum.QR_CASE, map, true, new HttpCallBack() {
			@Override
			public void callSuccess(String result) {

				JSONObject object = JSON.parseObject(result);
				mRecord = new Record();
				// The record is taken from the "ec" entry of "info".
				mRecord = JsonUtility.fromBean(object.getString("info"), "ec", Record.class);

				// With no record, 是 opens MedicalRActivity with isEdit "0" and 否 just closes the
				// dialog; neither choice reaches MySituation.
				if (mRecord == null) {

					AlertDialog.Builder builder = new AlertDialog.Builder(MyDoctorActivity.this);
					builder.setTitle("提示");
					builder.setMessage("您还没有创建病历信息，是否去创建？");

					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							Intent intent = new Intent(mContext, MedicalRActivity.class);
							intent.putExtra("isEdit","0");
							startActivity(intent);
						}
					});
					builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.show();
				}else {
					// The record's name is copied onto the current user only when both the
					// singleton and its sys user exist.
					if (UserSingleton.getInstance() != null) {
						if (UserSingleton.getInstance().getSysUser() != null) {
							UserSingleton.getInstance().getSysUser().seteHistoryName(mRecord.getName());
						}
					}
					//排队状态
					if (bean != null && bean.getArrayNum()!= null && bean.getArrayNum().trim().length()>0){
						final String arryNum = bean.getArrayNum();
						// Same queue rule as the "my doctors" callback: 3 or more shows the notice
						// first, and anything lower, blank or absent navigates directly.
						if (Integer.parseInt(arryNum)>=3){

							AlertDialog.Builder builder = new AlertDialog.Builder(MyDoctorActivity.this);
							builder.setTitle("温馨提示");
							builder.setMessage("当前排队人数"+arryNum+"人，请耐心等待");

							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									Intent intent = new Intent(mContext, MySituation.class);
									intent.putExtra("internetId", internetId);
									intent.putExtra("totalAmount", totalAmount);
									startActivity(intent);
								}
							});
							builder.show();
						}else {
							Intent intent = new Intent(mContext, MySituation.class);
							intent.putExtra("internetId", internetId);
							intent.putExtra("totalAmount", totalAmount);
							startActivity(intent);
						}
					}else {
						Intent intent = new Intent(mContext, MySituation.class);
						intent.putExtra("internetId", internetId);
						intent.putExtra("totalAmount", totalAmount);
						startActivity(intent);
					}

				}
			}
			@Override
			public void callAll() {
			}
		});
	}
}
