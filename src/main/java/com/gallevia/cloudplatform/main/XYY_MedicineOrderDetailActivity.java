/*
 * Shows one herbal-medicine order, fetched by its id, and offers the actions its status allows.
 * onResume calls getOrderDetail. That method posts the order id with the stored token and client
 * id, parses the reply into mallOrder and a delivery receiver, and calls showOrderDetail, which
 * shows or hides sections and buttons by status. In the priced (OFFERED) state the user chooses
 * delivery or store pickup, a processing type, an address or store, and a coupon; confirm() then
 * sends these and opens payment. The coupon popup and confirm() pass the coupon choice through the
 * "med_flag" preferences file and per-order preference keys. Cancel, delete, confirm-receipt and
 * herb-type changes each post to the server and then reload or close the screen.
 */
package com.gallevia.cloudplatform.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.dialog.SMAleartDialog;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.HttpTask;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.common.utility.UserLoginUtility;
import com.gallevia.cloudplatform.common.view.ShowImageActivity;
import com.gallevia.cloudplatform.main.xyy.BigDecimalUtil;
import com.gallevia.cloudplatform.main.xyy.CouponsAdapter;
import com.gallevia.cloudplatform.main.xyy.DicAdapter;
import com.gallevia.cloudplatform.main.xyy.MallCoupon;
import com.gallevia.cloudplatform.main.xyy.MallOrder;
import com.gallevia.cloudplatform.main.xyy.MallStore;
import com.gallevia.cloudplatform.main.xyy.MedicineOrderItemAdapter;
import com.gallevia.cloudplatform.main.xyy.MedicinePopupWindow;
import com.gallevia.cloudplatform.main.xyy.SecondDicAdapter;
import com.gallevia.cloudplatform.main.xyy.ShowImageAdapter;
import com.gallevia.cloudplatform.main.xyy.SysDataDict;
import com.gallevia.cloudplatform.my.AddressListActivity;
import com.gallevia.cloudplatform.my.bean.MallReceiver;
import com.gallevia.cloudplatform.order.bean.Dic;
import com.gallevia.cloudplatform.order.orderenum.OrderStatusEnum;
import com.gallevia.cloudplatform.pay.PayActivity;
import com.gallevia.cloudplatform.pay.bean.MallGoodsReview;
import com.gallevia.cloudplatform.pay.bean.MallOrderItem;
import com.gallevia.cloudplatform.view.CircleImageView;
import com.gallevia.cloudplatform.view.MyGridView;
import com.gallevia.cloudplatform.view.MyListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Activity that is its own click listener for most rows and buttons; the back button, the two
 * grids and the popup use separate anonymous listeners.
 */
public class XYY_MedicineOrderDetailActivity extends BaseActivity implements View.OnClickListener{


	private TextView tvOrderId;
	private TextView tvOrderStatus;
	private TextView tvUserIntro;
	private MyGridView gvPhoto;
	private MyListView lvMedicine;
	private LinearLayout llTotal;
	private TextView tvToatlNum;
	private TextView tvTotalPrice;
	private TextView tvLinePre;
	private TextView tvLinePost;
	private LinearLayout llIsSend;
	private ImageView ivSend;
	private TextView tvSendPrice;
	private MyGridView gvProcessType;
	private LinearLayout llIntro;
	private TextView tvIntro;
	private LinearLayout llShowAddress;
	/**
	 * The select_ pair holds the tappable herb-type choice shown in the OFFERED state; the show_
	 * pair holds the read-only type label shown in every other state.
	 */
	private View select_zhongyao_whole = null;
	private  View show_zhongyao_whole = null;
	private  TextView mZhongYaoType = null;
	private  View mInnerZhongYao = null;
	private ImageView mInnerZhongYao_Img = null;
	private  View mInnerMianJian = null;
	private ImageView mInnerMianJian_Img = null;

	private TextView tvGetAddress;
	private LinearLayout llAddress;
	private TextView tvReceiverName;
	private TextView tvReceiverAddress;
	private LinearLayout llComment;
	private CircleImageView ivImage;
	private TextView tvName;
	private RatingBar rtbScore;
	private TextView tvData;
	private TextView tvComment;
	private LinearLayout llBottomButton;
	private LinearLayout llConfirmButton;
	private TextView tvCancel;
	private TextView tvChat;
	private TextView tvConfirm;
	private LinearLayout llOrderButton;
	private TextView tvCancelOrder;
	private TextView tvPayOrder;
	private TextView tvConfirmOrder;
	private TextView tvCommentOrder;
	private TextView tvShareOrder;
	private TextView tvDelOrder;

	private LinearLayout mLlMedUseCoupons;
	private LinearLayout mLlShow;
	private LinearLayout mLlShowTotal;
	private TextView mTvMedShowCopons;
	private TextView mTvDivider;
	private TextView mTvPrice;
	private ImageView mIvTake;
	private LinearLayout mLlIsTake;
	private LinearLayout mLlTakeWay;
	private LinearLayout mLlNoAddress;
	private TextView mTvNoAdress;

	private LinearLayout mLlMethod;
	private LinearLayout mLlProcessMethods;

	private TextView mTvExamineLogistics;//查看物流

    /**
     * dicAdapter fills the processing grid read-only, in two columns, once the order is past
     * pricing; secondDicAdapter fills it in four columns while the order is OFFERED and tracks the
     * selected type and its fee.
     */
    private DicAdapter dicAdapter;
	private SecondDicAdapter secondDicAdapter;
	private ShowImageAdapter imageAdapter;
	private MedicineOrderItemAdapter medicineOrderItemAdapter; 

	/**
	 * Read from the "id" extra in initData and sent by every request here except confirm(), which
	 * sends mallOrder.getOrderId() instead.
	 */
	private String orderId;
	private List<MallOrderItem> orderItemList;
	/**
	 * Replaced by each successful detail reply; most click handlers read it directly, so they
	 * expect the first reply to have arrived.
	 */
	private MallOrder mallOrder;
	private List<Dic> dicList;
	private List<String> imageUrls;
	
	private ImageUtility imageUtility;
	/**
	 * Starts as delivery. ll_is_send sets this flag and ll_is_take clears it, so the two rows
	 * behave as one radio pair.
	 */
	private boolean isSend = true;
	/**
	 * Delivery fee taken from the order; showOrderDetail sets it to 0 when the order has no fee or
	 * reading it throws.
	 */
	private double sendFee = 0;
	/**
	 * Key "1" maps to "1" while delivery is chosen, and key "2" maps to the processing-type code
	 * (grid position + 2); confirm() joins the values into postType.
	 */
	private HashMap<String, String> postTypeMap = new HashMap<String, String>();//存放选择的加工方式
	/**
	 * Starts from the order's total amount on every showOrderDetail, then gains the delivery fee
	 * and the processing fee and loses the coupon price as the user picks them. Example: total
	 * 100, sendFee 8 and a processing fee of 5 give 113.
	 */
	private double totalPrice = 0;
	/**
	 * onActivityResult clears this so the next onResume skips one reload and keeps the address or
	 * store just picked; onResume then sets it back. showOrderDetail and initAddress also read it
	 * to tell a fresh load from a return from a picker.
	 */
	private boolean isRefresh = true;

	private static final int REQUEST_HOSPITAL_CATEGORY = 1001;
	private List<MallStore> mCatList;
	private MedicinePopupWindow twoLevelPopupWindow;
	private boolean isSelect = true;
	/**
	 * Each topStore reply appends its stores here.
	 */
	private ArrayList<HashMap<String, String>> storeList= new ArrayList<HashMap<String,String>>();
	/**
	 * Chosen pickup store, under the keys "storeName", "adress" and "phone". topStore fills it
	 * with the first store returned, and onActivityResult fills it from a store picker result.
	 * confirm() sends its name and address for pickup, and tv_confirm refuses pickup while its
	 * name is empty.
	 */
	private HashMap<String,String> selectStore = new HashMap<String, String>();

	
	private SysDataDict sysDataDict;
	private MallReceiver defaultReceiver;
	private MallReceiver getdefaultReceiver;
	
	private Context mContext;
	/**
	 * Per-order coupon marker read from preferences under the order id: "0" when no coupon is
	 * applied and "1" after one was picked in the popup.
	 */
	private String mark;
	/**
	 * Coupon label shown in the coupon row. It is also saved under a key equal to its own text, so
	 * a later get with the same text returns that label.
	 */
	private String couponsinfo;
	private CouponsAdapter mCoupAdapter;
	private ListView mCouponsList;
	
