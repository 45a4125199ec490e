/*
 * Shows the signed-in account's orders in a paged, pull-to-refresh list, filtered by a row of
 * status tabs. onCreate builds the views and tab state, and each onResume reloads page 0 through
 * getOrders. A page reply goes into mOrderList. processInnerList then fetches extra detail for
 * every order of type "0" and waits until all those replies are counted before posting message 1,
 * which hands the list to the adapter. Adapter callbacks send delete, cancel and confirm requests
 * and reload page 0 on success; the other callbacks open payment, comment, logistics or queue
 * screens.
 */
package com.gallevia.cloudplatform.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.comment.CommentActivity;
import com.gallevia.cloudplatform.common.callback.OrderCallBack;
import com.gallevia.cloudplatform.common.dialog.SMAleartDialog;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.HttpTask;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.CommonUtil;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.doctor.bean.Therapy;
import com.gallevia.cloudplatform.main.SpecalOrderDetailActivity;
import com.gallevia.cloudplatform.main.XYY_MedicineOrderDetailActivity;
import com.gallevia.cloudplatform.main.xyy.MallOrder;
import com.gallevia.cloudplatform.meeting.MeetingActivity;
import com.gallevia.cloudplatform.order.adapter.OrderAdapter;
import com.gallevia.cloudplatform.order.adapter.TitleAdapter;
import com.gallevia.cloudplatform.order.bean.OrderInfo;
import com.gallevia.cloudplatform.pay.InnerUtils;
import com.gallevia.cloudplatform.pay.PayActivity;
import com.gallevia.cloudplatform.view.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MyOrderActivity extends BaseActivity
{

	private Context mContext;
	/**
	 * The array index is the tab position: initData and the tab click listener both map positions
	 * 0 to 6 onto a status code for the server.
	 */
	private String[] titles = { "全部", "待付款", "待咨询", "待发货", "待收货", "待评价", "已完成" };
	private ArrayList<OrderInfo> mOrderList;
	private OrderAdapter mAdapter;
	private TitleAdapter mTitleAdapter;

	private ImageButton mIbLeft;
	private HorizontalListView mHoriListview;
	private PullToRefreshListView mPlvOrder;
	/**
	 * Zero-based page number sent to the server; page 0 replaces mOrderList, and any higher page
	 * appends to it.
	 */
	private int mCurrentPage;
	private String id;
	private int mGGNumber = 0;//如果订单中有广场商城的订单，根据订单id查询消费码和物流信息
	/**
	 * Counts detail replies of any outcome in the current pass; processOver compares it with
	 * mGGNumber, and both are reset at the start of each pass.
	 */
	private int mGGHadProcess = 0;
	/**
	 * Status filter for getOrders; the empty string means no orderStatus field is sent, so all
	 * orders are listed.
	 */
	private String mStatus = "";
	/**
	 * Filled by getOrderInfo just before showDialogs reads it, so the queue dialog always uses the
	 * most recent reply.
	 */
	private Therapy mTherpy;
	private Handler mHandler = null;
	private String mLogisticsName;//物流名称
	private String mLogisticsNum;//物流订单号

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		mContext = this;
		// Runs on the main thread: message 0 scrolls the tab strip, and message 1 pushes the
		// finished order list into the adapter.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					try
					{
						// Offsets are 130 per tab, so tab "4" scrolls the strip to 520; a
						// non-numeric obj only prints the exception.
						int pos = Integer.parseInt((String) msg.obj);
						mHoriListview.scrollTo(pos * 130);
					} catch (Exception ex)
					{
						ex.printStackTrace();
					}

					break;
				case 1:
					// Posted either right away when no type "0" orders exist, or by processOver
					// once every detail reply has been counted.
					mAdapter.setList(mOrderList);
					break;
				default:
					break;
				}
			}
		};
		// initView must come before initData, because initData calls the title adapter.
		// initAdapter must run before onResume, whose getOrders fills mOrderList.
		initView();
		initInstance();
		initData();
		initAdapter();
		initListener();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume also runs after returning from payment, comment or detail screens, so the list
		// always reloads from page 0.
		mCurrentPage=0;
		getOrders();
	}

	private void initView()
	{
		mIbLeft = (ImageButton) findViewById(R.id.ib_comm_head_left);
		mIbLeft.setVisibility(View.VISIBLE);

		mHoriListview = (HorizontalListView) findViewById(R.id.hor_listview);
		mPlvOrder = (PullToRefreshListView) findViewById(R.id.plv_order);
		// Only pull-up is allowed at first; the refresh listeners switch to BOTH after the first
		// pull.
		mPlvOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPlvOrder.setEmptyView(findViewById(R.id.linNodata));
		TextView vNoListData = (TextView) findViewById(R.id.vNoListData);
		vNoListData.setText("暂无订单记录");
		// The title adapter gets a fixed-size list backed by the titles array.
		List<String> list = Arrays.asList(titles);
		mTitleAdapter = new TitleAdapter(mContext, list);
		mHoriListview.setAdapter(mTitleAdapter);
	}

	private void initInstance()
	{
	}

	private void initData()
	{
		setCommonTitle("我的订单");
		// The "Id" extra picks the starting tab. Each branch highlights that tab, schedules a
		// scroll to it 300 ms later, and sets the matching status; any other value keeps the ""
		// status and sets no tab.
		id = getIntent().getStringExtra("Id");
		if (id.equals("0"))
		{
			mTitleAdapter.setNowPos(0);
			Message hms_msg = mHandler.obtainMessage();
			hms_msg.what = 0;
			hms_msg.obj = "0";
			mHandler.sendMessageDelayed(hms_msg, 300);
			mStatus = "";
		}
		else if (id.equals("1"))
		{
			mTitleAdapter.setNowPos(1);
			Message hms_msg = mHandler.obtainMessage();
			hms_msg.what = 0;
			hms_msg.obj = "1";
			mHandler.sendMessageDelayed(hms_msg, 300);
			mStatus = "0";
		}
		else if (id.equals("2"))
		{
			mTitleAdapter.setNowPos(2);
			Message hms_msg = mHandler.obtainMessage();
			hms_msg.what = 0;
			hms_msg.obj = "2";
			mHandler.sendMessageDelayed(hms_msg, 300);
			mStatus = "9";
		}
		else if (id.equals("3"))
		{
			mTitleAdapter.setNowPos(3);
			Message hms_msg = mHandler.obtainMessage();
			hms_msg.what = 0;
			hms_msg.obj = "3";
			mHandler.sendMessageDelayed(hms_msg, 300);
			mStatus = "1";

		}
		else if (id.equals("4"))
		{
			mTitleAdapter.setNowPos(4);
			Message hms_msg = mHandler.obtainMessage();
			hms_msg.what = 0;
			hms_msg.obj = "4";
			mHandler.sendMessageDelayed(hms_msg, 300);
			mStatus = "2";
		}
		else if (id.equals("5"))
		{
			mTitleAdapter.setNowPos(5);
			Message hms_msg = mHandler.obtainMessage();
			hms_msg.what = 0;
			hms_msg.obj = "5";
			mHandler.sendMessageDelayed(hms_msg, 300);
			mStatus = "3";
		}
		else if (id.equals("6"))
		{
			mTitleAdapter.setNowPos(6);
			Message hms_msg = mHandler.obtainMessage();
			hms_msg.what = 0;
			hms_msg.obj = "6";
			mHandler.sendMessageDelayed(hms_msg, 300);
			mStatus = "3";
		}

		// No fetch here; the first request comes from onResume, which runs after onCreate.
		mCurrentPage = 0;

	}

	private void initAdapter()
	{
		// The adapter is built on this same list object, which getOrders later clears and refills.
		mOrderList = new ArrayList<OrderInfo>();
		mAdapter = new OrderAdapter(mContext, mOrderList);
		mPlvOrder.setAdapter(mAdapter);

		mAdapter.setOrderCallback(new OrderCallBack() {

			//删除订单
			@Override
			public void delOrder(final MallOrder bean) {

				//显示删除确定对话框
				SMAleartDialog.showSMAleartDialog(mContext, "温馨提示", "确认删除", "确定", "取消", new SMAleartDialog.SMAleartDialogClick() {

					//确定--删除订单
					@Override
					public void leftClick() {

						//判断是用户还是专家
						ServerUrlEnum url;
						// Experts and ordinary users delete through different server endpoints;
						// both requests carry the same token, clientId and orderId form.
						if (UserSingleton.getInstance().getUserType().equals("expert")) {
							//专家删除订单
							url = ServerUrlEnum.EXPERT_DEL_ORDER;
						} else {
							//用户删除订单
							url = ServerUrlEnum.ORDER_DEL;
						}
						//创建表单，删除订单
						HashMap<String, Object> reMap = new HashMap<String, Object>();
						// The token and ucode come from shared preferences on every request, so a
						// fresh login is picked up without restarting this screen.
						reMap.put("token", SharedPreferencesUtil.get(mContext, "token"));
						reMap.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
						reMap.put("orderId", bean.getOrderId());
						//发送请求，并且显示加载框
						new HttpTask(mContext).excutePosetRequest(url, reMap, true, new HttpCallBack() {
							@Override
							public void callAll() {

							}

							//订单删除成功
							@Override
							public void callSuccess(String result) {

								//重新从网络中加载数据
								mCurrentPage = 0;
								// After a delete the list reloads from page 0, so pages loaded
								// earlier are dropped.
								getOrders();
							}
						});
					}

					//取消--不做任何操作
					@Override
					public void rightClick() {

					}
				});
			}

			@Override
			public void cancelOrder(MallOrder bean)
			{
				HashMap<String, Object> reMap = new HashMap<>();
				reMap.put("token", SharedPreferencesUtil.get(mContext, "token"));
				reMap.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
				reMap.put("orderId", bean.getOrderId());
				new HttpTask(mContext).excutePosetRequest(ServerUrlEnum.ORDER_CANCEL, reMap, true, new HttpCallBack() {
					@Override
					public void callAll()
					{
					}

					@Override
					public void callSuccess(String result)
					{
						// Cancel, like confirm below, sends no dialog first and reloads page 0 on
						// success.
						mCurrentPage = 0;
						getOrders();
					}
				});

			}

			@Override
			public void confirmOrder(MallOrder bean)
			{
				HashMap<String, Object> reMap = new HashMap<String, Object>();
				reMap.put("token", SharedPreferencesUtil.get(mContext, "token"));
				reMap.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
				reMap.put("orderId", bean.getOrderId());
				new HttpTask(mContext).excutePosetRequest(ServerUrlEnum.ORDER_GET_GOODS, reMap, true, new HttpCallBack() {
					@Override
					public void callAll()
					{
					}

					@Override
					public void callSuccess(String result)
					{
						mCurrentPage = 0;
						getOrders();
					}
				});
			}

			@Override
			public void payOrder(OrderInfo bean)
			{
				// The payment screen gets only the order id and total amount.
				Intent intent = new Intent(mContext, PayActivity.class);
				intent.putExtra("orderId", bean.getOrderId());
				intent.putExtra("totalAmount", bean.getTotalAmount());
				startActivity(intent);

			}

			@Override
			public void queueOrder(OrderInfo bean)
			{
				// Fetches the order's therapy record; its success callback opens the queue dialog.
				getOrderInfo(bean.getOrderId());
			}

			@Override
			public void connectOrder(OrderInfo bean)
			{
				// Dials the same fixed number for every order.
				CommonUtil.makePhone("400-0000000", mContext);
			}

			@Override
			public void logisticsOrder(OrderInfo bean)
			{
				// The logistics name and number are stored in fields before being passed to the
				// express screen.
				mLogisticsName = bean.getPassName();
				mLogisticsNum = bean.getPassSn();
				Intent intent = new Intent(context, ExpressActivity.class);
				intent.putExtra("logisticsname", mLogisticsName);
				intent.putExtra("logisticsnum", mLogisticsNum);
				startActivity(intent);
			}

			@Override
			public void judgeOrder(OrderInfo bean)
			{
				Intent intent = new Intent(MyOrderActivity.this, CommentActivity.class);
				intent.putExtra("orderId", bean.getOrderId());
				intent.putExtra("type", bean.getType());
				intent.putExtra("reviewId", bean.getReviewId());
				// Only type "7" orders also pass the expert id, under the key "goodsId".
				if (bean.getType().equals("7"))
				{
					intent.putExtra("goodsId", bean.getExpertId());
				}
				startActivity(intent);
			}

			@Override
			public void addjudgeOrder(OrderInfo bean)
			{

			}
		});
	}

	private void initListener()
	{
		mHoriListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tab mapping repeats initData: positions 5 and 6 both send status "3".
				mTitleAdapter.setNowPos(position);

				if (position == 0)
				{
					mStatus = "";
				}
				else if (position == 1)
				{
					mStatus = "0";
				}
				else if (position == 2)
				{
					// This tab sends "9", the same as opening on tab 2 through initData.
					mStatus = "9";
				}
				else if (position == 3)
				{
					mStatus = "1";
				}
				else if (position == 4)
				{
					mStatus = "2";
				}
				else if (position == 5)
				{
					mStatus = "3";
				}
				else if (position == 6)
				{
					mStatus = "3";
				}

				// Switching tabs always starts again from page 0, so the old list is replaced
				// instead of appended to.
				mCurrentPage = 0;
				getOrders();

			}
		});
		mPlvOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The first pull of either kind enables both directions from then on.
				mPlvOrder.setMode(PullToRefreshBase.Mode.BOTH);
				mCurrentPage = 0;
				getOrders();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				mPlvOrder.setMode(PullToRefreshBase.Mode.BOTH);
				// Pull-up asks for the next page, and getOrders appends that reply.
				mCurrentPage += 1;
				getOrders();
			}
		});
		mPlvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The item is re-read from the adapter for each use; orders with no type end in
				// the toast below.
				if ((OrderInfo) parent.getAdapter().getItem(position) != null
						&& ((OrderInfo) parent.getAdapter().getItem(position)).getType() != null)
				{
					String status = ((OrderInfo) parent.getAdapter().getItem(position)).getType();
					// Routing by type: "0" opens nothing, "3" opens the medicine order detail, "9"
					// opens the special order detail, and every other type opens the general
					// detail screen with both id and type.
					if (status.equals("0"))
					{

					} else if (status.equals("3")) {
						//如果是现在药呀订单，则跳转到现在药呀订单详情
						Intent intent = new Intent(context, XYY_MedicineOrderDetailActivity.class);
						intent.putExtra("id", ((OrderInfo) parent.getAdapter().getItem(position)).getOrderId());
						startActivity(intent);
					} else if (status.equals("9"))
					{
						Intent intent = new Intent(MyOrderActivity.this, SpecalOrderDetailActivity.class);
						intent.putExtra("id", ((OrderInfo) parent.getAdapter().getItem(position)).getOrderId());
						startActivity(intent);
					} else
					{
						Intent intent = new Intent(MyOrderActivity.this, OrderDeatilActivity.class); // 跳转到订单详情界面
						intent.putExtra("id", ((OrderInfo) parent.getAdapter().getItem(position)).getOrderId());
						intent.putExtra("type", ((OrderInfo) parent.getAdapter().getItem(position)).getType());
						startActivity(intent);
					}
				}
				else
				{
					Application.getInstance().showToast("type 属性为空");
				}

			}
		});
		mIbLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void getOrders()
	{
		// Each call writes a new map into the activity's shared map field; getOrderInfo overwrites
		// that same field.
		map = new HashMap<String, Object>();
		// The page is sent as an int, while pageSize is sent as the string "10".
		map.put("page", mCurrentPage);
		map.put("pageSize", "10");
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		// Tab 0 ("全部") leaves mStatus empty, so no orderStatus key is sent.
		if (!TextUtils.isEmpty(mStatus))
		{
			map.put("orderStatus", mStatus);
		}
		httpTask.excutePosetRequest(ServerUrlEnum.GET_ALL_ORDERLIST, map, true, new HttpCallBack() {
			@Override
			public void callAll()
			{
				// callAll stops the pull-to-refresh spinner. The adapter is not updated here but
				// later, through message 1.
				mPlvOrder.onRefreshComplete();
			}

			@Override
			public void callSuccess(String result)
			{
				InnerUtils.Log("DDD", "订单详情：mStatus=" + mStatus + result);
				JSONObject orderResult = JSON.parseObject(result);
				List<OrderInfo> listResult;
				// Page 0 replaces the list contents, for example after a tab change or a delete;
				// any later page is appended to what is shown.
				if (mCurrentPage == 0)
				{
					listResult = JsonUtility.fromList(orderResult.getString("info"), "listItems", OrderInfo.class);
					mOrderList.clear();
					mOrderList.addAll(listResult);
				}
				else
				{
					mOrderList.addAll(JsonUtility.fromList(orderResult.getString("info"), "listItems", OrderInfo.class));
				}
				// The adapter has not been told about the new data yet; processInnerList decides
				// when message 1 is sent.
				processInnerList();

			}

		});
	}

	private void processInnerList() {

		// Both counters restart for every page reply, so replies from an earlier pass cannot
		// finish this one.
		mGGNumber = 0;
		mGGHadProcess = 0;
		//有几个广场商城包邮订单就需要有几次访问
		if (mOrderList.size() > 0) {
			for (int j = 0; j < mOrderList.size(); j++) {
				OrderInfo mOrder = mOrderList.get(j);
				// First pass: count the type "0" orders, after trimming the type, to know how many
				// detail replies to wait for.
				if (mOrder != null && mOrder.getType() != null && mOrder.getType().trim().equals("0")) {
					mGGNumber++;
				}
			}
		}

		if (mOrderList.size() > 0 && mGGNumber != 0) {
			//挨个查询广场商城包邮订单的消费码和物流信息
			if (mOrderList != null && mOrderList.size() > 0) {
				// Second pass: one ORDER_DETAIL request per type "0" order, with no loading
				// dialog, because many requests may run at once.
				for (int i = 0; i < mOrderList.size(); i++) {
					final OrderInfo mOrder = mOrderList.get(i);
					if (mOrder.getType() != null && mOrder.getType().equals("0")) {
						HashMap<String, Object> reMap = new HashMap<String, Object>();
						reMap.put("token", SharedPreferencesUtil.get(mContext, "token"));
						reMap.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
						reMap.put("orderId", mOrder.getOrderId());
						httpTask.excutePosetRequest(ServerUrlEnum.ORDER_DETAIL, reMap, false, new HttpCallBack() {
							@Override
							public void callAll() {

							}

							@Override
							public void callNoInternet() {
								// No network, unknown errors and failures each count as a finished
								// reply, so one bad request cannot keep the list from ever
								// showing.
								mGGHadProcess++;
								processOver();
							}

							@Override
							public void callUnKnown() {
								mGGHadProcess++;
								processOver();
							}

							@Override
							public void callFiled(String result) {
								mGGHadProcess++;
								processOver();
							}

							@Override
							public void callSuccess(String result) {
								// Counting happens before parsing, so the reply is counted even if
								// it has no usable info.
								mGGHadProcess++;
								JSON.parseObject(result);
								// The detail is attached to the same OrderInfo object held in
								// mOrderList, so the adapter sees it once message 1 is posted.
								MallOrder mallOrder = JsonUtility.fromBean(result, "info", MallOrder.class);
								if (mallOrder != null) {
									//保存广场商城订单的详情（消费码、物流信息）
									mOrder.setUi_guangchangshops(mallOrder);
								}
								processOver();
							}
						});
					}
				}
			}
		} else {
			//没有广场商城订单，立刻刷新界面数据
			mHandler.sendEmptyMessage(1);
		}

	}

	private void processOver() {
		Log.e("DDD", "************mGGNumber:" + mGGNumber + " mGGHadProcess:" + mGGHadProcess);
		// For example, with 3 type "0" orders the third reply makes 3 == 3 and triggers the single
		// refresh; the first two only log.
		if (mGGNumber == mGGHadProcess) {
			mHandler.sendEmptyMessage(1);
		}
	}


	private void getOrderInfo(String orderid)
	{
		// The orderId entered here is the one the queue check sends to the doctor-order detail
		// endpoint.
		map = new HashMap<String, Object>();
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("orderId", orderid);

		httpTask.excutePosetRequest(ServerUrlEnum.GET_DOCTOR_ORDER_DEATIL, map, true, new HttpCallBack() {

			@Override
			public void callAll()
			{

			}

			@Override
			public void callSuccess(String result)
			{
				JSONObject orderResult = JSON.parseObject(result);
				// The therapy bean is read from the "info" string of the reply.
				mTherpy = JsonUtility.fromBean(orderResult.getString("info"), Therapy.class);
				showDialogs();
			}
		});

	}

	private void showDialogs()
	{
		// A new dialog is built each time this method runs, so repeated taps on queue open
		// separate dialogs.
		final Dialog dialog = new Dialog(MyOrderActivity.this);
		View view = LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.queue_hint, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);


		TextView tv_queue_nums = (TextView) view.findViewById(R.id.tv_queue_nums);
		TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
		TextView btn_joinin = (TextView) view.findViewById(R.id.tv_btn_joinin);
		LinearLayout ll_have_queue = (LinearLayout) view.findViewById(R.id.ll_have_queue);
		LinearLayout ll_none_queue = (LinearLayout) view.findViewById(R.id.ll_none_queue);
		// The join button starts disabled; only the empty-queue branch below turns it on.
		btn_joinin.setClickable(false);

		// A queue number other than "0" means others are still ahead. The number is shown and
		// joining is turned off. Otherwise the wait count shows "0" and joining is turned on.
		if (!TextUtils.isEmpty(mTherpy.getArrayNum()) && !mTherpy.getArrayNum().trim().equals("0"))
		{
			ll_have_queue.setVisibility(View.VISIBLE);
			ll_none_queue.setVisibility(View.GONE);
			tv_queue_nums.setText(mTherpy.getArrayNum());
			btn_joinin.setClickable(false);
			btn_joinin.setEnabled(false);
			btn_joinin.setBackgroundResource(R.drawable.btn_not_enable);
		}
		else
		{
			ll_have_queue.setVisibility(View.GONE);
			ll_none_queue.setVisibility(View.VISIBLE);
			tv_num.setText("0");
			btn_joinin.setClickable(true);
			btn_joinin.setEnabled(true);
			btn_joinin.setBackgroundResource(R.drawable.btn_style);
		}

		btn_joinin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				//进入会议室
				Intent intent = new Intent(mContext, MeetingActivity.class);

				// The meeting id arrives as a string and is passed to MeetingActivity as an int
				// under "meetID".
				int id = Integer.parseInt(mTherpy.getMeetId());
				intent.putExtra("meetID", id);
				startActivity(intent);
				dialog.dismiss();
			}
		});

		dialog.show();

	}
}
