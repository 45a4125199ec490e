/*
 * Shows the doctors of one department as a paged list that can be refreshed by pulling down and
 * extended by pulling up, and starts a consultation when a doctor is picked. The department ID and
 * name come from the starting Intent; without an ID the page closes at once. getProcessData posts
 * the department and page number and merges each response into mItems, the list shared with the
 * adapter. toWorkOffer needs a logged-in user, may warn about the queue length, and then calls
 * getEcase. getEcase opens the consultation page if a medical record exists, or else offers to
 * create one.
 */
package com.gallevia.cloudplatform.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.common.utility.UserLoginUtility;
import com.gallevia.cloudplatform.doctor.DoctorActivity;
import com.gallevia.cloudplatform.doctor.MySituation;
import com.gallevia.cloudplatform.main.adapter.DoctorMoreInfoAdapter;
import com.gallevia.cloudplatform.main.bean.DoctorListItemBean;
import com.gallevia.cloudplatform.my.MedicalRActivity;
import com.gallevia.cloudplatform.my.bean.Record;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 更多的医生信息页
 * 
 */
public class DoctorMoreInfoActivity extends BaseActivity implements View.OnClickListener {
	
	/** 获取传过来的值-医生归属的科室名称 **/
	private String mDepenName = null;
	
	/** 获取传过来的值-科室ID **/
	private String departmentId=null;
	
	/** 当前页数 **/
	private int mCurrentPage = 0;
	
	/** 医生列表数据集合 **/
	private ArrayList<DoctorListItemBean.InnerDoctorInfoTwo> mItems = null;

	/** 专家搜索的区域 **/
	private View mInnerSearch = null;

	/** 专家搜索的输入内容 **/
	private EditText mSContent = null;

	/** 科室详情里面，医生列表头顶的标题栏 **/
	private TextView mTopHead = null;

	/** 返回键 **/
	private View mBack = null;

	/** 展示数据的列表控件 */
	private PullToRefreshListView mListView = null;

	/** 医生列表适配器 */
	private DoctorMoreInfoAdapter mAdapter = null;

	/** 电子病历实体 */
	private Record mRecord = null;

	/**
	 * 实例化主线程handler
	 */
	private Handler mHandler = new Handler();

