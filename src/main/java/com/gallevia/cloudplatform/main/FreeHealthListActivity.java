/*
 * Lists the user's free health check orders, ten per page, and opens a report when a row is
 * tapped. The first page is requested during initView. Each later pull sends the page number with
 * the stored token and user code, and the callback merges the rows into mItems, the list shared
 * with the adapter. When no rows are held, the list is swapped for an empty-data view.
 */
package com.gallevia.cloudplatform.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.main.bean.FreeHealthAdapter;
import com.gallevia.cloudplatform.main.bean.FreeHealthBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 免费体检订单列表页
 * 
 */
public class FreeHealthListActivity extends BaseActivity implements View.OnClickListener {

	/** 返回键 **/
	private View mBack = null;

	/** 暂无数据时显示的控件 **/
	private View mNoData = null;

	/** 滚动的列表 **/
	private PullToRefreshListView mPlvOrder = null;

	/** 动态添加的条目 **/
	private List<FreeHealthBean.SingleInfo> mItems = null;

	/** 订单条目的适配器 **/
	private FreeHealthAdapter mAdapter = null;

	/** 当前页数 **/
	private int mCurrentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freehealth_list);

		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 返回键
		mBack = findViewById(R.id.ib_comm_head_left);
		mBack.setOnClickListener(this);

		mNoData = findViewById(R.id.whole_no_data);
		mNoData.setVisibility(View.GONE);

		// 滚动的控件
		mPlvOrder = (PullToRefreshListView) findViewById(R.id.free_listorder);
		mPlvOrder.setVisibility(View.VISIBLE);
		// At first only pulling up from the end is allowed. After the first pull in either
		// direction the mode becomes BOTH.
		mPlvOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mItems = new ArrayList<FreeHealthBean.SingleInfo>();
		mAdapter = new FreeHealthAdapter(this, mItems);
		mPlvOrder.setAdapter(mAdapter);

		mPlvOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPlvOrder.setMode(PullToRefreshBase.Mode.BOTH);
				mCurrentPage = 0;
				getListDataFree();
			}

	
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				mPlvOrder.setMode(PullToRefreshBase.Mode.BOTH);
				// getListDataFree records the incremented page before it is decremented here. The
				// success callback makes that page current only if it returned items.
				mCurrentPage++;
				getListDataFree();
				mCurrentPage--;

			}
		});

		mPlvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 这个position是从1开始计数,所以要减1
				FreeHealthBean.SingleInfo info = mItems.get(position - 1);
				// 传过去的所有的值
				Intent intent = new Intent();
				intent.setClass(FreeHealthListActivity.this, FreeHealthResultActivity.class);
				intent.putExtra("reportId", info.getReportId());
				startActivity(intent);

			}
		});

		getListDataFree();
	}

	/**
	 * 获取网络请求数据
	 */
	private void getListDataFree() {
		// The requested page is captured for the callback. For example, with mCurrentPage 1 a
		// pull-up requests 2, and mCurrentPage becomes 2 only if rows come back, so an empty page
		// is asked for again on the next pull.
		final int page = mCurrentPage;
		map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("pageSize", "10");
		map.put("token", SharedPreferencesUtil.get(this, "token"));
		map.put("clientId", SharedPreferencesUtil.get(this, "ucode"));

		httpTask.excutePosetRequest(ServerUrlEnum.USER_REPORT_LIST_FREE, map, true, new HttpCallBack() {

			@Override
			public void callAll() {
				// The refresh indicator is closed here, in the callback, rather than on a timer.
				mPlvOrder.onRefreshComplete();
			}

			@Override
			public void callSuccess(String result) {
				if (result != null && result.trim().length() > 0) {
					Log.e("DDD", "体检订单结果列表:" + result);
					FreeHealthBean bean = JSON.parseObject(result, FreeHealthBean.class);
					// A page-0 reply with an info block empties the list and refreshes the
					// adapter, even if that reply has no rows.
					if (page == 0 && bean != null && bean.getInfo() != null) {
						mItems.clear();
						mAdapter.notifyDataSetChanged();
					}
					if (bean != null && bean.getInfo() != null && bean.getInfo().getListItems() != null
							&& bean.getInfo().getListItems().size() > 0) {

						List<FreeHealthBean.SingleInfo> items = bean.getInfo().getListItems();
						mCurrentPage = page;
						if (page == 0) {
							mItems.clear();
							mItems.addAll(items);
						} else {
							mItems.addAll(items);
						}
					}
				}

				// 如果数据响应成功了，但是返回的数据是空的，则给一个空的数据样式
				if (mItems.size() <= 0) {
					mNoData.setVisibility(View.VISIBLE);
					mPlvOrder.setVisibility(View.GONE);
				} else {
					mNoData.setVisibility(View.GONE);
					mPlvOrder.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				}

			}
		});

	}

	private void initData() {
		setCommonTitle("体检订单");

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// 返回键
		case R.id.ib_comm_head_left:
			finish();
			break;
		}

	}

}
