/*
 * Loads the stores near the user's saved location and lets the user pick one, returning it to the
 * caller as an activity result. The POST request is sent during view setup with the token, lat,
 * lng and ucode values read from shared preferences. When it succeeds, the parsed list replaces
 * storeList and a new adapter is bound to the pull-to-refresh list. A tap returns the chosen
 * MallReceiver under "addressBean" with ADDRESS_RESULTCODE and finishes.
 */
package com.gallevia.cloudplatform.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.main.xyy.StoreListAdapter;
import com.gallevia.cloudplatform.my.bean.MallReceiver;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class XYY_ShowStoreListActivity extends BaseActivity {
	private PullToRefreshListView mPvStoreList;
	private Context mContext;

	private StoreListAdapter adapter;
	/**
	 * Starts empty and is replaced wholesale by the parsed response; the click listener reads this
	 * field, so it indexes the same list the adapter was built from.
	 */
	private ArrayList<MallReceiver> storeList=new ArrayList<>();

	private View mBack = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_store_list);
		mContext = this;
		initview();
		initInstance();
		initData();
		initLister();
	}

	private void initview() {
		mPvStoreList= (PullToRefreshListView) findViewById(R.id.pulv_store_list);
		mPvStoreList.setEmptyView(findViewById(R.id.linNodata));
		((TextView) findViewById(R.id.vNoListData)).setText("暂无附近门店记录");
		// The request starts before the item listener is attached; no adapter exists until it
		// succeeds, so the list has no rows in the meantime.
		topStore();
		
		//返回按钮
		mBack = findViewById(R.id.ib_comm_head_left);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				finish();
			}
		});
	}

	private void initInstance() {

	}
	private void initAdapter(){
		// Each successful response creates a fresh adapter over the current storeList rather than
		// updating an earlier one.
		adapter = new StoreListAdapter(context, storeList);
		mPvStoreList.setAdapter(adapter);
	}

	private void initData() {
		setCommonTitle("拿中药");
	}

	private void initLister() {
		mPvStoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// Subtracting one maps the clicked position back into storeList, treating position
				// 0 as a row placed ahead of the data.
				intent.putExtra("addressBean",storeList.get(position-1));
				intent.setClass(mContext, XYY_ConfirmOrderActivity.class);
				setResult(ProjectConstant.ADDRESS_RESULTCODE, intent);
				finish();
			}
		});
		
	}
	
	
	/**
	 * 中药附近门店
	 */
	
	private void topStore(){
		HashMap<String, Object> param=new HashMap<>();
		// Location and identity come from values saved earlier in shared preferences and are sent
		// exactly as stored.
		param.put("token", SharedPreferencesUtil.get(context,"token"));
		param.put("lat", SharedPreferencesUtil.get(context,"lat"));
		param.put("lng", SharedPreferencesUtil.get(context,"lng"));
		param.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		httpTask.excutePosetRequest(ServerUrlEnum.MEDICINE_ADDRESS, param,
				true, new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						JSONObject jsonObject = JSON.parseObject(result);
						// Reassigning the field rather than filling the old list is why
						// initAdapter must run right after it, so the adapter sees the new list.
						storeList=JsonUtility.fromList(jsonObject.getString("info"), MallReceiver.class);
						initAdapter();
					}

					@Override
					public void callAll() {

					}
				});
	}

}