	/**
	 * 获取上一个页面的值并进行数据成员初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_moreinfo);

		// 获取上一个页面传过来的的值
		Intent intent = getIntent();
		if (intent != null) {
			mDepenName = intent.getStringExtra("depenname");
			departmentId = intent.getStringExtra("departmentId");
		}
		// initView must run before initData, because initData sets the adapter and listeners on
		// the list view that initView looks up.
		if (departmentId != null && departmentId.trim().length() > 0) {
			initView();
			initData();
		} else {
			Application.getInstance().showToast("医生信息为空");
			finish();
		}
	}

	/**
	 * 显示界面，初始化View
	 */
	private void initView() {
		// 专家搜索
		mInnerSearch = findViewById(R.id.inner_search);
		mInnerSearch.setOnClickListener(this);
		mSContent = (EditText) findViewById(R.id.ets_search);

		// 获取标题
		mTopHead = (TextView) this.findViewById(R.id.top_txt);
		mTopHead.setText(mDepenName);

		// 获取返回键
		mBack = findViewById(R.id.ib_comm_head_left);
		mBack.setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.inner_fragment_list);
	}

	/**
	 * 初始化界面数据，设置ListView适配器和监听器，初始化标题,并请求网络
	 */
	private void initData() {
		// 进行医生数据初始化
		setCommonTitle("专家列表");
		mCurrentPage = 0;
		mItems = new ArrayList<DoctorListItemBean.InnerDoctorInfoTwo>();

		// The adapter holds the same mItems list, so the callback changes that list in place and
		// then calls notifyDataSetChanged instead of building a new adapter.
		mAdapter = new DoctorMoreInfoAdapter(this, mItems);
		mListView.setAdapter(mAdapter);

		// 上拉和下拉都可刷新
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				// 首页设置为0
				mCurrentPage = 0;
				// 获取网络数据并更新到界面
				getProcessData();
				// The refresh indicator is closed on a fixed one-second timer, whether or not the
				// request has answered by then.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);

				// 请求下一页，页数在请求成功后才累加
				mCurrentPage++;
				// 获取网络数据
				getProcessData();
				mCurrentPage--;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				}, 1000);
			}
		});

		getProcessData();
	}

	/**
	 * 请求服务器获取数据
	 */
	private void getProcessData() {
		// The page number is captured here so the callback knows which page it asked for, even
		// after the pull-up handler has decremented mCurrentPage. For example, with mCurrentPage 2
		// a pull-up requests page 3. A non-empty reply sets mCurrentPage to 3, and an empty reply
		// leaves it at 2, so the next pull asks for page 3 again.
		final int page = mCurrentPage;
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("departmentId", departmentId);
		paramMap.put("orderBystatus", "0");
		paramMap.put("type", "1");
		paramMap.put("page", page);
		paramMap.put("pageSize", "10");
		// 传递参数
		httpTask.excutePosetRequest(ServerUrlEnum.DOCTOR_LIST_WITH_DEPART, paramMap, null,false, new HttpCallBack() {
			@Override
			public void callAll() {
			}

			@Override
			public void callSuccess(String result) {
				if (result != null && result.trim().length() > 0) {
					// 解析最新数据
					DoctorListItemBean inner = JSON.parseObject(result, DoctorListItemBean.class);
					// A page-0 reply with an info block replaces the list rather than adding to
					// it, so a pull-down refresh does not duplicate rows.
					if (page == 0 && inner != null && inner.getInfo() != null) {
						mItems.clear();
					}
					if (inner != null && inner.getInfo() != null && inner.getInfo().getListItems() != null
							&& inner.getInfo().getListItems().size() > 0) {
						
						mCurrentPage = page;
						mItems.addAll(inner.getInfo().getListItems());
					}
					Log.e("DDD", "医生列表:" + result);
				}
				// This runs even for an empty or blank reply, so a page-0 clear with no new items
				// still reaches the screen.
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 专家的点击事件
	 */
	public void toWorkOffer(final DoctorListItemBean.InnerDoctorInfoTwo minformation) {
		// A blank stored user code counts as not logged in. The login dialog is shown and nothing
		// else happens.
		if (TextUtils.isEmpty(SharedPreferencesUtil.get(this, "ucode"))) {
			// 弹出登录对话框
			UserLoginUtility.showLoginDialog(this, null);

		} else {
			if (minformation != null && minformation.getArrayNum() != null
					&& minformation.getArrayNum().trim().length() > 0) {
				String arryNum = minformation.getArrayNum();
				// A queue count of 3 or more shows a notice first, and only its confirm button
				// continues to getEcase. For example, "5" shows a queue of 5 people. Counts below
				// 3, or a blank or missing count, go straight on.
				if (Integer.parseInt(arryNum) >= 3) {
					// 提示语
					AlertDialog.Builder builder = new AlertDialog.Builder(DoctorMoreInfoActivity.this);
					builder.setTitle("温馨提示");
					builder.setMessage("当前排队人数" + arryNum + "人，请耐心等待");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getEcase(minformation);
						}
					});

					builder.show();
				} else {
					getEcase(minformation);
				}

			} else {
				getEcase(minformation);
			}

		}

	}

	/**
	 * 查询电子病历，已有病历则进入问诊页面，否则提示去创建
	 */
	private void getEcase(final DoctorListItemBean.InnerDoctorInfoTwo minformation) {
		// map is given a fresh HashMap on every call, so no parameters carry over from an earlier
		// request.
		map = new HashMap<String, Object>();
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		httpTask.excutePosetRequest(ServerUrlEnum.QR_CASE, map, true, new HttpCallBack() {

			@Override
			public void callAll() {

			}

			@Override
			public void callSuccess(String result) {
				JSONObject object = JSON.parseObject(result);
				mRecord = new Record();
				// The record is read from the "ec" entry inside the response's "info" string. A
				// null result means the user has no medical record yet.
				mRecord = JsonUtility.fromBean(object.getString("info"), "ec", Record.class);
				if (mRecord == null) {

					// 弹出对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(DoctorMoreInfoActivity.this);
					builder.setTitle("提示");
					builder.setMessage("您还没有创建病历信息，是否去创建？");
					// 开启创建病历页面
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(DoctorMoreInfoActivity.this, MedicalRActivity.class);
							// "0" is passed as the isEdit flag, and MedicalRActivity is opened to
							// create a new record.
							intent.putExtra("isEdit", "0");
							startActivity(intent);
						}
					});
					builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

					builder.show();

				} else {

					Intent intent = new Intent(DoctorMoreInfoActivity.this, MySituation.class);
					intent.putExtra("internetId", minformation.getInternetId());
					// The price is joined to an empty string so that it is sent as a String extra.
					intent.putExtra("totalAmount", "" + minformation.getPrice());
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 专家搜索
		case R.id.inner_search:
			String contentT = mSContent.getText().toString();
			Intent intent = new Intent(this, DoctorActivity.class);
			// TextUtils.isEmpty does not trim, so a keyword of only spaces still starts the
			// search.
			if (!TextUtils.isEmpty(contentT)) {

				intent.putExtra("obj", contentT);
				intent.putExtra("where", "finddoctor");
				// 科室ID给默认值0
				intent.putExtra("Id", "0");
				startActivity(intent);

			} else {
				ToastUtility.showToast(this, "没有输入关键字!");
			}
			break;

		// 返回键
		case R.id.ib_comm_head_left:
			finish();
			break;
		}
	}
}
