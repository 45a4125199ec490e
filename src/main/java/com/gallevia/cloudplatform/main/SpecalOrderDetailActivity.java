/*
 * Shows one herbal-medicine order, fetched by the "id" extra, and lets the user act on it
 * according to its status. Each onResume requests the detail; the callback stores mallOrder,
 * rebuilds defaultReceiver from the order's name and address, and calls showOrderDetail, which
 * picks the visible sections and buttons. For an OFFERED order the screen is a checkout: the
 * delivery or pickup toggle, the processing grid and the coupon popup all change the shared
 * totalPrice and postTypeMap, which confirm sends before opening payment. For later statuses the
 * buttons cancel, pay, confirm receipt, review or delete the order.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.gallevia.cloudplatform.common.utility.CommonUtil;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The activity is the click listener for most views registered in initListener, and onClick
 * dispatches on the view id; a few views get their own anonymous listeners instead.
 */
public class SpecalOrderDetailActivity extends BaseActivity implements OnClickListener {
    private Context mContext;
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

    private TextView tvGetAddress;
    private LinearLayout llAddress;
    private LinearLayout llShowAddress;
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
    private TextView mTvMedShowCopons;
    private LinearLayout mLlShow;
    private LinearLayout mLlShowTotal;
    private TextView mTvDivider;
    private TextView mTvPrice;
    private LinearLayout mLlNoAddress;
    private TextView mTvNoAdress;

    private LinearLayout mLlProcessMethods;
    private LinearLayout mLlMethod;
    private TextView mTvExamineLogistics;
    private String mLogisticsName;
    private String mLogisticsNum;
    private TextView mRight=null;