	private String lng;
	private String lat;
	private String mGender;

	/**
	 * Coupons listed by the popup; it builds the list only when this is non-null.
	 */
	private List<MallCoupon> coupons;
	/**
	 * Coupon parsed from a successful detail reply for orders past pricing and shown as
	 * "conditions / price" text in the coupon row.
	 */
	private MallCoupon mallCoupon;
	/**
	 * initView must run before initListener, because the listeners attach to the views it finds.
	 * initData reads the order id before the first onResume fetch uses it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_medicine_order);
		initView();
		initInstance();
		initData();
		initListener();
	}

	/**
	 * Reloads the order each time the screen comes back, except once right after an address or
	 * store pick, so the pick is not overwritten by server data.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isRefresh) {
			getOrderDetail();
		}else {
			isRefresh = true;
		}
	}
	
	/**
	 * 初始化View
	 */
	private   View   mBack = null;
	/**
	 * Binds every view once. mBack is the header's left button, which initListener wires to
	 * finish().
	 */
	private void initView() {
		mBack = findViewById(R.id.ib_comm_head_left);
		tvOrderId = (TextView) findViewById(R.id.tv_order_id);
		tvOrderStatus = (TextView) findViewById(R.id.tv_status);
		tvUserIntro = (TextView) findViewById(R.id.tv_user_intro);
		gvPhoto = (MyGridView) findViewById(R.id.gv_photo);
		lvMedicine = (MyListView) findViewById(R.id.lv_medicine);
		llTotal = (LinearLayout) findViewById(R.id.ll_total);
		tvToatlNum = (TextView) findViewById(R.id.tv_total_num);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		tvLinePre = (TextView) findViewById(R.id.tv_line_pre);
		tvLinePost = (TextView) findViewById(R.id.tv_line_post);
		llIsSend = (LinearLayout) findViewById(R.id.ll_is_send);
		ivSend = (ImageView) findViewById(R.id.iv_send);
		tvSendPrice = (TextView) findViewById(R.id.tv_send_price);
		gvProcessType = (MyGridView) findViewById(R.id.gv_process_type);
		llIntro = (LinearLayout) findViewById(R.id.ll_intro);
		tvIntro = (TextView) findViewById(R.id.tv_intro);
		llShowAddress = (LinearLayout) findViewById(R.id.ll_show_address);
		select_zhongyao_whole = findViewById(R.id.select_zhongyao_whole);
		show_zhongyao_whole   = findViewById(R.id.show_zhongyao_whole);
		mZhongYaoType         = (TextView)findViewById(R.id.show_zhongyao_type);
		mInnerZhongYao        = findViewById(R.id.inner_zhongyao);
		mInnerZhongYao_Img    = (ImageView)findViewById(R.id.inner_zhongyao_img);
		mInnerMianJian        = findViewById(R.id.inner_mianjian);
		mInnerMianJian_Img    = (ImageView)findViewById(R.id.inner_mianjian_img);
		tvGetAddress = (TextView) findViewById(R.id.tv_get_address);
		llAddress = (LinearLayout) findViewById(R.id.ll_address);
		tvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
		tvReceiverAddress = (TextView) findViewById(R.id.tv_receiver_address);
		llComment = (LinearLayout) findViewById(R.id.ll_comment);
		ivImage = (CircleImageView) findViewById(R.id.iv_image);
		tvName = (TextView) findViewById(R.id.tv_name);
		rtbScore = (RatingBar) findViewById(R.id.rtb_score);
		tvData = (TextView) findViewById(R.id.tv_data);
		tvComment = (TextView) findViewById(R.id.tv_comment);
		llBottomButton = (LinearLayout) findViewById(R.id.ll_bottom_button);
		llConfirmButton = (LinearLayout) findViewById(R.id.ll_confirm_button);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvChat = (TextView) findViewById(R.id.tv_chat);
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		llOrderButton = (LinearLayout) findViewById(R.id.ll_order_button);
		tvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
		tvPayOrder = (TextView) findViewById(R.id.tv_pay_order);
		tvConfirmOrder = (TextView) findViewById(R.id.tv_confirm_order);
		tvCommentOrder = (TextView) findViewById(R.id.tv_comment_order);
		tvShareOrder = (TextView) findViewById(R.id.tv_share_order);
		tvDelOrder = (TextView) findViewById(R.id.tv_del_order);
		mLlMedUseCoupons = (LinearLayout)findViewById(R.id.ll_use_medCoupons);
		
		mTvMedShowCopons = (TextView)findViewById(R.id.tv_medcoupon);
		mLlShow = (LinearLayout)findViewById(R.id.ll_show_way);
		mLlShowTotal = (LinearLayout)findViewById(R.id.ll_show_total);
		mTvDivider = (TextView)findViewById(R.id.tv_divider);
		mTvPrice = (TextView)findViewById(R.id.tv_price);
		
		mIvTake = (ImageView)findViewById(R.id.iv_take);
		mLlIsTake = (LinearLayout)findViewById(R.id.ll_is_take);
		mLlTakeWay = (LinearLayout)findViewById(R.id.ll_take_way);
		mLlNoAddress = (LinearLayout)findViewById(R.id.ll_medicine_address);
		mTvNoAdress  = (TextView)findViewById(R.id.tv_show_medicine_address);
		
		mLlProcessMethods = (LinearLayout)findViewById(R.id.ll_processing_methods);//加工方法
		mLlMethod = (LinearLayout)findViewById(R.id.process_methods);

		mTvExamineLogistics = (TextView)findViewById(R.id.tv_examine_logistics);//查看物流
	}

	/**
	 * Image loader for the reviewer avatar, with R.mipmap.iconic as its placeholder.
	 */
	private void initInstance() {
		imageUtility = new ImageUtility(R.mipmap.iconic);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// orderId stays null if the launching intent has no "id" extra, and the requests then send
		// that null.
		setCommonTitle("拿中药订单详情");
		orderId = getIntent().getStringExtra("id");
	}
	
	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		// Attaches this activity as the click handler for the order rows and buttons dispatched in
		// onClick.
		llIsSend.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tvChat.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		llAddress.setOnClickListener(this);
		tvGetAddress.setOnClickListener(this);
		mInnerZhongYao.setOnClickListener(this);
		mInnerMianJian.setOnClickListener(this);