    /**
     * Set only in the getOrderDetail callback and replaced on every reload; the status-dependent
     * branches in onClick, showOrderDetail and the popup all read it.
     */
    private MallOrder mallOrder;
    /**
     * Delivery receiver. It is rebuilt from the order's name and address on each load, replaced by
     * an address returned from the picker, and null when none is known; the delivery checks in
     * onClick and confirm test this null.
     */
    private MallReceiver defaultReceiver;
    private MallReceiver getdefaultReceiver;
    private SysDataDict sysDataDict;
    private String lat;
    private String lng;
    private List<MallStore>mCatList;
    private MedicineOrderItemAdapter medicineOrderItemAdapter;
    private ShowImageAdapter imageAdapter;
    private DicAdapter dicAdapter;
    private SecondDicAdapter secondDicAdapter;
    private ImageUtility imageUtility;
    private String orderId;
    private List<MallOrderItem> orderItemList;
    private List<String> imageUrls;
    private List<Dic> dicList;
    /**
     * true means delivery and false means pickup at a store. It starts as delivery, and each tap
     * on the delivery or pickup row flips it.
     */
    private boolean isSend=true;
    /**
     * Delivery fee taken from the order, or 0 when it is missing or unreadable. It is added to or
     * taken from totalPrice each time isSend changes.
     */
    private double sendFee=0;
    /**
     * Key "1" holds the delivery choice and key "2" the processing-type code. confirm joins the
     * values with commas into postType; for example delivery plus grid position 1 gives "1" and
     * "3", sent as "1,3" or "3,1", since HashMap iteration order is not fixed.
     */
    private HashMap<String,String> postTypeMap = new HashMap<>();
    /**
     * Amount shown as 合计 and passed to payment. Each render resets it from the order's total, and
     * the delivery, processing and coupon choices then adjust it in place.
     */
    private double totalPrice=0;
    /**
     * false only between an address result and the next onResume, so returning from a picker does
     * not reload the order and lose the choice. showOrderDetail also uses it to reset or restore
     * coupon state, and initAddress to choose where the pickup text comes from.
     */
    private boolean isRefresh=true;
    private boolean isSelect = true;
    private static final int REQUEST_HOSPITAL_CATEGORY = 1001;
    /**
     * Each topStore reply appends its stores here as maps with "adress", "storeName" and "phone"
     * keys.
     */
    private ArrayList<HashMap<String, String>> storeList = new ArrayList<>();
    /**
     * Current pickup store with keys "storeName", "adress" and "phone". It is filled with the
     * first store from topStore or with the store returned by the store picker. The confirm button
     * refuses pickup while "storeName" is empty.
     */
    private HashMap<String,String>selectStore=new HashMap<>();
    private View mBack = null;
    private View mInnerZhongYao = null;
    private ImageView mInnerZhongYao_Img = null;
    private View mInnerMianJian = null;
    private ImageView mInnerMianJian_Img = null;
    private View select_zhongyao_whole = null;
    private View show_zhongyao_whole = null;
    private TextView mZhongYaoType = null;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_confirm_medicine_order);

        // The order of these calls matters: views are bound before listeners are attached to them,
        // and orderId is read from the intent before onResume sends the first detail request.
        initView();
        initInstance();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the order each time the screen becomes visible, except once right after an
        // address pick. There the flag is only reset, so the picked address is not overwritten by
        // the order's own.
        if(isRefresh) {
            getOrderDetail();
        }else{
            isRefresh=true;
        }
    }

    /**
     * Binds every view, including mIvTake, mLlIsTake and mLlTakeWay, which are declared near the
     * end of the class; initListener relies on all of them being bound.
     */
    private void initView(){
        mBack = findViewById(R.id.ib_comm_head_left);
        tvOrderId=(TextView)findViewById(R.id.tv_order_id);
        tvOrderStatus=(TextView)findViewById(R.id.tv_status);
        tvUserIntro=(TextView)findViewById(R.id.tv_user_intro);
        gvPhoto=(MyGridView)findViewById(R.id.gv_photo);
        lvMedicine=(MyListView)findViewById(R.id.lv_medicine);
        llTotal=(LinearLayout)findViewById(R.id.ll_total);
        tvToatlNum=(TextView)findViewById(R.id.tv_total_num);
        tvTotalPrice=(TextView)findViewById(R.id.tv_total_price);
        tvLinePre=(TextView)findViewById(R.id.tv_line_pre);
        tvLinePost=(TextView)findViewById(R.id.tv_line_post);
        llIsSend=(LinearLayout)findViewById(R.id.ll_is_send);
        ivSend=(ImageView)findViewById(R.id.iv_send);
        tvSendPrice=(TextView)findViewById(R.id.tv_send_price);
        gvProcessType=(MyGridView)findViewById(R.id.gv_process_type);
        llIntro=(LinearLayout)findViewById(R.id.ll_intro);
        tvIntro=(TextView)findViewById(R.id.tv_intro);
        llShowAddress=(LinearLayout)findViewById(R.id.ll_show_address);

        select_zhongyao_whole =findViewById(R.id.select_zhongyao_whole);
        show_zhongyao_whole = findViewById(R.id.show_zhongyao_whole);
        mZhongYaoType = (TextView)findViewById(R.id.show_zhongyao_type);
        mInnerZhongYao = findViewById(R.id.inner_zhongyao);
        mInnerZhongYao_Img = (ImageView) findViewById(R.id.inner_zhongyao_img);
        mInnerMianJian = findViewById(R.id.inner_mianjian);
        mInnerMianJian_Img = (ImageView) findViewById(R.id.inner_mianjian_img);

        tvGetAddress=(TextView)findViewById(R.id.tv_get_address);
        llAddress=(LinearLayout)findViewById(R.id.ll_address);
        tvReceiverName=(TextView)findViewById(R.id.tv_receiver_name);
        tvReceiverAddress=(TextView)findViewById(R.id.tv_receiver_address);
        llComment=(LinearLayout)findViewById(R.id.ll_comment);
        ivImage=(CircleImageView)findViewById(R.id.iv_image);
        tvName=(TextView)findViewById(R.id.tv_name);
        rtbScore=(RatingBar)findViewById(R.id.rtb_score);
        tvData=(TextView)findViewById(R.id.tv_data);
        tvComment=(TextView)findViewById(R.id.tv_comment);
        llBottomButton=(LinearLayout) findViewById(R.id.ll_bottom_button);
        llConfirmButton=(LinearLayout)findViewById(R.id.ll_confirm_button);
        tvCancel=(TextView)findViewById(R.id.tv_cancel);
        tvChat=(TextView)findViewById(R.id.tv_chat);
        tvConfirm=(TextView)findViewById(R.id.tv_confirm);
        llOrderButton=(LinearLayout)findViewById(R.id.ll_order_button);
        tvCancelOrder=(TextView)findViewById(R.id.tv_cancel_order);
        tvPayOrder=(TextView)findViewById(R.id.tv_pay_order);
        tvConfirmOrder=(TextView)findViewById(R.id.tv_confirm_order);
        tvCommentOrder=(TextView)findViewById(R.id.tv_comment_order);
        tvShareOrder=(TextView)findViewById(R.id.tv_share_order);
        tvDelOrder=(TextView)findViewById(R.id.tv_del_order);
        //用户优惠券选择
        mLlMedUseCoupons = (LinearLayout)findViewById(R.id.ll_use_medCoupons);
        //已选择或未使用优惠券
        mTvMedShowCopons=(TextView)findViewById(R.id.tv_medcoupon);
        //自提与送药选择
        mLlShow=(LinearLayout) findViewById(R.id.ll_show_way);
        //小计栏
        mLlShowTotal=(LinearLayout) findViewById(R.id.ll_show_total);
        //选择配送方式与本订单收款的分割线
        mTvDivider=(TextView)findViewById(R.id.tv_divider);
        //本订单收款小计价格
        mTvPrice=(TextView) findViewById(R.id.tv_price);
        //自提与送药选择
        mIvTake=(ImageView) findViewById(R.id.iv_take);
        mLlIsTake=(LinearLayout) findViewById(R.id.ll_is_take);
        mLlTakeWay = (LinearLayout) findViewById(R.id.ll_take_way);
        //地址选择-点击选择地址
        mLlNoAddress = (LinearLayout)findViewById(R.id.ll_medicine_address);
        //已选择地址默认展示
        mTvNoAdress = (TextView)findViewById(R.id.tv_show_medicine_address);
        //加工方式选择
        mLlProcessMethods = (LinearLayout) findViewById(R.id.ll_processing_methods);
        //加工方式列表
        mLlMethod = (LinearLayout)findViewById(R.id.process_methods);
        //查看物流
        mTvExamineLogistics = (TextView)findViewById(R.id.tv_examine_logistics);

        // The header's right text becomes a customer-service button that passes a fixed number to
        // CommonUtil.makePhone.
        mRight = (TextView)findViewById(R.id.txt_comm_head_right);
        mRight.setText("联系客服");
        mRight.setVisibility(View.VISIBLE);

        mRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.makePhone("400-0000000", SpecalOrderDetailActivity.this);
            }
        });

    }


    private  void initInstance(){
        // The loader is used later to put the reviewer's avatar into ivImage.
        imageUtility = new ImageUtility(R.mipmap.iconic);

    }

    private void initData(){
        setCommonTitle("云平台中药到家下单");
        // getOrderDetail, cancel, delete, receipt and herb-type requests all send this id; confirm
        // sends mallOrder's own id instead.
        orderId=getIntent().getStringExtra("id");
    }

    private void initListener(){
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
        // Opens the tapped photo full screen. imageUrls is built in showOrderDetail from the same
        // comma-separated list the grid adapter shows, so positions line up.
        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(SpecalOrderDetailActivity.this, ShowImageActivity.class);
                intent.putExtra("url",imageUrls.get(position));
                intent.putExtra("from","order");
                startActivity(intent);
            }
        });
        // Only an OFFERED order reacts to taps on the processing grid; other statuses show it
        // read-only through DicAdapter.
        gvProcessType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mallOrder.getOrderStatus().equals(OrderStatusEnum.OFFERED.getCode())) {
                    // The fee of the old selection is read before setNowPos changes it, so it can
                    // be taken off the total. A position of -1 afterwards means the tap cleared
                    // the selection and key "2" is dropped.
                    double preTypeFee = secondDicAdapter.getPreFee();
                    secondDicAdapter.setNowPos(position);
                    if (secondDicAdapter.getNowPos() == -1) {
                        totalPrice = BigDecimalUtil.sub(totalPrice, preTypeFee);
                        postTypeMap.remove("2");

                    } else {
                        // Swaps the old fee for the new one. Example: total 100, old fee 5, new
                        // fee 8 gives 100 - 5 = 95, then 95 + 8 = 103.
                        totalPrice = BigDecimalUtil.sub(totalPrice, preTypeFee);
                        preTypeFee = secondDicAdapter.getPreFee();
                        totalPrice = BigDecimalUtil.add(totalPrice, preTypeFee);
                        // The stored code is the grid position plus 2, so position 0 is sent as
                        // "2" and position 1 as "3".
                        postTypeMap.put("2", "" + (position + 2));
                    }
                    tvTotalPrice.setText("合计：￥" + totalPrice);

                }
            }
        });
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Asks the server whether the order's herb form may be switched. Only the order id is sent,
     * never the wanted form. A non-blank msg in the reply is shown in a dialog and ends the flow;
     * otherwise saveChange applies the switch.
     */
    private void selectChange() {
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(context,"token"));
        map.put("clientId", SharedPreferencesUtil.get(context,"ucode"));
        map.put("orderId", orderId);
        httpTask.excutePosetRequest(ServerUrlEnum.SELECT_CHANGE_DEDICAL,map,true,new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                if(result!=null){
                    Log.e("DDD","选择中药结果:"+ result);
                    JSONObject jsonObject = JSON.parseObject(result);
                    String msg = (String) jsonObject.get("msg");
                    // A missing or blank msg counts as permission to switch.
                    if(msg != null && msg.trim().length() > 0){
                        AlertDialog.Builder builder = new AlertDialog.Builder(SpecalOrderDetailActivity.this);
                        builder.setTitle("温馨提示");
                        builder.setMessage(msg);
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                    }else{
                        saveChange();
                    }

                }
            }
        });

    }


    /**
     * Applies the switch on the server, then reloads the order so that the herb-type icons, item
     * list and prices show what the server now holds.
     */
    private void saveChange() {
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(context,"token"));
        map.put("clientId", SharedPreferencesUtil.get(context,"ucode"));
        map.put("orderId", orderId);
        httpTask.excutePosetRequest(ServerUrlEnum.SAVE_CHANEG_DETAICAL,map,true,new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                Log.e("DDD","保存中药替换结果:"+ result);
                getOrderDetail();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.inner_zhongyao:
                // A herb-type button asks the server to switch only when its form is not the
                // current one; the selected icon follows the reloaded order.
                if (mallOrder.getTraditionalType() != 0) {
                    selectChange();
                }
                break;
            // Same rule for the other form: the request is sent only when the order is not already
            // type 1.
            case R.id.inner_mianjian:
                if (mallOrder.getTraditionalType() != 1) {
                    selectChange();
                }
                break;
            // Toggles between delivery and pickup. Delivery adds sendFee and stores "1" under key
            // "1"; pickup undoes both. Example: total 100 and fee 10 show 110 after switching to
            // delivery and 100 again after switching back, because each add is matched by a sub.
            case R.id.ll_is_send:
                isSend=!isSend;
                if(isSend){
                    ivSend.setImageResource(R.mipmap.icon_choice_pre);
                    tvGetAddress.setVisibility(View.GONE);
                    llAddress.setVisibility(View.VISIBLE);
                    totalPrice= BigDecimalUtil.add(totalPrice,sendFee);

                    postTypeMap.put("1","1");
                    //自提与送药选择栏目对应图标
                    mIvTake.setImageResource(R.mipmap.icon_choice);
                    tvSendPrice.setText("￥"+sendFee);

                }else{
                    ivSend.setImageResource(R.mipmap.icon_choice);
                    tvGetAddress.setVisibility(View.VISIBLE);
                    llAddress.setVisibility(View.GONE);
                    totalPrice= BigDecimalUtil.sub(totalPrice,sendFee);

                    postTypeMap.remove("1");
                    //自提与送药选择栏目对应图标
                    mIvTake.setImageResource(R.mipmap.icon_choice_pre);
                    tvSendPrice.setText("");
                }
                tvTotalPrice.setText("合计：￥"+totalPrice);
                break;
            // Every tap first requests the nearby stores, in either direction, and then flips
            // isSend. Unlike the row above, delivery here chooses between the address panel and
            // the add-address prompt depending on whether defaultReceiver is set.
            case R.id.ll_is_take:
                topStore();
                isSend=!isSend;
                if(isSend){
                    ivSend.setImageResource(R.mipmap.icon_choice_pre);
                    if(defaultReceiver == null) {
                        llAddress.setVisibility(View.GONE);
                        mLlNoAddress.setVisibility(View.VISIBLE);
                    }else{
                        llAddress.setVisibility(View.VISIBLE);
                        mLlNoAddress.setVisibility(View.GONE);
                    }
                    tvGetAddress.setVisibility(View.GONE);
                    totalPrice= BigDecimalUtil.add(totalPrice,sendFee);

                    postTypeMap.put("1","1");
                    //自提与送药选择栏目对应图标
                    mIvTake.setImageResource(R.mipmap.icon_choice);
                    tvSendPrice.setText("￥"+sendFee);

                }else{
                    ivSend.setImageResource(R.mipmap.icon_choice);
                    tvGetAddress.setVisibility(View.VISIBLE);
                    llAddress.setVisibility(View.GONE);
                    mLlNoAddress.setVisibility(View.GONE);
                    totalPrice= BigDecimalUtil.sub(totalPrice,sendFee);

                    postTypeMap.remove("1");
                    //自提与送药选择栏目对应图标
                    mIvTake.setImageResource(R.mipmap.icon_choice_pre);
                    tvSendPrice.setText("");
                }
                tvTotalPrice.setText("合计：￥"+totalPrice);
                break;
            case R.id.ll_use_medCoupons:
                showPopwindow();
                break;

            // The address pickers open only while the order is OFFERED. For other statuses the tap
            // hides or disables the row instead.
            case R.id.ll_medicine_address:
                if (mallOrder.getOrderStatus()==OrderStatusEnum.OFFERED.getCode()) {
                    Intent intent = new Intent(context, AddressListActivity.class);
                    intent.putExtra("toResult", true);
                    startActivityForResult(intent, ProjectConstant.ADDRESS_REQUESTCODE);
                }else{
                    mLlNoAddress.setVisibility(View.GONE);
                    mLlNoAddress.setClickable(false);
                }

                break;
            // The store list uses the same request code as the address list. onActivityResult
            // tells the two apart by whether the returned bean carries a store name.
            case R.id.tv_get_address:
                if (mallOrder.getOrderStatus()==OrderStatusEnum.OFFERED.getCode()) {
                    Intent intent = new Intent(context,XYY_ShowStoreListActivity.class);
                    intent.putExtra("toResult",true);
                    startActivityForResult(intent,ProjectConstant.ADDRESS_REQUESTCODE);
                }else{
                    llShowAddress.setClickable(false);
                }
                break;
            case R.id.ll_address:
                if (mallOrder.getOrderStatus()==OrderStatusEnum.OFFERED.getCode()) {
                    Intent intent = new Intent(context, AddressListActivity.class);
                    intent.putExtra("toResult", true);
                    startActivityForResult(intent, ProjectConstant.ADDRESS_REQUESTCODE);
                }else{
                    llAddress.setClickable(false);
                }
                break;



            case R.id.tv_cancel:
                cancelOrder();
                break;
            case R.id.tv_chat:
                beforegotoChat();
                break;
            // The existing rule gives three outcomes: a toast when a required store or receiver is
            // missing, a dialog when a type 0 order has no processing code, or a direct confirm.
            case R.id.tv_confirm:
                // Pickup needs a store and delivery a receiver first. Then, for herbal type 0 with no
                // processing code selected, the user must agree that the order will be treated as
                // needing no processing before it is confirmed.
                if (TextUtils.isEmpty(selectStore.get("storeName")) && !isSend) {
                    //自提
                    ToastUtility.showToast(this.context, "请选择距您最近的自提门店");
                } else if (defaultReceiver == null && isSend) {
                    ToastUtility.showToast(this.context, "请选择收货地址");
                } else if (TextUtils.isEmpty(postTypeMap.get("2")) && mallOrder.getTraditionalType()==0){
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
                } else {
                    confirm();
                }
                break;
            case R.id.tv_cancel_order:
                cancelOrder();
                break;
            // Pays for the existing order with the locally computed total; for example a
            // totalPrice of 103.0 is sent as the string "103.0".
            case R.id.tv_pay_order:
                Intent intent=new Intent(context, PayActivity.class);
                intent.putExtra("orderId",orderId);
                intent.putExtra("totalAmount",String.valueOf(totalPrice));
                intent.putExtra("payordertype", "zhongyao");
                startActivity(intent);
                break;
            // Receipt is confirmed only after the user agrees in the dialog; confirmOrder then
            // reloads the order.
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
                Intent intent2=new Intent(context, XYY_CommentMedicineOrderActivity.class);
                intent2.putExtra("orderId", orderId);
                startActivity(intent2);
                break;
            // Sharing requires a stored "ucode"; without it the login dialog is shown instead.
            case R.id.tv_share_order:
                if(TextUtils.isEmpty(SharedPreferencesUtil.get(context,"ucode"))) {
                    UserLoginUtility.showLoginDialog(this,null);
                }else{
                    share();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers return here with an "addressBean". Its address is replaced by its detail
        // address before anything is shown, and a bean with a store name also fills selectStore.
        if(requestCode==ProjectConstant.ADDRESS_REQUESTCODE&&resultCode==ProjectConstant.ADDRESS_RESULTCODE){
            MallReceiver prevReceiver=defaultReceiver;
            defaultReceiver=(MallReceiver)data.getSerializableExtra("addressBean");
            defaultReceiver.setAddress(defaultReceiver.getDetailAddress());
            if (defaultReceiver.getStoreName() != null) { // 选择的自提门店
                selectStore.put("storeName", defaultReceiver.getStoreName());
                selectStore.put("adress", defaultReceiver.getAdress());
                selectStore.put("phone", defaultReceiver.getPhone());
            }
            // isRefresh false stops the next onResume from reloading, and tells initAddress to
            // read the pickup text from the returned bean.
            isRefresh=false;
            // initAddress runs before the restore below, so the pickup text is built while
            // defaultReceiver still holds the returned store.
            initAddress();
            // A picked store is kept in selectStore only; the delivery receiver stays as before.
            if (defaultReceiver.getStoreName() != null) {
                defaultReceiver=prevReceiver;
            }
        }else if(resultCode==RESULT_CANCELED&&data==null){
            defaultReceiver=null;
            if(isSend) {
                tvGetAddress.setVisibility(View.GONE);
                if (defaultReceiver == null) {
                    llAddress.setVisibility(View.GONE);
                    mLlNoAddress.setVisibility(View.VISIBLE);
                    mTvNoAdress.setText("您还没有添加收货地址,请点击此处添加");
                } else {
                    llAddress.setVisibility(View.VISIBLE);
                    mLlNoAddress.setVisibility(View.GONE);
                    tvReceiverName.setText("收货人:" + defaultReceiver.getName());
                    tvReceiverAddress.setText("收货地址:" + defaultReceiver.getAddress());
                }
            }else{
                    llAddress.setVisibility(View.GONE);
                    mLlNoAddress.setVisibility(View.GONE);
                    tvGetAddress.setVisibility(View.VISIBLE);
                    if (defaultReceiver != null) {
                        tvGetAddress.setText("取药门店:" + defaultReceiver.getStoreName() +
                                "\n取药地址:" + defaultReceiver.getAdress() +
                                "\n联系电话：" + defaultReceiver.getPhone());
                    }
            }
        }
    }

    private void getOrderDetail(){
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(context,"token"));
        map.put("clientId", SharedPreferencesUtil.get(context,"ucode"));
        map.put("orderId", orderId);
        httpTask.excutePosetRequest(ServerUrlEnum.ORDER_DETAIL,map,true,new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                // A msg of "1" means info holds both an "order" and a "coupon" object; any other
                // msg is read as info being the order itself. The coupon text appears only for
                // statuses past OFFERED and WAITOFFER. Example: conditions 100 and price 10 show
                // 满100元，减10元.
                JSONObject obj = JSON.parseObject(result);
                if (((String) obj.get("msg")).equals("1")) {
                    mallOrder= JsonUtility.fromBean(obj.getString("info"),"order",MallOrder.class);
                    if (mallOrder.getOrderStatus()!=OrderStatusEnum.OFFERED.getCode()&&
                            mallOrder.getOrderStatus()!=OrderStatusEnum.WAITOFFER.getCode()) {

                        mallCoupon = JsonUtility.fromBean(obj.getString("info"), "coupon", MallCoupon.class);
                        mLlMedUseCoupons.setVisibility(View.VISIBLE);
                        mTvMedShowCopons.setText("满" + mallCoupon.getConditions() + "元，减" + mallCoupon.getPrice() + "元");
                    }
                }
                else {
                    mallOrder= JsonUtility.fromBean(result,"info",MallOrder.class);
                    if (mallOrder!=null&&mallOrder.getOrderStatus()!=OrderStatusEnum.OFFERED.getCode()&&
                            mallOrder.getOrderStatus()!=OrderStatusEnum.WAITOFFER.getCode()) {
                        mLlMedUseCoupons.setVisibility(View.VISIBLE);
                        mTvMedShowCopons.setText("无可用优惠券");
                    }
                }
                // defaultReceiver is rebuilt only when the order has both a name and an address;
                // otherwise the earlier value is kept.
                if (mallOrder!=null){
                    if(!TextUtils.isEmpty(mallOrder.getAddress())&&!TextUtils.isEmpty(mallOrder.getName())) {
                        defaultReceiver = new MallReceiver();
                        defaultReceiver.setPhone(mallOrder.getPhone());
                        defaultReceiver.setAddress(mallOrder.getAddress());
                        defaultReceiver.setName(mallOrder.getName());
                        try { //城市编号不是数字时忽略
                            defaultReceiver.setCityId(Integer.parseInt(mallOrder.getCityId()));
                        } catch (NumberFormatException e) {
                        } }
                    showOrderDetail();
                }
            }
        });
    }

    /**
     * 刷新订单详情
     */
    private void showOrderDetail(){
        // A missing or unreadable fee falls back to 0. For example, a null getSendFee makes
        // doubleValue throw, and the catch sets 0.
        try {
            sendFee = mallOrder.getSendFee().doubleValue();
        }catch (Exception e){
            sendFee = 0;
        }

        // While OFFERED both herb forms can be chosen, and icon_choice_pre marks the current one,
        // just as it marks the chosen option elsewhere on this screen. Other statuses show the
        // form only as text.
        if (mallOrder.getOrderStatus() == OrderStatusEnum.OFFERED.getCode()) {
            select_zhongyao_whole.setVisibility(View.VISIBLE);
            show_zhongyao_whole.setVisibility(View.GONE);
            if(mallOrder.getTraditionalType() == 0){
                mInnerZhongYao_Img.setImageResource(R.mipmap.icon_choice_pre);
                mInnerMianJian_Img.setImageResource(R.mipmap.icon_choice);
            }else{
                mInnerZhongYao_Img.setImageResource(R.mipmap.icon_choice);
                mInnerMianJian_Img.setImageResource(R.mipmap.icon_choice_pre);
            }
        }else{
            select_zhongyao_whole.setVisibility(View.GONE);
            show_zhongyao_whole.setVisibility(View.VISIBLE);
            if(mallOrder.getTraditionalType()==0){
                mZhongYaoType.setText("药剂类型：中草药");
            }else{
                mZhongYaoType.setText("药剂类型：免煎中药");
            }
        }
        // Matches the status guard on the grid: the herb-form buttons can be tapped only while the
        // order is OFFERED.
        if(mallOrder.getOrderStatus() == OrderStatusEnum.OFFERED.getCode()){
            mInnerZhongYao.setClickable(true);
            mInnerMianJian.setClickable(true);
        }else{
            mInnerZhongYao.setClickable(false);
            mInnerMianJian.setClickable(false);
        }

        tvOrderId.setText("单号"+mallOrder.getOrderSn());
        tvOrderStatus.setText(mallOrder.getOrderStatusName());
        tvUserIntro.setText("用户备注 "+mallOrder.getMemo());
        // The images string is split on commas, so "a.jpg,b.jpg" gives two grid cells. An empty
        // string hides the grid and leaves imageUrls as it was.
        if (!TextUtils.isEmpty(mallOrder.getImages())) {
            imageUrls = new ArrayList<>();
            String[] urls = mallOrder.getImages().split(",");
            for (String str : urls) {
                imageUrls.add(str);
            }
            imageAdapter=new ShowImageAdapter(context,imageUrls);
            gvPhoto.setAdapter(imageAdapter);
            gvPhoto.setVisibility(View.VISIBLE);
        }else {
            gvPhoto.setVisibility(View.GONE);
        }

        orderItemList=mallOrder.getGoodsList();
        medicineOrderItemAdapter=new MedicineOrderItemAdapter(context,orderItemList);
        // Item prices are hidden only while the order waits for an offer.
        if (mallOrder.getOrderStatus()!=OrderStatusEnum.WAITOFFER.getCode()) {
            medicineOrderItemAdapter.setIsShowPrice(true);
        }
        lvMedicine.setAdapter(medicineOrderItemAdapter);

        // An order still waiting for an offer has no prices yet, so every total, coupon, delivery
        // and button section is hidden.
        if (mallOrder.getOrderStatus()==OrderStatusEnum.WAITOFFER.getCode()){
            llTotal.setVisibility(View.GONE);
            llIntro.setVisibility(View.GONE);
            llComment.setVisibility(View.GONE);
            llBottomButton.setVisibility(View.GONE);
            mLlMedUseCoupons.setVisibility(View.GONE);
            mTvDivider.setVisibility(View.GONE);
            mLlShow.setVisibility(View.GONE);
            mLlShowTotal.setVisibility(View.GONE);
        }else{
            //展示本次收款的商品件数与总价
            totalPrice=mallOrder.getTotalAmount().doubleValue();
            DecimalFormat df = new DecimalFormat("###0.00");
            int num = mallOrder.getProductTotalQuantity();
            double postF = 0 ;
            if(mallOrder.getPostFee() != null){
                postF = mallOrder.getPostFee().doubleValue();
            }
            // The subtotal is the total minus postage, divided by the product quantity. Example:
            // total 105, postage 5 and quantity 4 show 25.00. The division is in double
            // arithmetic, so a quantity of 0 does not throw.
            mTvPrice.setText("小计：￥"+df.format((totalPrice-postF)/num));

            mLlShowTotal.setVisibility(View.VISIBLE);
            llTotal.setVisibility(View.VISIBLE);
            llIntro.setVisibility(View.VISIBLE);
            llComment.setVisibility(View.GONE);
            llBottomButton.setVisibility(View.VISIBLE);
            // A processing code picked before the reload is dropped, so key "2" starts empty for
            // the newly built grid.
            postTypeMap.remove("2");
            //配送方式小计与本订单收款小计的分割线
            mTvDivider.setVisibility(View.VISIBLE);
            tvToatlNum.setText("数量 X"+mallOrder.getProductTotalQuantity());
            tvTotalPrice.setText("合计：￥"+ totalPrice);
            tvIntro.setText(mallOrder.getDes());

            tvGetAddress.setText("取药地址:"+mallOrder.getBnytAddr());
            initAddress();

            // Every status except OFFERED gets a read-only view: the take-way choice and delivery
            // row are hidden, the processing list uses the 2-column DicAdapter, and the
            // status-specific action buttons replace the confirm bar.
            if (mallOrder.getOrderStatus()!=OrderStatusEnum.OFFERED.getCode()){
                mLlNoAddress.setVisibility(View.GONE);
                if (mallOrder.getTraditionalType() == 0 ){
                    mLlProcessMethods.setVisibility(View.VISIBLE);
                    mLlShow.setVisibility(View.GONE);
                    mLlMethod.setVisibility(View.VISIBLE);
                }else{
                    mLlProcessMethods.setVisibility(View.GONE);
                }
                //自提与送药选择隐藏
                mLlTakeWay.setVisibility(View.GONE);
                tvLinePre.setVisibility(View.GONE);
                tvLinePost.setVisibility(View.GONE);
                llIsSend.setVisibility(View.GONE);
                dicList = mallOrder.getList();
                if (dicList == null) {
                    dicList = new ArrayList<>();
                }
                dicAdapter = new DicAdapter(context, dicList);
                gvProcessType.setNumColumns(2);
                gvProcessType.setAdapter(dicAdapter);
                llShowAddress.setVisibility(View.VISIBLE);

                // A delivered order is recognised by an entry named 送药 in the order's list; in
                // that case the receiver panel is shown instead of the pickup address.
                boolean isSelSend = false;
                for(Dic d : dicList){
                    if(d.getName().equals("送药")){
                        isSelSend = true;
                        break;
                    }
                }
                if(isSelSend){
                    tvGetAddress.setVisibility(View.GONE);
                    llAddress.setVisibility(View.VISIBLE);
                }
                else{
                    tvGetAddress.setVisibility(View.VISIBLE);
                    llAddress.setVisibility(View.GONE);
                }

                llConfirmButton.setVisibility(View.GONE);
                llOrderButton.setVisibility(View.VISIBLE);
                // Waiting for payment: only the cancel and pay buttons are shown, and the coupon
                // row is visible but cannot be tapped.
                if(mallOrder.getOrderStatus()==OrderStatusEnum.WAITPAYMENT.getCode()){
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
                }else if(mallOrder.getOrderStatus()==OrderStatusEnum.WAITRECEIVED.getCode()){
                    tvCancelOrder.setVisibility(View.GONE);
                    tvPayOrder.setVisibility(View.GONE);
                    tvConfirmOrder.setVisibility(View.VISIBLE);
                    tvDelOrder.setVisibility(View.GONE);
                    tvCommentOrder.setVisibility(View.GONE);
                    tvShareOrder.setVisibility(View.GONE);
                    mLlMedUseCoupons.setVisibility(View.VISIBLE);
                    mLlMedUseCoupons.setClickable(false);
                    //已发货需要配送时，查看物流按钮显示 ,不需要配送时显示为隐藏
                    if (mallOrder.getPostType().contains("送药")) {
                        mTvExamineLogistics.setVisibility(View.VISIBLE);
                    } else {
                        mTvExamineLogistics.setVisibility(View.GONE);
                    }
                    //物流单号做空判断、长度判断处理
                    if (TextUtils.isEmpty(mallOrder.getPassName()) || TextUtils.isEmpty(mallOrder.getPassSn())) {
                        mTvExamineLogistics.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Application.getInstance().showToast("暂无物流信息！");
                            }
                        });
                    } else if (mallOrder.getPassSn().length() < 10) {
                        mTvExamineLogistics.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Application.getInstance().showToast("物流单号有误，请联系客服！");
                            }
                        });
                    } else {
                        mTvExamineLogistics.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mLogisticsName = mallOrder.getPassName();
                                mLogisticsNum = mallOrder.getPassSn();
                                Intent intent = new Intent(context, XYY_Expressage.class);
                                intent.putExtra("logisticsname", mLogisticsName);
                                intent.putExtra("logisticsnum", mLogisticsNum);
                                // Uses the first order image, when there is one, as the picture
                                // on the tracking screen.
                                if (imageUrls != null && !imageUrls.isEmpty()) {
                                    intent.putExtra("imgurl", imageUrls.get(0));
                                }
                                startActivity(intent);
                            }
                        });
                    }
                    mLlProcessMethods.setVisibility(View.VISIBLE);
                    mLlShow.setVisibility(View.GONE);
                    mLlMethod.setVisibility(View.VISIBLE);
                }else if(mallOrder.getOrderStatus()==OrderStatusEnum.WAITDELIVER.getCode()){
                    mLlMedUseCoupons.setVisibility(View.VISIBLE);
                    mLlMedUseCoupons.setClickable(false);
                    tvPayOrder.setVisibility(View.GONE);
                    tvCancelOrder.setVisibility(View.GONE);
                    tvConfirmOrder.setVisibility(View.GONE);
                    mLlProcessMethods.setVisibility(View.VISIBLE);
                    mLlShow.setVisibility(View.GONE);
                    mLlMethod.setVisibility(View.VISIBLE);
                } else if(mallOrder.getOrderStatus()==OrderStatusEnum.FINISHED.getCode()){
                    mLlProcessMethods.setVisibility(View.VISIBLE);
                    mLlShow.setVisibility(View.GONE);
                    mLlMethod.setVisibility(View.VISIBLE);
                    tvCancelOrder.setVisibility(View.GONE);
                    tvPayOrder.setVisibility(View.GONE);
                    tvConfirmOrder.setVisibility(View.GONE);
                    mLlMedUseCoupons.setVisibility(View.VISIBLE);
                    mLlMedUseCoupons.setClickable(false);
                    // A review status of 0 offers the review button. Any other value shows the
                    // stored review with the score on a 0 to 5 bar, and a decimal score is cut to
                    // its integer part by intValue.
                    if (mallOrder.getReviewStatus()==0){
                        tvCommentOrder.setVisibility(View.VISIBLE);
                        tvDelOrder.setVisibility(View.VISIBLE);
                    }else {
                        tvDelOrder.setVisibility(View.VISIBLE);
                        tvCommentOrder.setVisibility(View.GONE);
                        llComment.setVisibility(View.VISIBLE);
                        MallGoodsReview mallGoodsReview = mallOrder.getOrderReview();
                        imageUtility.showImage(mallGoodsReview.getAvatar(),ivImage);
                        tvName.setText(mallGoodsReview.getUserName());
                        rtbScore.setMax(5);
                        rtbScore.setProgress(mallGoodsReview.getScore().intValue());
                        tvData.setText(mallGoodsReview.getFormattedAddTime());
                        tvComment.setText(mallGoodsReview.getContent());
                    }
                    tvShareOrder.setVisibility(View.VISIBLE);

                    mTvExamineLogistics.setVisibility(View.GONE);
                }else if(mallOrder.getOrderStatus()==OrderStatusEnum.CANCELED.getCode()){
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
                    if(TextUtils.isEmpty(mallOrder.getName())){
                        tvGetAddress.setVisibility(View.VISIBLE);
                        tvGetAddress.setText("取药地址:"+mallOrder.getBnytAddr());
                    }else{
                        tvGetAddress.setVisibility(View.GONE);
                        llShowAddress.setVisibility(View.VISIBLE);
                        llAddress.setVisibility(View.VISIBLE);
                        tvReceiverName.setText("收货人:"+mallOrder.getName());
                        tvReceiverAddress.setText("收货地址:"+mallOrder.getAddress());
                    }
                }

            }else {
                //重新加载时清空已选优惠券
                if (isRefresh) {
                    couponsinfo = "无可用优惠券";
                    SharedPreferencesUtil.save(this, mallOrder.getOrderId(), "0");
                    SharedPreferencesUtil.save(this, couponsinfo, couponsinfo);
                    SharedPreferences shf = getSharedPreferences("med_flag", MODE_PRIVATE);
                    SharedPreferences.Editor editor = shf.edit();
                    editor.clear();
                    editor.commit();
                }else{
                    mark = SharedPreferencesUtil.get(this, mallOrder.getOrderId());
                    couponsinfo = SharedPreferencesUtil.get(this, couponsinfo);
                }
                mTvMedShowCopons.setText(couponsinfo);

                //显示自提与送药选择、加工方式及确认按钮
                mLlTakeWay.setVisibility(View.VISIBLE);
                if (mallOrder.getTraditionalType() == 0 ){
                    mLlProcessMethods.setVisibility(View.VISIBLE);
                    mLlMethod.setVisibility(View.VISIBLE);
                    mLlShow.setVisibility(View.VISIBLE);
                }else{
                    mLlProcessMethods.setVisibility(View.GONE);
                }
                mLlMedUseCoupons.setVisibility(View.VISIBLE);
                tvLinePre.setVisibility(View.VISIBLE);
                tvLinePost.setVisibility(View.VISIBLE);
                llIsSend.setVisibility(View.VISIBLE);
                if(isSend) {
                    ivSend.setImageResource(R.mipmap.icon_choice_pre);
                    tvGetAddress.setVisibility(View.GONE);
                    if (defaultReceiver != null) {
                        llAddress.setVisibility(View.VISIBLE);
                        mLlNoAddress.setVisibility(View.GONE);
                    } else {
                        llAddress.setVisibility(View.GONE);
                        mLlNoAddress.setVisibility(View.VISIBLE);
                    }

                    // The delivery fee is added on top of the fresh server total. Example: total
                    // 100 and fee 10 show 110.
                    totalPrice = BigDecimalUtil.add(totalPrice, sendFee);

                    postTypeMap.put("1", "1");
                }else{
                    tvGetAddress.setVisibility(View.VISIBLE);
                    llAddress.setVisibility(View.GONE);
                }
                tvTotalPrice.setText("合计：￥" + totalPrice);
                if(isSend) {
                    tvSendPrice.setText("￥"+sendFee);
                }else{
                    tvSendPrice.setText("");
                } dicList=mallOrder.getList();
                if(dicList==null){
                    dicList=new ArrayList<>();
                }
                // The 4-column selectable grid drives the processing-fee listener in initListener.
                secondDicAdapter=new SecondDicAdapter(context,dicList);
                gvProcessType.setNumColumns(4);
                gvProcessType.setAdapter(secondDicAdapter);
                llShowAddress.setVisibility(View.VISIBLE);
                //修改显示项目
                llConfirmButton.setVisibility(View.VISIBLE);
                llOrderButton.setVisibility(View.GONE);
                getCoupons();
            }
        }
    }

    //根据送药或自提显示地址
    private void initAddress(){
        if (isSend) {
            tvGetAddress.setVisibility(View.GONE);
            if (defaultReceiver == null) {
                llAddress.setVisibility(View.GONE);
                mLlNoAddress.setVisibility(View.VISIBLE);
                mTvNoAdress.setText("您还没有添加收货地址,请点击此处添加");
            } else {
                llAddress.setVisibility(View.VISIBLE);
                mLlNoAddress.setVisibility(View.GONE);
                tvReceiverName.setText("收货人:" + defaultReceiver.getName());
                tvReceiverAddress.setText("收货地址:" + defaultReceiver.getAddress());
            }
        }
        else {
            llAddress.setVisibility(View.GONE);
            mLlNoAddress.setVisibility(View.GONE);
            tvGetAddress.setVisibility(View.VISIBLE);
                if (isRefresh) {
                    tvGetAddress.setText("取药门店："+ selectStore.get("storeName") +
                            "\n取药地址：" + selectStore.get("adress") +
                            "\n联系电话：" + selectStore.get("phone"));
                }else{
                    if (defaultReceiver != null) {
                        tvGetAddress.setText("取药门店:" + defaultReceiver.getStoreName() +
                                "\n取药地址:" + defaultReceiver.getAdress() +
                                "\n联系电话：" + defaultReceiver.getPhone());
                    }
                }
        }
    }

    /**
     * Chat is not available; the button only shows a toast.
     */
    private void beforegotoChat(){
        Application.getInstance().showToast("聊天界面暂未开放");
    }

    private void confirm() {
        // Delivery without a receiver is refused here as well, because the receiver's phone, city
        // and address are read below.
        if(isSend && defaultReceiver == null){
            ToastUtility.showToast(context, "请选择收货地址");
            return;
        }
        map=new HashMap<>();
        map.put("orderId",mallOrder.getOrderId());
        map.put("type", CategotyTypeEnum.CLASS_DRUG.getLevel());

        map.put("clientId", SharedPreferencesUtil.get(context,"ucode"));
        map.put("token", SharedPreferencesUtil.get(context,"token"));
        // The comma-joined values of postTypeMap become postType. The trailing comma is cut only
        // when the map is not empty, so an empty map sends "".
        String postType="";
        Set<String> keySet = postTypeMap.keySet();
        if (postTypeMap.size()>0){
            for(String key : keySet){
                postType+=postTypeMap.get(key)+",";
            }
            postType=postType.substring(0,postType.length()-1);
        }
        map.put("postType",postType);
        // Delivery sends the receiver's phone, city, address and name. Pickup sends the logged-in
        // user's phone, the stored cityId and the store name and address. takeFlag is 1 for
        // delivery and 2 for pickup.
        map.put("phone", isSend? defaultReceiver.getPhone() :UserSingleton.getInstance().getSysUser().getPhone());
        map.put("cityId", isSend? defaultReceiver.getCityId(): SharedPreferencesUtil.get(context,"cityId"));
        if(isSend) {
            map.put("address", defaultReceiver.getAddress());
            map.put("name", defaultReceiver.getName());
        } else{
            map.put("deliveryadr", selectStore.get("storeName"));
            map.put("storeadr", selectStore.get("adress"));
        }
        map.put("takeFlag", isSend? 1 : 2);
        //放入优惠券信息
        SharedPreferences shf = getSharedPreferences("med_flag", MODE_PRIVATE);
        couponsinfo = SharedPreferencesUtil.get(this, couponsinfo);
        if (shf.getString("med_flag", "") == "1") {
            map.put("couponId",shf.getString("medId",""));
        } else {
            map.put("couponId","");
        }

        httpTask.excutePosetRequest(ServerUrlEnum.MEDICINE_CONFIRM, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                ToastUtility.showToast(context,"操作成功");

                // The payment screen gets the order id from the reply and the locally computed
                // total.
                MallOrder order = JsonUtility.fromBean(result, "info", MallOrder.class);
                Intent intent=new Intent(context, PayActivity.class);
                intent.putExtra("orderId",order.getOrderId());
                intent.putExtra("totalAmount",String.valueOf(totalPrice));
                intent.putExtra("payordertype", "zhongyao");
                startActivity(intent);
            }
        });

        // The coupon preferences are cleared as soon as the request is queued, not in the
        // callback, so a later checkout starts with no chosen coupon.
        SharedPreferences.Editor editor = shf.edit();
        editor.clear();
        editor.commit();
    }

    /*
* 确认收货
*/
    public void confirmOrder() {
        // Uses its own map and a new HttpTask instead of the shared fields, then reloads the order
        // so the finished status and its buttons appear.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token",SharedPreferencesUtil.get(context,"token"));
        map.put("clientId", SharedPreferencesUtil.get(context,"ucode"));
        map.put("orderId", orderId);
        new HttpTask(context).excutePosetRequest(ServerUrlEnum.ORDER_GET_GOODS, map, true, new HttpCallBack() {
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
     * Reloads after cancelling, so the screen switches to the cancelled view with only the delete
     * button.
     */
    private void cancelOrder(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("token",SharedPreferencesUtil.get(context,"token"));
        map.put("clientId", SharedPreferencesUtil.get(context,"ucode"));
        map.put("orderId", orderId);
        httpTask.excutePosetRequest(ServerUrlEnum.ORDER_CANCEL,map,true,new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                getOrderDetail();
            }
        });
    }

    private void delOrder(){

        // The delete request is sent only from leftClick of the confirmation dialog, and the
        // screen closes when it succeeds.
        SMAleartDialog.showSMAleartDialog(context, "温馨提示", "确认删除", "确定", "取消",
                new SMAleartDialog.SMAleartDialogClick() {

                    @Override
                    public void leftClick() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("token", SharedPreferencesUtil.get(context,"token"));
                        map.put("clientId", SharedPreferencesUtil.get(context,"ucode"));
                        map.put("orderId",orderId);
                        httpTask.excutePosetRequest(ServerUrlEnum.ORDER_DEL,map,true,new HttpCallBack() {
                            @Override
                            public void callAll() {

                            }

                            @Override
                            public void callSuccess(String result) {
                                finish();
                            }
                        });

                    }

                    @Override
                    public void rightClick() {

                    }
                });

    }

    private void share(){}


    /**
     * Asks for stores near the stored lat and lng. Each store is appended to storeList, and the
     * first one becomes the pickup store, with its name, address and phone shown at once. Example:
     * a reply with three stores adds three entries and selects the first.
     */
    private void topStore(){
            HashMap<String, Object> map = new HashMap<>();
            map.put("token",SharedPreferencesUtil.get(context,"token"));
            map.put("lat",SharedPreferencesUtil.get(context,"lat"));
            map.put("lng",SharedPreferencesUtil.get(context,"lng"));
            map.put("clientId",SharedPreferencesUtil.get(context,"ucode"));
            httpTask.excutePosetRequest(ServerUrlEnum.MEDICINE_ADDRESS,map,true,new HttpCallBack() {
                @Override
                public void callAll() {

                }
                @Override
                public void callSuccess(String result) {

                    JSONArray array = JSON.parseObject(result).getJSONArray("info");
                    // A reply without an info array leaves selectStore and the pickup text
                    // unchanged.
                    if(array != null){
                        int length=array.size();
                        for(int i=0;i<length;i++){
                            HashMap<String,String> map2=new HashMap<>();
                            JSONObject obj=array.getJSONObject(i);
                            map2.put("adress",obj.getString("adress"));
                            map2.put("storeName",obj.getString("storeName"));
                            map2.put("phone",obj.getString("phone"));
                            storeList.add(map2);
                            if (i==0) {
                                tvGetAddress.setText("取药门店："+obj.getString("storeName") +
                                        "\n取药地址：" + obj.getString("adress")+
                                        "\n联系电话："+ obj.getString("phone"));
                                selectStore = map2;
                            }
                        }
                    }
                }
            });
    }


    private List<MallCoupon>coupons;
    private CouponsAdapter mCoupAdapter;
    private ListView mCouponsList;
    /**
     * Icon of the take-way row; icon_choice_pre marks pickup and icon_choice marks delivery, the
     * reverse of ivSend.
     */
    private ImageView mIvTake;
    private LinearLayout mLlIsTake;
    private LinearLayout mLlTakeWay;
    private MallCoupon mallCoupon;
    private MedicinePopupWindow twoLevelPopupWindow;
    /**
     * Per-order coupon mark read from preferences: "0" after a reset or a no-coupon choice, "1"
     * after a coupon is picked.
     */
    private String mark;
    /**
     * Text shown on the coupon row. It is also used as its own preference key, both when saving
     * and when reading it back.
     */
    private String couponsinfo;
    private String mGender;

    private void getCoupons() {
        Log.e("DDD","************:优惠券暂未开通");
    }


    /**
     * Shows the coupon sheet at the bottom and dims the activity to half opacity until it is
     * dismissed. The stored mark for this order selects between the two listener setups below.
     */
    private void showPopwindow(){
        getCoupons();
        SharedPreferences shf = getSharedPreferences("med_flag", MODE_PRIVATE);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popuwindow_couponlist,null);
        LinearLayout ll_NoCoupons = (LinearLayout) view.findViewById(R.id.ll_no_usecoupons);

        PopupWindow window = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = (float) 0.5;//调节透明度
        getWindow().setAttributes(params);

        //显示popwindow
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        //获取选择好的优惠券信息
        TextView closeWindow = (TextView) view.findViewById(R.id.tv_close);
        couponsinfo =SharedPreferencesUtil.get(this.getApplicationContext(), couponsinfo);
        mark = SharedPreferencesUtil.get(this.getApplicationContext(), mallOrder.getOrderId());
        // With mark "0", the no-coupon row and the coupon list both rewrite the med_flag
        // preferences and the per-order mark, then close the sheet.
        if (mark.equals("0")) {
            ll_NoCoupons.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ucode = shf.getString("isSelect", "");
                    String coupons_price = shf.getString("coupons_price","");
                    if (ucode == "select") {
                        //之前选择过
                        totalPrice = BigDecimalUtil.add(totalPrice , Double.parseDouble(coupons_price));
                        tvTotalPrice.setText("合计：￥" + totalPrice);
                    } else {
                        //未选择过
                        tvTotalPrice.setText("合计：￥" + totalPrice);
                    }
                    // Clearing med_flag drops the stored flag, price and coupon id, so confirm
                    // sends an empty couponId.
                    SharedPreferences.Editor editor = shf.edit();
                    editor.clear();
                    editor.commit();
                couponsinfo = "无可用优惠券";
                mTvMedShowCopons.setText(couponsinfo);
                SharedPreferencesUtil.save(SpecalOrderDetailActivity.this.getApplicationContext(), couponsinfo, couponsinfo);
                SharedPreferencesUtil.save(SpecalOrderDetailActivity.this.getApplicationContext(), mallOrder.getOrderId(), "0");
                window.dismiss();
                }
            });
        if (coupons != null) {
            mCouponsList = (ListView) view.findViewById(R.id.coupon_list);
            mCoupAdapter = new CouponsAdapter(SpecalOrderDetailActivity.this, coupons);
            mCouponsList.setAdapter(mCoupAdapter);
            mCouponsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //判断之前是否选择过优惠券
                    if (shf.getString("isSelect", "") == "select") {
                        //之前选择过优惠券
                        tvTotalPrice.setText("合计：￥" + totalPrice);
                    } else {
                        // The coupon price is cut to an integer before it is subtracted. Example:
                        // a price of 10.5 takes 10 off the total.
                        totalPrice = BigDecimalUtil.sub(totalPrice, coupons.get(position).getPrice().intValue());
                        tvTotalPrice.setText("合计：￥" + totalPrice);
                        }
                    // These four entries are what confirm reads later: the flag, the selected
                    // marker, the price taken off and the coupon id.
                    shf.edit().putString("med_flag", "1").commit();
                    shf.edit().putString("isSelect", "select").commit();
                    shf.edit().putString("coupons_price", coupons.get(position).getPrice().toString()).commit(); //已减去费用
                    shf.edit().putString("medId", coupons.get(position).getCouponId()).commit(); //存储选择优惠券的CouponId
                    couponsinfo = "满" + coupons.get(position).getConditions() + "元，减" + coupons.get(position).getPrice() + "元";
                    SharedPreferencesUtil.save(SpecalOrderDetailActivity.this.getApplicationContext(), couponsinfo, couponsinfo);
                    SharedPreferencesUtil.save(SpecalOrderDetailActivity.this.getApplicationContext(), mallOrder.getOrderId(), "1");
                    mTvMedShowCopons.setText(couponsinfo);
                    window.dismiss();
                    }
                });
            mCoupAdapter.notifyDataSetChanged();
            }
        } else {
            // When the mark is not "0", the no-coupon row does the same reset as above. A coupon
            // picked from the list here rewrites the stored coupon but never changes totalPrice.
            ll_NoCoupons.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                mTvMedShowCopons.setText("无可用优惠券");
                    String ucode = shf.getString("isSelect", "");
                    String coupons_price = shf.getString("coupons_price","");
                    if (ucode == "select") {
                        //之前选择过
                        totalPrice = BigDecimalUtil.add(totalPrice , Double.parseDouble(coupons_price));
                        tvTotalPrice.setText("合计：￥" + totalPrice);
                } else {
                    //未选择过
                        tvTotalPrice.setText("合计：￥" + totalPrice);
                    }
                SharedPreferences.Editor editor = shf.edit();
                editor.clear();
                editor.commit();
                couponsinfo = "无可用优惠券";
                mTvMedShowCopons.setText(couponsinfo);
                SharedPreferencesUtil.save(SpecalOrderDetailActivity.this.getApplicationContext(), couponsinfo, couponsinfo);
                SharedPreferencesUtil.save(SpecalOrderDetailActivity.this.getApplicationContext(), mallOrder.getOrderId(), "0");
                window.dismiss();
                }
        });
        if (coupons != null) {
            mCouponsList = (ListView) view.findViewById(R.id.coupon_list);
            mCoupAdapter = new CouponsAdapter(SpecalOrderDetailActivity.this, coupons);
            mCouponsList.setAdapter(mCoupAdapter);
            mCouponsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //判断之前是否选择过优惠券
                    if (shf.getString("isSelect", "") == "select") {
                        //之前选择过优惠券
                        tvTotalPrice.setText("合计：￥" + totalPrice);
                    } else {
                        //未选择过
                        tvTotalPrice.setText("合计：￥" + totalPrice);
                    }
                shf.edit().putString("med_flag", "1").commit();
                shf.edit().putString("isSelect", "select").commit();
                shf.edit().putString("coupons_price", coupons.get(position).getPrice().toString()).commit();
                shf.edit().putString("medId", coupons.get(position).getCouponId()).commit(); //存储选择优惠券的CouponId
                couponsinfo = "满" + coupons.get(position).getConditions() + "元，减" + coupons.get(position).getPrice() + "元";
                SharedPreferencesUtil.save(SpecalOrderDetailActivity.this.getApplicationContext(), couponsinfo, couponsinfo);
                SharedPreferencesUtil.save(SpecalOrderDetailActivity.this.getApplicationContext(), mallOrder.getOrderId(), "1");
                mTvMedShowCopons.setText(couponsinfo);
                window.dismiss();
                    }
                });
            mCoupAdapter.notifyDataSetChanged();
                }
            }

        // The close text only dismisses the sheet; the dismiss listener restores the window.
        closeWindow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏pop
                window.dismiss();
            }
        });

        //设置一个监听器当window dismiss的时候回调
        window.setOnDismissListener(new OnDismissListener() {
            // Restores full opacity on every dismiss, whether from a choice, the close text or a
            // tap outside the focusable window.
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                SpecalOrderDetailActivity.this.getWindow().setAttributes(params);
            }
        });



    }
}