		tvPayOrder.setOnClickListener(this);
		tvConfirmOrder.setOnClickListener(this);
		tvCancelOrder.setOnClickListener(this);
		tvDelOrder.setOnClickListener(this);
		tvCommentOrder.setOnClickListener(this);
		tvShareOrder.setOnClickListener(this);
		mLlMedUseCoupons.setOnClickListener(this);
		mLlIsTake.setOnClickListener(this);
		mLlNoAddress.setOnClickListener(this);
		// Opens the tapped photo full-screen. imageUrls holds the same comma-split list the grid
		// adapter shows, so the grid position indexes it directly.
		gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(XYY_MedicineOrderDetailActivity.this, ShowImageActivity.class);
				intent.putExtra("url", imageUrls.get(position));
				intent.putExtra("from", "order");
				startActivity(intent);
			}
		});
		// Picks or clears a processing type, and only while the order is OFFERED. The fee read
		// before setNowPos is taken off the total; when a type is still selected afterwards, the
		// fee read after it is added. Example: total 108, old fee 5, new type fee 10 at position 1
		// gives 108 − 5 + 10 = 113, and key "2" becomes "3".
		gvProcessType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mallOrder.getOrderStatus().equals(OrderStatusEnum.OFFERED.getCode())) {
					double preTypeFee = secondDicAdapter.getPreFee();
					secondDicAdapter.setNowPos(position);
					// A position of -1 after setNowPos means no type is selected, so only the old
					// fee is removed and key "2" is dropped, letting confirm() send no processing
					// type.
					if (secondDicAdapter.getNowPos()==-1) {
						totalPrice = BigDecimalUtil.sub(totalPrice, preTypeFee);
						postTypeMap.remove("2");
					}else {
						totalPrice = BigDecimalUtil.sub(totalPrice, preTypeFee);
						preTypeFee = secondDicAdapter.getPreFee();
						totalPrice = BigDecimalUtil.add(totalPrice, preTypeFee);
						postTypeMap.put("2", (position+2)+"");
					}
					tvTotalPrice.setText("合计：￥"+totalPrice);
				}
			}
		});
		
		// Header back button closes the screen without saving any local choices.
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Carrier name and tracking number, copied from mallOrder just before the tracking screen
	 * opens.
	 */
	private String mLogisticsName;
	private String mLogisticsNum;
	
    // 选择中药
	private void selectChange(int index){
		// Index 0 matches traditionalType 0 (the herbal label) and 1 the other type. Picking the
		// current type sends nothing. Only the order id is posted, so the index decides whether to
		// send a request but not what is sent. A non-empty "msg" in the reply is shown in a dialog
		// and stops there; an empty or missing msg goes on to saveChange.
		if (mallOrder.getTraditionalType() == index) {
			return;
		}
		map = new HashMap<String, Object>();
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("orderId", orderId);
		httpTask.excutePosetRequest(ServerUrlEnum.SELECT_CHANGE_DEDICAL, map, true, new HttpCallBack() {
			
			@Override
			public void callAll() {
				
			}
			
			@Override
			public void callSuccess(String result) {
				if (result != null) {
					Log.e("DDD", "选择中药结果:"+result);
				    // The reply's "msg" must be a string or absent; the cast fails on any other
				    // JSON type.
				    String msg = (String)JSON.parseObject(result).get("msg");	
                    if (msg!=null && msg.trim().length()>0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(XYY_MedicineOrderDetailActivity.this);
						builder.setTitle("温馨提示");
						builder.setMessage(msg);
						builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.show();
					}else {
						saveChange();
					}
				}
			}
		});	
	}
	
	
	// 保存中药替换
	private void saveChange(){
		// Posts the same three fields to the save endpoint and reloads the order after any
		// successful reply, whatever its content, so the type labels follow the server.
		map = new HashMap<String, Object>();
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("orderId", orderId);
		httpTask.excutePosetRequest(ServerUrlEnum.SAVE_CHANEG_DETAICAL, map, true, new HttpCallBack() {
			
			
			@Override
			public void callAll() {
				
			}
			@Override
			public void callSuccess(String result) {
				Log.e("DDD","保存中药替换结果:"+result);
				getOrderDetail();
			}
		});
	}
	
	/**
	 * Dispatches the clicks registered in initListener by view id. Ids not listed fall to default
	 * and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Herb-type switching is allowed only while the order is OFFERED or waiting for payment;
		// in other states the tap does nothing.
		case R.id.inner_zhongyao: // 中药替换
			if(mallOrder != null && (mallOrder.getOrderStatus() == OrderStatusEnum.OFFERED.getCode() || mallOrder.getOrderStatus() == OrderStatusEnum.WAITPAYMENT.getCode())){
				selectChange(0);
			}
			break;
		case R.id.inner_mianjian:  //免煎替换
			if(mallOrder != null && (mallOrder.getOrderStatus() == OrderStatusEnum.OFFERED.getCode() || mallOrder.getOrderStatus() == OrderStatusEnum.WAITPAYMENT.getCode())){
				selectChange(1);
			}
			break;
		// Returns at once when delivery is already chosen, so the delivery fee is added only on a
		// switch from pickup. Example: total 100 with sendFee 8 becomes 108, and key "1" is put
		// into postTypeMap.
		case R.id.ll_is_send:
			
			if (isSend) {
				break;
			}
			isSend = !isSend;
			if (isSend) {
				ivSend.setImageResource(R.mipmap.icon_choice_pre);
				tvGetAddress.setVisibility(View.GONE);
				llAddress.setVisibility(View.VISIBLE);
				totalPrice = BigDecimalUtil.add(totalPrice, sendFee);
				postTypeMap.put("1","1");
				
				mIvTake.setImageResource(R.mipmap.icon_choice);
				tvSendPrice.setText("￥"+sendFee);
			}else {
				ivSend.setImageResource(R.mipmap.icon_choice);
				tvGetAddress.setVisibility(View.VISIBLE);
				llAddress.setVisibility(View.GONE);
				totalPrice = BigDecimalUtil.sub(totalPrice, sendFee);
				postTypeMap.remove("1");
				
				mIvTake.setImageResource(R.mipmap.icon_choice_pre);
				
				tvSendPrice.setText("");
			}
			tvTotalPrice.setText("合计：￥"+totalPrice);
			break;
			
			
		// Returns at once when pickup is already chosen. Otherwise topStore requests nearby
		// stores; its reply fills the store text later, after the toggle below has already run.
		case R.id.ll_is_take:
			if (!isSend) {
				break;
			}
			topStore();
			isSend = !isSend;
			if (isSend) {
				
				ivSend.setImageResource(R.mipmap.icon_choice_pre);
				if (defaultReceiver == null) {
					llAddress.setVisibility(View.GONE);
					mLlNoAddress.setVisibility(View.VISIBLE);
				}else {
					llAddress.setVisibility(View.VISIBLE);
					mLlNoAddress.setVisibility(View.GONE);
				}
				tvGetAddress.setVisibility(View.GONE);
				totalPrice = BigDecimalUtil.add(totalPrice, sendFee);
				postTypeMap.put("1","1");
				
				mIvTake.setImageResource(R.mipmap.icon_choice);
				tvSendPrice.setText("￥"+sendFee);
			}else {
				ivSend.setImageResource(R.mipmap.icon_choice);
				tvGetAddress.setVisibility(View.VISIBLE);
				llAddress.setVisibility(View.GONE);
				mLlNoAddress.setVisibility(View.GONE);
				// Removes the fee added for delivery, e.g. 108 − 8 gives back 100, and drops key
				// "1" so confirm() no longer sends delivery.
				totalPrice = BigDecimalUtil.sub(totalPrice, sendFee);
				postTypeMap.remove("1");
				
				mIvTake.setImageResource(R.mipmap.icon_choice_pre);
				
				tvSendPrice.setText("");
			}
			tvTotalPrice.setText("合计：￥"+totalPrice);
			break;
			
			
		case R.id.ll_use_medCoupons:
			showPopwindow();
			break;
		// Opens the address list for a result only while the order is OFFERED; in any other state
		// the row is hidden and made unclickable.
		case R.id.ll_medicine_address:
			if (mallOrder.getOrderStatus()==OrderStatusEnum.OFFERED.getCode()) {
				Intent intent = new Intent(context, AddressListActivity.class);
				intent.putExtra("toResult", true);
				startActivityForResult(intent, ProjectConstant.ADDRESS_REQUESTCODE);
			}else {
				mLlNoAddress.setVisibility(View.GONE);
				mLlNoAddress.setClickable(false);
				Application.getInstance().showToast("当前不是已划价状态，不能选择地址");
			}
			break;
		// The store list uses the same request code as the address list, so onActivityResult tells
		// them apart by whether the result has a store name.
		case R.id.tv_get_address:
			if (mallOrder.getOrderStatus()==OrderStatusEnum.OFFERED.getCode()) {
				Intent intent = new Intent(context, XYY_ShowStoreListActivity.class);
				intent.putExtra("toResult", true);
				startActivityForResult(intent, ProjectConstant.ADDRESS_REQUESTCODE);
			}else {
				llShowAddress.setClickable(false);
			}
			break;
			
		// Outside the OFFERED state the address row just stops taking clicks.
		case R.id.ll_address:
			if (mallOrder.getOrderStatus()==OrderStatusEnum.OFFERED.getCode()) {
				Intent intent = new Intent(context, AddressListActivity.class);
				intent.putExtra("toResult", true);
				startActivityForResult(intent, ProjectConstant.ADDRESS_REQUESTCODE);
			}else {
				llAddress.setClickable(false);
			}
			
			break;
		case R.id.tv_cancel:
			cancelOrder();
			break;
		case R.id.tv_chat:
			beforegotoChat();
			break;
		// Checks run in order: pickup needs a store name, then delivery needs a receiver. A failed
		// check shows a toast and stops before any request.
		case R.id.tv_confirm:
			if (TextUtils.isEmpty(selectStore.get("storeName")) && !isSend) {
				ToastUtility.showToast(context, "请选择距您最近的自提门店");
				return;
			}
			if (defaultReceiver == null && isSend) {
				ToastUtility.showToast(context, "请选择收货地址");
				return;
			}
			// Herbal orders (traditionalType 0) with no processing type ask first. Accepting the
			// dialog calls confirm() directly.
			if (TextUtils.isEmpty(postTypeMap.get("2")) && mallOrder.getTraditionalType()==0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("温馨提示");
				builder.setMessage("若不选择加工方式，将默认为无需加工，是否继续下单?");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirm();
					}
				});
				builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.show();
				
				return;
			}
			
			confirm();
			break;
		case R.id.tv_cancel_order:
			cancelOrder();
				
			break;
		// Pays with the locally held total; outside the OFFERED state it equals the order's total
		// amount set in showOrderDetail.
		case R.id.tv_pay_order:
			Intent intent = new Intent(context, PayActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("totalAmount", totalPrice+"");
			intent.putExtra("payordertype", "zhongyao");
			startActivity(intent);
			break;
		// Confirming receipt asks first; only the positive button calls confirmOrder.
		case R.id.tv_confirm_order:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("是否确认收货?");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					confirmOrder();
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			builder.show();
			
			break;
		case R.id.tv_del_order:
				delOrder();
			break;
		case R.id.tv_comment_order:
			Intent intentComent = new Intent(context, XYY_CommentMedicineOrderActivity.class);
			intentComent.putExtra("orderId", orderId);
			startActivity(intentComent);
			break;
		// Share needs a logged-in user, detected by a non-empty stored "ucode"; without one a
		// login dialog is shown instead.
		case R.id.tv_share_order:
			
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(context,"ucode"))) {
				UserLoginUtility.showLoginDialog(this, null);
			}else {
				share();
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles results from both the address list and the store list, since both use
	 * ADDRESS_REQUESTCODE. Only ADDRESS_RESULTCODE carries an "addressBean".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ProjectConstant.ADDRESS_REQUESTCODE && resultCode == ProjectConstant.ADDRESS_RESULTCODE) {
			MallReceiver prevReceiver = defaultReceiver;
			// The detail address is copied into the address field because initAddress and
			// confirm() read getAddress().
			defaultReceiver = (MallReceiver) data.getSerializableExtra("addressBean");
			defaultReceiver.setAddress(defaultReceiver.getDetailAddress());
			if (defaultReceiver.getStoreName() != null) { // 选择的自提门店
				selectStore.put("storeName", defaultReceiver.getStoreName());
				selectStore.put("adress", defaultReceiver.getAdress());
				selectStore.put("phone", defaultReceiver.getPhone());
			}
			// Must be cleared before initAddress so that, in pickup mode, the store text is read
			// from the picked result and not from selectStore, and so onResume skips the reload
			// that would follow.
			isRefresh = false;
			
			initAddress();
			// A picked store is kept in selectStore only; the delivery receiver stays as before.
			if (defaultReceiver.getStoreName() != null) {
				defaultReceiver = prevReceiver;
			}
			
		}else if(resultCode == RESULT_CANCELED && data == null) {

			
			// A cancel with no data clears the receiver first. Delivery mode therefore shows the
			// add-address prompt, and pickup mode shows the store row without changing its text.
			// isRefresh stays true here, so onResume reloads the order and may rebuild the
			// receiver from it.
			defaultReceiver = null;
			if (isSend) {
				tvGetAddress.setVisibility(View.GONE);
				if (defaultReceiver == null) {
					llAddress.setVisibility(View.GONE);
					mLlNoAddress.setVisibility(View.VISIBLE);
					mTvNoAdress.setText("您还没有添加收货地址,请点击此处添加");
				}else if(defaultReceiver.getName() == null || defaultReceiver.getAddress() == null ){
					llAddress.setVisibility(View.GONE);
					mLlNoAddress.setVisibility(View.VISIBLE);
					mTvNoAdress.setText("您还没有添加收货地址,请点击此处添加");
				}else {
					llAddress.setVisibility(View.VISIBLE);
					mLlNoAddress.setVisibility(View.GONE);
					tvReceiverName.setText("收货人:" + defaultReceiver.getName());
					tvReceiverAddress.setText("收货地址:" + defaultReceiver.getAddress());
				}
			}else {
				llAddress.setVisibility(View.GONE);
				mLlNoAddress.setVisibility(View.GONE);
				tvGetAddress.setVisibility(View.VISIBLE);
				if(defaultReceiver != null){
					tvGetAddress.setText("取药门店:" + defaultReceiver.getStoreName() + "\n"
							+ "取药地址:" + defaultReceiver.getAdress() + "\n"
			                + "联系电话：" + defaultReceiver.getPhone());
				}
			}
		}
		
	}
	
	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		// Fetches the order and, on success, updates mallOrder, the coupon row and
		// defaultReceiver, then redraws everything through showOrderDetail.
		map = new HashMap<String, Object>();
		map.put("token", SharedPreferencesUtil.get(context,"token"));
		map.put("clientId", SharedPreferencesUtil.get(context,"ucode"));
		map.put("orderId", orderId);
		httpTask.excutePosetRequest(ServerUrlEnum.ORDER_DETAIL, map, true, new HttpCallBack() {
			
			@Override
			public void callAll() {
			}
			
			@Override
			public void callSuccess(String result) {

				JSONObject object = JSON.parseObject(result);

				// A "msg" of "1" means "info" holds separate "order" and "coupon" objects; any
				// other msg means "info" is the order itself and no coupon came back.
				if (((String)object.get("msg")).equals("1")) {
					mallOrder = JsonUtility.fromBean(object.getString("info"), "order", MallOrder.class);
					// Coupon text is shown only once the order is past pricing. Example:
					// conditions 100 and price 10 give a label reading spend 100, minus 10.
					if(mallOrder.getOrderStatus() != OrderStatusEnum.OFFERED.getCode()
							&& mallOrder.getOrderStatus() != OrderStatusEnum.WAITOFFER.getCode()){ //用券了
						mallCoupon = JsonUtility.fromBean(object.getString("info"), "coupon", MallCoupon.class);
						mLlMedUseCoupons.setVisibility(View.VISIBLE);
						mTvMedShowCopons.setText("满"+mallCoupon.getConditions()+"元，减"+mallCoupon.getPrice()+"元");
					}
				}else{
					mallOrder = JsonUtility.fromBean(result, "info", MallOrder.class);

					if(mallOrder != null && mallOrder.getOrderStatus() != OrderStatusEnum.OFFERED.getCode()
							&& mallOrder.getOrderStatus() != OrderStatusEnum.WAITOFFER.getCode()){
						mLlMedUseCoupons.setVisibility(View.VISIBLE);
						mTvMedShowCopons.setText("无可用优惠券");
					}
					
				}

				// The receiver is rebuilt only when the order has both an address and a name;
				// otherwise the previous defaultReceiver, or null, is kept.
				if (mallOrder != null) {
					if (!TextUtils.isEmpty(mallOrder.getAddress()) && !TextUtils.isEmpty(mallOrder.getName())) {
						defaultReceiver = new MallReceiver();
						defaultReceiver.setPhone(mallOrder.getPhone());

						defaultReceiver.setAddress(mallOrder.getAddress());
					    defaultReceiver.setName(mallOrder.getName());
					    // 保存cityId
						try {
							// Integer.parseInt throws NumberFormatException for null as well as
							// non-numeric text, so a missing city id just leaves cityId unset.
							defaultReceiver.setCityId(Integer.parseInt(mallOrder.getCityId()));
						} catch (NumberFormatException e) {
						}
					}

					showOrderDetail();
				}
			}
		});
	}
	
	/**
	 * 根据不同的订单状态显示订单
	 */
	private void showOrderDetail() {
		
		// A missing send fee throws inside the try and is treated as 0.
		try {
			sendFee = mallOrder.getSendFee().doubleValue();
		} catch (Exception e) {
			sendFee =0F;
		}

		// Decides the subtotal label: once the order is past pricing, the subtotal already
		// includes processing or delivery fees.
		boolean isSubXiaoJ = false; // 是否计算小计，订单状态不为已划价时有用

		// In the OFFERED state the herb type can still be changed, so the selectable pair shows
		// with its check icons matching traditionalType; other states show a fixed label.
		if (mallOrder.getOrderStatus() == OrderStatusEnum.OFFERED.getCode()) { // 已划价
			select_zhongyao_whole.setVisibility(View.VISIBLE);
			show_zhongyao_whole.setVisibility(View.GONE);
			isSubXiaoJ = false;
			if (mallOrder.getTraditionalType()==0) {
				mInnerZhongYao_Img.setImageResource(R.mipmap.icon_choice_pre);
				mInnerMianJian_Img.setImageResource(R.mipmap.icon_choice);
			}else{
				mInnerZhongYao_Img.setImageResource(R.mipmap.icon_choice);
				mInnerMianJian_Img.setImageResource(R.mipmap.icon_choice_pre);
			}
		}else{
			select_zhongyao_whole.setVisibility(View.GONE);
			show_zhongyao_whole.setVisibility(View.VISIBLE);
			isSubXiaoJ = true;
			if (mallOrder.getTraditionalType()==0) {
				mZhongYaoType.setText("药剂类型：中草药");
			}else{
				mZhongYaoType.setText("药剂类型：免煎中药");
			}
		}
		
		tvOrderId.setText("单号" + mallOrder.getOrderSn());
		tvOrderStatus.setText(mallOrder.getOrderStatusName());
		tvUserIntro.setText("用户备注"+" " + mallOrder.getMemo());
		// Images arrive as one comma-separated string. For example, "a.jpg,b.jpg" gives two grid
		// cells, and imageUrls stays unset when the string is empty.
		if (!TextUtils.isEmpty(mallOrder.getImages())) {
			imageUrls = new ArrayList<String>();
			String[] urls = mallOrder.getImages().split(",");
			for (String url : urls) {
				imageUrls.add(url);
			}
			imageAdapter = new ShowImageAdapter(context,imageUrls);
			gvPhoto.setAdapter(imageAdapter);
			gvPhoto.setVisibility(View.VISIBLE);
		}else {
			gvPhoto.setVisibility(View.GONE);
		}
		// 订单商品列表
		orderItemList = mallOrder.getGoodsList();
		medicineOrderItemAdapter = new MedicineOrderItemAdapter(context, orderItemList);
		// Unit prices are hidden while the order still waits for pricing.
		if (mallOrder.getOrderStatus() != OrderStatusEnum.WAITOFFER.getCode()) { // 待划价状态下不显示单价
			medicineOrderItemAdapter.setIsShowPrice(true);
		}
		lvMedicine.setAdapter(medicineOrderItemAdapter);
		
		// An order waiting for pricing has no total, coupon, delivery choice or buttons yet, so
		// all of those sections are hidden and nothing below runs.
		if (mallOrder.getOrderStatus() == OrderStatusEnum.WAITOFFER.getCode()) { // 待划价
			llTotal.setVisibility(View.GONE);
			llIntro.setVisibility(View.GONE);
			llComment.setVisibility(View.GONE);
			llBottomButton.setVisibility(View.GONE);
			mLlMedUseCoupons.setVisibility(View.GONE);
			mTvDivider.setVisibility(View.GONE);
			mLlShow.setVisibility(View.GONE);
			mLlShowTotal.setVisibility(View.GONE);
		}else {
			
			DecimalFormat fnum = new  DecimalFormat("###0.00");  
			double price = 0;
			int n = mallOrder.getProductTotalQuantity();
			
			for (int j = 0; j < mallOrder.getGoodsList().size(); j++) {
				price += Double.parseDouble(mallOrder.getGoodsList().get(j).getPrice().toString());
			}
			
			if (isSubXiaoJ) {
				mTvPrice.setText("小计(含加工或配送费用)：￥" + mallOrder.getTotalAmount());
			}else {
				mTvPrice.setText("小计：￥" + mallOrder.getTotalAmount());
			}
			mLlShowTotal.setVisibility(View.VISIBLE);
			llTotal.setVisibility(View.VISIBLE);
			llIntro.setVisibility(View.VISIBLE);
			llComment.setVisibility(View.GONE);
			llBottomButton.setVisibility(View.VISIBLE);
			// The total is reset from the server on each redraw, so fees added later in the
			// OFFERED branch are counted once per load and do not pile up.
			totalPrice = mallOrder.getTotalAmount().doubleValue();
			
			mTvDivider.setVisibility(View.VISIBLE);
			
			// The processing choice is dropped because the type grid receives a new adapter below.
			postTypeMap.remove("2");
			tvToatlNum.setText("数量 X" + mallOrder.getProductTotalQuantity());
			tvTotalPrice.setText("合计：￥" + totalPrice);
			tvIntro.setText(mallOrder.getDes());
			tvGetAddress.setText("取药地址:" + mallOrder.getBnytAddr());
			// Draws the address rows for the current isSend before the status branches, which may
			// then override their visibility.
			initAddress();
            
			// Past pricing, delivery and processing can no longer change, so the choice rows are
			// hidden and the grid shows the stored types read-only.
			if (mallOrder.getOrderStatus() != OrderStatusEnum.OFFERED.getCode()) { // 不为已划价状态
				mLlNoAddress.setVisibility(View.GONE);
				if (mallOrder.getTraditionalType()==0) {
					mLlProcessMethods.setVisibility(View.VISIBLE);
					mLlShow.setVisibility(View.GONE);
					mLlMethod.setVisibility(View.VISIBLE);				
				}else {
					mLlProcessMethods.setVisibility(View.GONE);
				}
				mLlTakeWay.setVisibility(View.GONE);
				tvLinePre.setVisibility(View.GONE);
				tvLinePost.setVisibility(View.GONE);
				llIsSend.setVisibility(View.GONE);

				// A null type list becomes empty so the adapter and the loop below can run.
				dicList = mallOrder.getList();
				if (dicList == null) {
					dicList = new ArrayList<Dic>();
				}

				dicAdapter = new DicAdapter(context, dicList);
				gvProcessType.setNumColumns(2);
				gvProcessType.setAdapter(dicAdapter);
				llShowAddress.setVisibility(View.VISIBLE);
				
				boolean isSelSend = false;
				
				// The order counts as delivered when any stored type is named "送药"; then the
				// receiver row shows in place of the pickup address.
				for (Dic dic : dicList) {
					if (dic.getName().equals("送药")) {
						isSelSend = true;
						break;
					}
				}
				
				if (isSelSend) {
					tvGetAddress.setVisibility(View.GONE);
					llAddress.setVisibility(View.VISIBLE);
				}else {
					tvGetAddress.setVisibility(View.VISIBLE);
					llAddress.setVisibility(View.GONE);
				}
				llConfirmButton.setVisibility(View.GONE);
				llOrderButton.setVisibility(View.VISIBLE);

				// Waiting for payment: cancel and pay are offered and the coupon row is shown but
				// not clickable.
				if (mallOrder.getOrderStatus() == OrderStatusEnum.WAITPAYMENT.getCode()) { // 待付款 
					mLlMedUseCoupons.setVisibility(View.VISIBLE);
					mLlMedUseCoupons.setClickable(false);
					tvCancelOrder.setVisibility(View.VISIBLE);
					tvPayOrder.setVisibility(View.VISIBLE);
					tvConfirmOrder.setVisibility(View.GONE);
					tvDelOrder.setVisibility(View.GONE);
					tvCommentOrder.setVisibility(View.GONE);
					tvShareOrder.setVisibility(View.GONE);
					mLlProcessMethods.setVisibility(View.VISIBLE);
					mLlShow.setVisibility(View.GONE);
					mLlMethod.setVisibility(View.VISIBLE);
				} else if (mallOrder.getOrderStatus() == OrderStatusEnum.WAITRECEIVED
						.getCode()) { // 待收货
					tvCancelOrder.setVisibility(View.GONE);
					tvPayOrder.setVisibility(View.GONE);
					tvConfirmOrder.setVisibility(View.VISIBLE);
					tvDelOrder.setVisibility(View.GONE);
					tvCommentOrder.setVisibility(View.GONE);
					tvShareOrder.setVisibility(View.GONE);
					mLlMedUseCoupons.setVisibility(View.VISIBLE);
					mLlMedUseCoupons.setClickable(false);
					// The logistics button shows only when the post type contains "送药". Its action
					// depends on the carrier data: a missing carrier name or number gives one
					// toast, a number shorter than 10 characters (e.g. "12345") gives another, and
					// anything else opens tracking.
					if (mallOrder.getPostType().contains("送药")) {
						mTvExamineLogistics.setVisibility(View.VISIBLE);
					}else {
						mTvExamineLogistics.setVisibility(View.GONE);
					}
					if (TextUtils.isEmpty(mallOrder.getPassName()) || TextUtils.isEmpty(mallOrder.getPassSn())) {
						mTvExamineLogistics.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Application.getInstance().showToast("暂无物流信息！");
							}
						});
					}else {
						if (mallOrder.getPassSn().length()<10) {
							mTvExamineLogistics.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Application.getInstance().showToast("物流单号有误，请联系客服！");
								}
							});
						}else {
							mTvExamineLogistics.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									mLogisticsName = mallOrder.getPassName();
									mLogisticsNum = mallOrder.getPassSn();
									Intent intent = new Intent(context, XYY_Expressage.class);
									intent.putExtra("logisticsname", mLogisticsName);
									intent.putExtra("logisticsnum", mLogisticsNum);
									// Passes the first order image, when there is one, along with
									// the carrier and the tracking number.
									if (imageUrls != null && !imageUrls.isEmpty()) {
										intent.putExtra("imgurl", imageUrls.get(0));
									}
									startActivity(intent);
								}
							});
						}
					}
					
					mLlProcessMethods.setVisibility(View.VISIBLE);
					mLlShow.setVisibility(View.GONE);
					mLlMethod.setVisibility(View.VISIBLE);
				} else if (mallOrder.getOrderStatus() == OrderStatusEnum.WAITDELIVER.getCode()) { // 待发货
					mLlMedUseCoupons.setVisibility(View.VISIBLE);
                    mLlMedUseCoupons.setClickable(false);
					tvPayOrder.setVisibility(View.GONE);
					tvCancelOrder.setVisibility(View.GONE);
					tvConfirmOrder.setVisibility(View.GONE);
					
					mLlProcessMethods.setVisibility(View.VISIBLE);
					mLlShow.setVisibility(View.GONE);
					mLlMethod.setVisibility(View.VISIBLE);
					
				} else if (mallOrder.getOrderStatus() == OrderStatusEnum.FINISHED.getCode()) { // 已完成

					mLlProcessMethods.setVisibility(View.VISIBLE);
					mLlShow.setVisibility(View.GONE);
					mLlMethod.setVisibility(View.VISIBLE);
					
					tvCancelOrder.setVisibility(View.GONE);
					tvPayOrder.setVisibility(View.GONE);
					tvConfirmOrder.setVisibility(View.GONE);
					mLlMedUseCoupons.setVisibility(View.VISIBLE);
					mLlMedUseCoupons.setClickable(false);
					if (mallOrder.getReviewStatus() == 0) {
						tvCommentOrder.setVisibility(View.VISIBLE);
						tvDelOrder.setVisibility(View.VISIBLE);
					}else {
						
						tvDelOrder.setVisibility(View.VISIBLE);
						tvCommentOrder.setVisibility(View.GONE);
						llComment.setVisibility(View.VISIBLE);
						MallGoodsReview review = mallOrder.getOrderReview();
						imageUtility.showImage(review.getAvatar(), ivImage);
						tvName.setText(review.getUserName());
						// The score is shown on a bar with a maximum of 5.
						rtbScore.setMax(5);
						rtbScore.setProgress(review.getScore());
						tvData.setText(review.getFormattedAddTime());
						tvComment.setText(review.getContent());
					}
					
					tvShareOrder.setVisibility(View.VISIBLE);
					mTvExamineLogistics.setVisibility(View.GONE);
				} else if (mallOrder.getOrderStatus() == OrderStatusEnum.CANCELED
						.getCode()) { // 已取消
					// Cancelled: only delete is offered, and the coupon row is hidden.
					tvCancelOrder.setVisibility(View.GONE);
					tvPayOrder.setVisibility(View.GONE);
					tvConfirmOrder.setVisibility(View.GONE);
					tvDelOrder.setVisibility(View.VISIBLE);
					tvCommentOrder.setVisibility(View.GONE);
					tvShareOrder.setVisibility(View.GONE);
					mLlMedUseCoupons.setVisibility(View.GONE);
					
					mLlProcessMethods.setVisibility(View.VISIBLE);
					mLlMethod.setVisibility(View.VISIBLE);
					tvLinePost.setVisibility(View.VISIBLE);
					
					if (mallOrder == null) return;
					// An empty-string name means pickup, so the pickup address is shown. A
					// non-null name and address show the receiver; otherwise the add-address
					// prompt shows.
					if (mallOrder.getName() != null && mallOrder.getName().equals("")) { //正常取药
						tvGetAddress.setVisibility(View.VISIBLE);
						tvGetAddress.setText("取药地址:" + mallOrder.getBnytAddr());
					}else {
						if (mallOrder.getName()!=null && mallOrder.getAddress()!=null) {
							tvGetAddress.setVisibility(View.GONE);
							llShowAddress.setVisibility(View.VISIBLE);
							llAddress.setVisibility(View.VISIBLE);
							tvReceiverName.setText("收货人:" + mallOrder.getName());
							tvReceiverAddress.setText("收货地址:" + mallOrder.getAddress());
						}else {
							llAddress.setVisibility(View.GONE);
							mLlNoAddress.setVisibility(View.VISIBLE);
							mTvNoAdress.setText("您还没有添加收货地址,请点击此处添加");
						}
						return;
					}
				}

			} else { // 否则为已划价状态

				// A fresh load resets the coupon state: the order's marker becomes "0", the label
				// becomes the no-coupon text, and the "med_flag" file is emptied. After a return
				// from a picker, the saved marker and label are read back, so a coupon picked
				// before choosing an address survives.
				if (isRefresh) {
					couponsinfo = "无可用优惠券";
					SharedPreferencesUtil.save(XYY_MedicineOrderDetailActivity.this, mallOrder.getOrderId(), "0");
					SharedPreferencesUtil.save(XYY_MedicineOrderDetailActivity.this, couponsinfo, couponsinfo);
					Context mContext = this.mContext;
					SharedPreferences shf = getSharedPreferences("med_flag",MODE_PRIVATE);
					SharedPreferences.Editor editor = shf.edit();
					editor.clear();
					editor.commit();
				} else {
					mark  = SharedPreferencesUtil.get(this, mallOrder.getOrderId());

					couponsinfo = SharedPreferencesUtil.get(this, couponsinfo);
				}
					mTvMedShowCopons.setText(couponsinfo);
				
				
				
				mLlTakeWay.setVisibility(View.VISIBLE);
				if (mallOrder.getTraditionalType()==0) {
					mLlProcessMethods.setVisibility(View.VISIBLE);
					mLlMethod.setVisibility(View.VISIBLE);
					mLlShow.setVisibility(View.VISIBLE);
				}else {
					mLlProcessMethods.setVisibility(View.GONE);
				}
				mLlMedUseCoupons.setVisibility(View.VISIBLE);
				tvLinePre.setVisibility(View.VISIBLE);
				tvLinePost.setVisibility(View.VISIBLE);
				llIsSend.setVisibility(View.VISIBLE);

				// isSend is a field kept across reloads. When it is true, the fee is added to the
				// freshly reset total, e.g. 100 + 8 gives 108, and key "1" is put back, because
				// the delivery toggle's earlier addition was lost when the total was reset.
				if (isSend) {
					ivSend.setImageResource(R.mipmap.icon_choice_pre);
					tvGetAddress.setVisibility(View.GONE);
					if (defaultReceiver != null) {
						llAddress.setVisibility(View.VISIBLE);
						mLlNoAddress.setVisibility(View.GONE);
					}else {
						llAddress.setVisibility(View.GONE);
						mLlNoAddress.setVisibility(View.VISIBLE);
					}
					
					totalPrice = BigDecimalUtil.add(totalPrice, sendFee);
					postTypeMap.put("1","1");
				}else {
					tvGetAddress.setVisibility(View.VISIBLE);
					llAddress.setVisibility(View.GONE);
				}
				tvTotalPrice.setText("合计：￥"+totalPrice);
				if (isSend) {
					tvSendPrice.setText("￥"+sendFee);
				}else {
					tvSendPrice.setText("");
				}
				
				dicList = mallOrder.getList();
				if (dicList == null) {
					dicList = new ArrayList<Dic>();
				}
	            
				// Four selectable columns here, against two read-only columns in the states past
				// pricing.
				secondDicAdapter = new SecondDicAdapter(context, dicList);
				gvProcessType.setNumColumns(4);
				gvProcessType.setAdapter(secondDicAdapter);
				llShowAddress.setVisibility(View.VISIBLE);
				llConfirmButton.setVisibility(View.VISIBLE);
				llOrderButton.setVisibility(View.GONE);
				
				// Called at the end of the OFFERED redraw.
				getCoupons();
			}

		}
	}
	
	/**
	 * Adds up the integer part of each type's price and subtracts that sum from the total.
	 * Example: total 120.5 with prices 10.8 and 5.2 gives 120.5 − (10 + 5) = 105.5. If anything
	 * throws, the value reached so far is returned without the subtraction; a null list returns 0.
	 */
	private double getSubXiaoJNumber(List<Dic> tempDics,BigDecimal total){
		double n = 0;
		try {
			for (Dic item : tempDics) {
				n=n+item.getPrice().intValue();
			}
			double t = total.doubleValue();
			n = t - n;
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return n;
	}
	
    /**
     * Delivery shows the receiver row only when a receiver exists with both a name and an address;
     * otherwise it shows the add-address prompt. Pickup hides both rows and shows the store text.
     */
    private void initAddress(){
    	if (isSend) {
			tvGetAddress.setVisibility(View.GONE);
			if (defaultReceiver == null) {
				llAddress.setVisibility(View.GONE);
				mLlNoAddress.setVisibility(View.VISIBLE);
				mTvNoAdress.setText("您还没有添加收货地址,请点击此处添加");
			}else if(defaultReceiver.getName() == null || defaultReceiver.getAddress() == null ){
				llAddress.setVisibility(View.GONE);
				mLlNoAddress.setVisibility(View.VISIBLE);
				mTvNoAdress.setText("您还没有添加收货地址,请点击此处添加");
			}else {
				llAddress.setVisibility(View.VISIBLE);
				mLlNoAddress.setVisibility(View.GONE);
				tvReceiverName.setText("收货人:" + defaultReceiver.getName());
				tvReceiverAddress.setText("收货地址:" + defaultReceiver.getAddress());
			}
		}else {
			llAddress.setVisibility(View.GONE);
			mLlNoAddress.setVisibility(View.GONE);
			tvGetAddress.setVisibility(View.VISIBLE);
			// 取药门店初始化
			if (isRefresh) {
				// On a fresh load the text comes from selectStore. After a pick, onActivityResult
				// calls this method while defaultReceiver still holds the picked store, before
				// restoring the previous receiver.
				tvGetAddress.setText("取药门店："+ selectStore.get("storeName") + "\n"
						+ "取药地址："+ selectStore.get("adress") + "\n"
						+ "联系电话："+ selectStore.get("phone"));
			}else{
				if(defaultReceiver != null){
					tvGetAddress.setText("取药门店:" + defaultReceiver.getStoreName() + "\n"
							+ "取药地址:" + defaultReceiver.getAdress() + "\n"
							+ "联系电话：" +defaultReceiver.getPhone());
				}
				
			}
			
		}
	}
	
	/**
	 * Chat is not open yet; the tap only shows a toast.
	 */
	private void beforegotoChat() {
		Application.getInstance().showToast("聊天界面暂未开放");
    }
	
	/**
	 * 确定下单前的操作
	 */
	private void confirm() {
		// Builds the order submission from the current choices, posts it, and opens payment on
		// success.
		map = new HashMap<String, Object>();
		map.put("orderId", mallOrder.getOrderId());
		map.put("type", CategotyTypeEnum.CLASS_DRUG.getLevel());
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		// Joins the postTypeMap values with commas and cuts the trailing comma. Example: delivery
		// plus type 3 gives "1,3", in HashMap iteration order; an empty map sends "".
		String postType = "";
		Set<String> keySet = postTypeMap.keySet();
		if (postTypeMap.size() > 0) {
			for (String key : keySet) {
				postType += postTypeMap.get(key) + ",";
			}
			postType = postType.substring(0, postType.length() - 1);
		}
		map.put("postType", postType);
		// Delivery uses the receiver's phone and city id; pickup uses the logged-in user's phone
		// and the stored "cityId" preference.
		map.put("phone", isSend? defaultReceiver.getPhone() : UserSingleton.getInstance().getSysUser().getPhone());
		if (isSend) {
			map.put("cityId",defaultReceiver.getCityId());
		} else {
			String cityId = SharedPreferencesUtil.get(
					context, "cityId");
			map.put("cityId", cityId);
		}
		// Delivery sends the receiver address and name; pickup sends the chosen store's name and
		// address under different keys.
		if (isSend) {
			map.put("address", defaultReceiver.getAddress());
			map.put("name", defaultReceiver.getName());
		}else {
			map.put("deliveryadr", selectStore.get("storeName"));
			map.put("storeadr", selectStore.get("adress"));
		}
		// takeFlag is 1 for delivery and 2 for pickup.
		map.put("takeFlag", isSend? 1 : 2);
		Context mContext = this.mContext;
		// The coupon id comes from the "med_flag" preferences written by the coupon popup, and is
		// empty when that file holds no selection.
		SharedPreferences shf = getSharedPreferences("med_flag",MODE_PRIVATE);
		couponsinfo = SharedPreferencesUtil.get(XYY_MedicineOrderDetailActivity.this, couponsinfo);
		if (shf.getString("med_flag","") == "1") {
			map.put("couponId", shf.getString("medId",""));
		}else{
			map.put("couponId", "");
		}
		httpTask.excutePosetRequest(ServerUrlEnum.MEDICINE_CONFIRM, map, true, new HttpCallBack() {
			
			@Override
			public void callAll() {
			}
			
			@Override
			public void callSuccess(String result) {
				// The payment screen gets the order id from the reply and the total computed on
				// this screen.
				ToastUtility.showToast(context, "操作成功");
				MallOrder order = JsonUtility.fromBean(result, "info", MallOrder.class);
				Intent intent = new Intent(context, PayActivity.class);
				intent.putExtra("orderId", order.getOrderId());
				intent.putExtra("totalAmount", totalPrice+"");
				intent.putExtra("payordertype", "zhongyao");
				startActivity(intent);
			}
		});
		// All values were already copied into map before this point, so emptying "med_flag" here
		// does not change what the request sends; it only keeps the choice from being reused.
		SharedPreferences.Editor editor = shf.edit();
		editor.clear();
		editor.commit();
	}


	/**
	 * 确认收货
	 */
	public void confirmOrder() {
		// Uses its own local map and HttpTask, then reloads so the order shows its received state.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("token", SharedPreferencesUtil.get(context,"token"));
		map.put("clientId", SharedPreferencesUtil.get(context,"ucode"));
		map.put("orderId", orderId);
		HttpTask httpTask = new HttpTask(context);
		httpTask.excutePosetRequest(ServerUrlEnum.ORDER_GET_GOODS, map, true, new HttpCallBack() {
			
			@Override
			public void callAll() {
			}
			
			@Override
			public void callSuccess(String result) {
				getOrderDetail();
			}
		});
	}
	
	/**
	 * 取消订单
	 */
	private void cancelOrder() {
		// After the server accepts the cancel, the reload redraws the order in its cancelled
		// state.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("token", SharedPreferencesUtil.get(context,"token"));
		map.put("clientId", SharedPreferencesUtil.get(context,"ucode"));
		map.put("orderId", orderId);
		httpTask.excutePosetRequest(ServerUrlEnum.ORDER_CANCEL, map, true, new HttpCallBack() {
			
			@Override
			public void callAll() {
			}
			
			@Override
			public void callSuccess(String result) {
				getOrderDetail();
			}
		});
	}
	
	/**
	 * 删除订单
	 */
	private void delOrder() {
		// leftClick sends the delete request and closes the screen on success; rightClick does
		// nothing.
		SMAleartDialog.showSMAleartDialog(context, "温馨提示", "确认删除", "确定", "取消", new SMAleartDialog.SMAleartDialogClick() {
			
			@Override
			public void rightClick() {
			}
			
			@Override
			public void leftClick() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("token", SharedPreferencesUtil.get(context,"token"));
				map.put("clientId", SharedPreferencesUtil.get(context,"ucode"));
				map.put("orderId", orderId);
				httpTask.excutePosetRequest(ServerUrlEnum.ORDER_DEL, map, true, new HttpCallBack() {
					
					@Override
					public void callAll() {
					}
					
					@Override
					public void callSuccess(String result) {
						finish();
					}
				});
			}
		});
	}
	
	/**
	 * 分享
	 */
	private void share() {
		// Sharing is not open yet; the tap only shows a toast.
		Application.getInstance().showToast("中药到家 分享 暂未开通");
	}
	
	/**
	 * Posts the stored lat and lng to fetch pickup stores. The first store in the reply becomes
	 * selectStore and fills the pickup text; a reply without an "info" array changes nothing.
	 */
	private void topStore(){
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("lat", SharedPreferencesUtil.get(context, "lat"));
		map.put("lng", SharedPreferencesUtil.get(context, "lng"));
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		httpTask.excutePosetRequest(ServerUrlEnum.MEDICINE_ADDRESS, map, true, new HttpCallBack() {
			
			@Override
			public void callAll() {
			}
			
			@Override
			public void callSuccess(String result) {
				JSONArray jsonArray = JSON.parseObject(result).getJSONArray("info");
				if(jsonArray != null){					
					int size = jsonArray.size();
					
					for (int i = 0; i < size; i++) {
						HashMap<String, String> store = new HashMap<String, String>();
						JSONObject obj = jsonArray.getJSONObject(i);
						store.put("adress", obj.getString("adress"));
						store.put("storeName", obj.getString("storeName"));
						store.put("phone", obj.getString("phone"));
						storeList.add(store);
						if (i==0) {
							tvGetAddress.setText("取药门店："+ obj.getString("storeName") + "\n" + "取药地址："+ obj.getString("adress") + "\n" + "联系电话："+ obj.getString("phone"));
							selectStore = store;
						}
					}
				}
			}
		});
	}
	

	/**
	 * Only writes a log line; it does not fill the coupons field.
	 */
	private void getCoupons(){
        Log.e("DDD", "************:优惠券暂未开通");
	}
	
	/**
	 * 优惠券弹窗
	 */
	private void showPopwindow() {
		// Shows the coupon list in a bottom popup and dims the window to alpha 0.5 while it is
		// open. Its outcome is kept in "med_flag" (selection flag, price, coupon id) and in the
		// per-order marker and label that showOrderDetail and confirm() read.
		getCoupons();
		Context mContext = this.mContext;
		final SharedPreferences shf = getSharedPreferences("med_flag",MODE_PRIVATE);

		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.popuwindow_couponlist, null);
		LinearLayout ll_NoCoupons = (LinearLayout)view.findViewById(R.id.ll_no_usecoupons);

        final PopupWindow window=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setFocusable(true);
        // 弹窗显示时背景变暗
 		WindowManager.LayoutParams params=getWindow().getAttributes();
 		params.alpha=0.5f;
 		getWindow().setAttributes(params);
 		
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        TextView closeWindow = (TextView)view.findViewById(R.id.tv_close);
		couponsinfo = SharedPreferencesUtil.get(getApplicationContext(), couponsinfo);

		// The marker was saved as "0" on the last fresh load or by a previous clear, and as "1"
		// after a coupon was picked.
		mark = SharedPreferencesUtil.get(getApplicationContext(), mallOrder.getOrderId());
		
		// With no coupon applied, picking one subtracts its price from the total. With one already
		// applied (else branch), picking another only records it and leaves the total unchanged.
		if (mark.equals("0")) {
			ll_NoCoupons.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Clearing the coupon adds the stored price back when a selection is recorded,
					// e.g. 103 + 10 gives 113, and then empties "med_flag" and resets the marker
					// to "0".
					String ucode = shf.getString("isSelect","");
					String coupons_price = shf.getString("coupons_price", "");
					if (ucode == "select") {
						
						totalPrice = BigDecimalUtil.add(totalPrice,Double.parseDouble(coupons_price));
						tvTotalPrice.setText("合计：￥"+totalPrice);
					}else
					{
						tvTotalPrice.setText("合计：￥"+totalPrice);
					}
					SharedPreferences.Editor editor = shf.edit();
					editor.clear();
					editor.commit();
					couponsinfo = "无可用优惠券";
					mTvMedShowCopons.setText(couponsinfo);
					SharedPreferencesUtil.save(getApplicationContext(), couponsinfo, couponsinfo);
					SharedPreferencesUtil.save(getApplicationContext(), mallOrder.getOrderId(), "0");
					window.dismiss();
				}
			});
			if (coupons!=null) {
				mCouponsList = (ListView)view.findViewById(R.id.coupon_list);
				
				mCoupAdapter = new CouponsAdapter(this,coupons);
				mCouponsList.setAdapter(mCoupAdapter);
				mCouponsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
							if (shf.getString("isSelect","") == "select") {
								tvTotalPrice.setText("合计：￥"+totalPrice);
							}else {
								// Only the integer part of the coupon price is subtracted.
								// Example: a price of 9.5 takes 9 off, so 113 becomes 104.
								totalPrice = BigDecimalUtil.sub(totalPrice, coupons.get(position).getPrice().intValue());
								tvTotalPrice.setText("合计：￥"+totalPrice);
							}
						// Records the selection, price and coupon id that confirm() and a later
						// clear read back, then saves the label and sets the order's marker to
						// "1".
						shf.edit().putString("med_flag", "1").commit();
						shf.edit().putString("isSelect", "select").commit();
						shf.edit().putString("coupons_price", coupons.get(position).getPrice().toString()).commit();
								shf.edit().putString("medId",coupons.get(position).getCouponId()).commit();
								couponsinfo = "满"+coupons.get(position).getConditions()+"元，"+"减"+coupons.get(position).getPrice()+"元";
								SharedPreferencesUtil.save(getApplicationContext(), couponsinfo, couponsinfo);
								SharedPreferencesUtil.save(getApplicationContext(), mallOrder.getOrderId(), "1");
								mTvMedShowCopons.setText(couponsinfo);
							window.dismiss();
						}
				});
				
				mCoupAdapter.notifyDataSetChanged();
			}
			
		}else{// 已经选择过优惠券
			// Clearing works as in the branch above; the label is set to the no-coupon text both
			// before and after the preference reset.
			ll_NoCoupons.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					mTvMedShowCopons.setText("无可用优惠券");
					String ucode = shf.getString("isSelect","");
					String coupons_price = shf.getString("coupons_price", "");
					if (ucode == "select") {
						
						totalPrice = BigDecimalUtil.add(totalPrice,Double.parseDouble(coupons_price));
						tvTotalPrice.setText("合计：￥"+totalPrice);
					}else
					{
						tvTotalPrice.setText("合计：￥"+totalPrice);
					}
					SharedPreferences.Editor editor = shf.edit();
					editor.clear();
					editor.commit();
					couponsinfo = "无可用优惠券";
					mTvMedShowCopons.setText(couponsinfo);
					SharedPreferencesUtil.save(getApplicationContext(), couponsinfo, couponsinfo);
					SharedPreferencesUtil.save(getApplicationContext(), mallOrder.getOrderId(), "0");
					window.dismiss();
				}
			});
			if (coupons!=null) {
				mCouponsList = (ListView)view.findViewById(R.id.coupon_list);
				
				mCoupAdapter = new CouponsAdapter(this,coupons);
				mCouponsList.setAdapter(mCoupAdapter);
				mCouponsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
								
						// Both outcomes only redraw the current total, so switching coupons here
						// does not change the amount.
						if (shf.getString("isSelect","") == "select") {
							tvTotalPrice.setText("合计：￥"+totalPrice);
						}
						else {
							tvTotalPrice.setText("合计：￥"+totalPrice);
						}
						shf.edit().putString("med_flag", "1").commit();
						shf.edit().putString("isSelect", "select").commit();
						shf.edit().putString("coupons_price", coupons.get(position).getPrice().toString()).commit();
						shf.edit().putString("medId",coupons.get(position).getCouponId()).commit();
						couponsinfo = "满"+coupons.get(position).getConditions()+"元，"+"减"+coupons.get(position).getPrice()+"元";
						SharedPreferencesUtil.save(getApplicationContext(), couponsinfo, couponsinfo);
						SharedPreferencesUtil.save(getApplicationContext(), mallOrder.getOrderId(), "1");
						mTvMedShowCopons.setText(couponsinfo);
						window.dismiss();
					}
				});
				mCoupAdapter.notifyDataSetChanged();
			}
		}
		
		closeWindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// Restores full window alpha however the popup closes: by the close button, a list pick,
		// the no-coupon row, or losing focus.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
	            WindowManager.LayoutParams params=XYY_MedicineOrderDetailActivity.this.getWindow().getAttributes();
	     		params.alpha=1f;
	     		XYY_MedicineOrderDetailActivity.this.getWindow().setAttributes(params);
				
			}
		});
    	
	}
	
}
