/*
 * Shows one shop order's details and offers the actions that fit its status and the viewer's user
 * type. onCreate asks for the phone-call permission, wires the views and reads the order id from
 * the launching Intent. Each onResume posts ORDER_DETAIL, and the response fills mOrder,
 * mallCoupon and mallGoodsList before showOrderDetail redraws every section. Confirm, cancel and
 * take-order requests reload the detail on success so the buttons follow the new status; delete
 * finishes the screen instead. Pay, comment, share and tracking open other activities with extras
 * taken from the loaded order.
 */
package com.gallevia.cloudplatform.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.common.dialog.SMAleartDialog;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.HttpTask;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.CommonUtil;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.UserLoginUtility;
import com.gallevia.cloudplatform.main.bean.SysUser;
import com.gallevia.cloudplatform.main.xyy.MallCoupon;
import com.gallevia.cloudplatform.main.xyy.MallOrder;
import com.gallevia.cloudplatform.main.xyy.OrderItemAdapter;
import com.gallevia.cloudplatform.order.orderenum.OrderStatusEnum;
import com.gallevia.cloudplatform.pay.PayActivity;
import com.gallevia.cloudplatform.pay.bean.MallOrderItem;
import com.gallevia.cloudplatform.share.ShareActivity;
import com.gallevia.cloudplatform.view.CircleImageView;
import com.gallevia.cloudplatform.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XYYZ_OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed by jiejue and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1001;
    private View mBack = null;
    private OrderItemAdapter mAdapter;
    private MyListView lvGoods;
    private Context mContext;
    private String mOrderId;
    private String mType;
    /**
     * Null until the first detail response arrives; replaced on every reload, so click handlers
     * always read the latest server state.
     */
    private MallOrder mOrder;
    /**
     * Backing list handed to the adapter at setup; later content arrives through setList.
     */
    private ArrayList<MallOrderItem> mOrderItemList;
    private MallCoupon mallCoupon;
    /**
     * Goods list of the last loaded order, kept so the tracking click can read the first item's
     * image.
     */
    private List<MallOrderItem> mallGoodsList;

    private TextView tvUserName, tvUserAddress, tvExpertName, tvOrderStatus, tvCoupon, tvTotal,
            tvOrderTime, tvMakingCall, tvContactSeller, tvOrderId, tvCreateTime, tvPayTime,
            tvPostGoodsTime, tvGetGoodsTime, tvMessage, tvTakeOrder, tvPayOrder, tvDelOrder,
            tvCommentOrder, tvShareOrder, tvConfirmOrder, tvCancelOrder;
    private LinearLayout llExpert,mLlCoupons;
    private TextView mTvTraces,mTvShowCoupon;
    private CircleImageView ivExpertAvatar;
    private RatingBar rbExpertLevel;
    private ImageUtility imageUtility;
    private SysUser mUser;
    /**
     * Logistics number and carrier name, copied from mOrder only when the tracking view is tapped.
     */
    private  String mLogisticsNum;
    private String mLogisticsName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before jiejue and initView touch views or permissions.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        jiejue();
        // mContext has to be set before initView, because initAdapter passes it to the adapter;
        // initData and initListener then depend on views found by initView.
        mContext = this;
        initView();
        initInstance();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the order each time the screen returns to
        // the foreground, such as after the pay or comment screen closes.
        getOrderDetail();
    }

    /**
     * Binds every view, sets the coupon row's visibility from the current user and attaches the
     * adapter and back button.
     */
    private void initView() {
        mBack = findViewById(R.id.ib_comm_head_left);

        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvUserAddress = (TextView) findViewById(R.id.tv_user_address);
        llExpert = (LinearLayout) findViewById(R.id.ll_expert);
        ivExpertAvatar = (CircleImageView) findViewById(R.id.iv_expert_avatar);
        tvExpertName = (TextView) findViewById(R.id.tv_expert_name);
        rbExpertLevel = (RatingBar) findViewById(R.id.rb_expert_level);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        lvGoods = (MyListView) findViewById(R.id.lv_goods);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvContactSeller = (TextView) findViewById(R.id.tv_contact_seller);
        tvMakingCall = (TextView) findViewById(R.id.tv_making_call);

        tvOrderId = (TextView) findViewById(R.id.tv_order_id);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        tvPayTime = (TextView) findViewById(R.id.tv_pay_time);
        tvPostGoodsTime = (TextView) findViewById(R.id.tv_postgoods_time);
        tvGetGoodsTime = (TextView) findViewById(R.id.tv_getgoods_time);
        tvMessage = (TextView) findViewById(R.id.tv_message);

        tvConfirmOrder = (TextView) findViewById(R.id.tv_confirm_order);
        tvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
        tvPayOrder = (TextView) findViewById(R.id.tv_pay_order);
        tvDelOrder = (TextView) findViewById(R.id.tv_del_order);
        tvCommentOrder = (TextView) findViewById(R.id.tv_comment_order);
        tvShareOrder = (TextView) findViewById(R.id.tv_share_order);
        tvTakeOrder = (TextView) findViewById(R.id.tv_take_order);

        mTvShowCoupon = (TextView) findViewById(R.id.tv_show_coupon);
        mTvTraces = (TextView) findViewById(R.id.tv_food_traces);
        mLlCoupons = (LinearLayout) findViewById(R.id.ll_coupons);
        // The user is read from the singleton once; a user whose getType() is 8 never sees the
        // coupon row on this screen.
        mUser = UserSingleton.getInstance().getSysUser();
        if(mUser.getType()==8){
            mLlCoupons.setVisibility(View.GONE);
        }else{
            mLlCoupons.setVisibility(View.VISIBLE);

        }
        initAdapter();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The adapter starts with an empty list so the goods list has something to render before the
     * first response.
     */
    private void initAdapter() {
        mOrderItemList = new ArrayList<MallOrderItem>();
        mAdapter = new OrderItemAdapter(mContext, mOrderItemList);
        lvGoods.setAdapter(mAdapter);
    }

    private void initInstance() {
        // Must exist before showOrderDetail calls showImage for the expert avatar.
        imageUtility = new ImageUtility(R.mipmap.mr_expert);
    }

    private void initData() {
        setCommonTitle("健康超市订单详情");
        // Order id used by every request on this screen and forwarded to the pay and comment
        // screens.
        mOrderId = getIntent().getStringExtra("orderId");
        mType = getIntent().getStringExtra("type");
        mType="0";
        // The contact button's label depends on whether the viewer is an "expert" and on which
        // category level mType matches; if it matches neither level, the label keeps its layout
        // text.
        if (UserSingleton.getInstance().getUserType().equals("expert")) {
            if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
                tvContactSeller.setText("在线联系");
            } else if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
                tvContactSeller.setText("联系卖家");
            }
        } else {
            if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
                tvContactSeller.setText("联系专家");
            } else if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
                tvContactSeller.setText("联系卖家");
            }
        }
    }

    /**
     * All action buttons share this activity's onClick, which dispatches on view id.
     */
    private void initListener() {
        tvContactSeller.setOnClickListener(this);
        tvMakingCall.setOnClickListener(this);
        tvConfirmOrder.setOnClickListener(this);
        tvCancelOrder.setOnClickListener(this);
        tvPayOrder.setOnClickListener(this);
        tvDelOrder.setOnClickListener(this);
        tvCommentOrder.setOnClickListener(this);
        tvShareOrder.setOnClickListener(this);
        tvTakeOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_contact_seller) {
            gotoChat();
        } else if (v.getId() == R.id.tv_making_call) {
            makePhone();
        } else if (v.getId() == R.id.tv_take_order) {
            getOrder();
        } else if (v.getId() == R.id.tv_confirm_order) {//确认收货
            confirmOrder(mOrder);
        } else if (v.getId() == R.id.tv_cancel_order) {//取消订单
            cancelOrder(mOrder);
        } else if (v.getId() == R.id.tv_pay_order) {//去支付
            // The total is passed as a String built with toString() on the order's amount.
            final Intent intent = new Intent(mContext, PayActivity.class);
            intent.putExtra("orderId", mOrderId);
            intent.putExtra("totalAmount", mOrder.getTotalAmount().toString());
            startActivity(intent);
        } else if (v.getId() == R.id.tv_del_order) {//删除订单
            delOrder(mOrder);
        } else if (v.getId() == R.id.tv_comment_order) {//评价
            final Intent intent = new Intent(mContext, XYYZ_CommentActivity.class);
            intent.putExtra("orderId", mOrderId);
            // The order type is turned into a String by appending an empty string; expertId is
            // added only when mType is the massage level.
            intent.putExtra("type", mOrder.getType() + "");
            if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
                intent.putExtra("expertId", mOrder.getExpertId());
            }
            startActivity(intent);
        } else if (v.getId() == R.id.tv_share_order) {//分享
            final Intent intent = new Intent(mContext, ShareActivity.class);
            // The share content comes from the first goods item only.
            MallOrderItem item = mOrder.getGoodsList().get(0);
            intent.putExtra("image", item.getGoodsImg());
            intent.putExtra("title", item.getGoodsName());
            intent.putExtra("content", item.getContent());
            // For goods id 42 and a stored ucode of u1, the URL becomes the GOODS_SHARE method
            // followed by ?goodsId=42&clientId=u1.
            intent.putExtra("url", ServerUrlEnum.GOODS_SHARE.getMethod() + "?goodsId=" + item.getGoodsId() + "&clientId=" + SharedPreferencesUtil.get(mContext, "ucode"));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1001 is handled here; any other code goes to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {
                // permissions and grantResults are parallel arrays, so index i pairs a permission
                // with its result; outcomes are only printed to standard output and do not change
                // the UI.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> " + "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        System.out.println("Permissions --> " + "Permission Denied: " + permissions[i]);
                    }
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * 确认收货
     */
    public void confirmOrder(final MallOrder bean) {
        // Every request on this screen sends the stored token and the "ucode" value as clientId.
        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("orderId", bean.getOrderId());
        // This request builds its own HttpTask, while the other requests reuse the inherited
        // httpTask field.
        new HttpTask(mContext).excutePosetRequest(ServerUrlEnum.ORDER_GET_GOODS, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
            }

            @Override
            public void callSuccess(String result) {
                // Reloading after success redraws the buttons for whatever status the server now
                // reports.
                getOrderDetail();
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder(final MallOrder bean) {
        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("orderId", bean.getOrderId());
        // The request uses the id inside the passed order, not mOrderId, so mOrder must already be
        // loaded.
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
    private void delOrder(final MallOrder bean) {
        // Nothing is sent until the dialog's left button is pressed; rightClick does nothing.
        SMAleartDialog.showSMAleartDialog(mContext, "温馨提示", "确认删除", "确定", "取消", new SMAleartDialog.SMAleartDialogClick() {

            @Override
            public void leftClick() {
                // An expert viewing a massage-level order deletes through EXPERT_DEL_ORDER, and
                // every other case uses ORDER_DEL.
                final ServerUrlEnum serverUrlEnum;
                if (UserSingleton.getInstance().getUserType().equals("expert")) {
                    if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
                        serverUrlEnum = ServerUrlEnum.EXPERT_DEL_ORDER;
                    } else {
                        serverUrlEnum = ServerUrlEnum.ORDER_DEL;
                    }
                } else {
                    serverUrlEnum = ServerUrlEnum.ORDER_DEL;
                }
                final HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("token", SharedPreferencesUtil.get(mContext, "token"));
                map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
                map.put("orderId", bean.getOrderId());
                new HttpTask(mContext).excutePosetRequest(serverUrlEnum, map, true, new HttpCallBack() {
                    @Override
                    public void callAll() {
                    }

                    @Override
                    public void callSuccess(String result) {
                        // The activity closes instead of reloading, because a deleted order has no
                        // detail left to show.
                        finish();
                    }
                });
            }

            @Override
            public void rightClick() {
            }
        });
    }

    /**
     * Posts ORDER_DETAIL for mOrderId and, on success, stores the order, coupon and goods list,
     * then calls showOrderDetail.
     */
    private void getOrderDetail() {
        // map and httpTask are not declared in this class, so they are inherited fields; map is
        // replaced with a fresh HashMap on each request.
        map = new HashMap<String, Object>();
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("orderId", mOrderId);
        httpTask.excutePosetRequest(ServerUrlEnum.ORDER_DETAIL, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
            }

            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                // The response's msg field is cast to String and compared with "1". When it
                // matches, info contains separate order and coupon objects. Otherwise info is
                // parsed as the order itself and no coupon is shown.
                if (((String) object.get("msg")).equals("1")) {
                    mOrder = JsonUtility.fromBean(object.getString("info"), "order", MallOrder.class);
                    mallCoupon = JsonUtility.fromBean(object.getString("info"), "coupon", MallCoupon.class);
                    mallGoodsList = mOrder.getGoodsList();
                    // For a coupon with conditions 100 and price 10, the text reads 满100元，减10元,
                    // meaning 10 off when spending 100.
                    mTvShowCoupon.setText("满" + mallCoupon.getConditions() + "元，减" + mallCoupon.getPrice() + "元");
                } else {
                    mOrder = JsonUtility.fromBean(result, "info", MallOrder.class);
                    mallGoodsList = mOrder.getGoodsList();
                    mTvShowCoupon.setText("无可用优惠券");
                }
                // Runs after both branches, so the screen is redrawn on every successful response.
                showOrderDetail();

            }
        });
    }


    /**
     * Redraws every section from mOrder. Because it runs again on each reload, every view whose
     * visibility depends on the order is set explicitly in both directions.
     */
    private void showOrderDetail() {
        tvUserName.setText("收货人：" + mOrder.getName());
        tvUserAddress.setText("收货地址：" + mOrder.getAddress());
        // The expert block appears only for the massage level; its contents are filled only when
        // the order carries an expertId, otherwise the block keeps its layout contents.
        if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
            llExpert.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mOrder.getExpertId())) {
                imageUtility.showImage(mOrder.getExpertAvatar(), ivExpertAvatar);
                tvExpertName.setText(mOrder.getExpertName() + " 主任医师");
                if (!TextUtils.isEmpty(mOrder.getExpertLevel())) {
                    // 3 is the fallback when the level fails to parse. For example, "4" gives 4
                    // stars, while "4.5" throws NumberFormatException, which the empty catch
                    // swallows, leaving 3.
                    int level = 3;
                    try {
                        level = Integer.parseInt(mOrder.getExpertLevel());
                    } catch (Exception e) {
                    }
                    rbExpertLevel.setMax(5);
                    rbExpertLevel.setProgress(level);
                    rbExpertLevel.setVisibility(View.VISIBLE);
                } else {
                    rbExpertLevel.setVisibility(View.GONE);
                }
            }
        } else {
            llExpert.setVisibility(View.GONE);
        }
        tvOrderStatus.setText(mOrder.getOrderStatusName());

        // Replaces the adapter's list with the order's goods on every load.
        mAdapter.setList(mOrder.getGoodsList());

        // For the shop level, with quantity 3, total 120 and post fee 10, the line reads 共3件商品
        // 合计：￥120（含邮费10）, and the appointment-time row is hidden.
        if (CategotyTypeEnum.CLASS_SHOP.getLevel().equals(mType)) {
            tvTotal.setText("共" + mOrder.getProductTotalQuantity() + "件商品 合计：￥"
                    + mOrder.getTotalAmount() + "（含邮费" + mOrder.getPostFee() + "）");
            tvOrderTime.setVisibility(View.GONE);
        } else if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
            // For the massage level, the coupon row shows the preFee text only when preFee is
            // non-empty, and the total and appointment time are shown.
            if (TextUtils.isEmpty(mOrder.getPreFee())) {
                tvCoupon.setVisibility(View.GONE);
                tvTotal.setVisibility(View.GONE);
            } else {
                tvCoupon.setText(mOrder.getPreFee() + "优惠券");
                tvCoupon.setVisibility(View.VISIBLE);
            }
            tvTotal.setText("合计:￥" + mOrder.getTotalAmount());
            tvTotal.setVisibility(View.VISIBLE);

            tvOrderTime.setVisibility(View.VISIBLE);
            // For this level the post time is displayed as the appointment time, which is why the
            // shipping-time row below is hidden for it.
            tvOrderTime.setText("预约时间：" + mOrder.getFormattedPostTime());
        }

        tvOrderId.setText("订单编号：" + mOrder.getOrderSn());
        // Each timestamp row is shown only when its formatted value is non-empty, so an unpaid
        // order, for example, has no payment-time row.
        if (!TextUtils.isEmpty(mOrder.getFormattedAddTime())) {
            tvCreateTime.setText("创建时间：" + mOrder.getFormattedAddTime());
            tvCreateTime.setVisibility(View.VISIBLE);
        } else {
            tvCreateTime.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mOrder.getFormattedPaymentTime())) {
            tvPayTime.setText("付款时间：" + mOrder.getFormattedPaymentTime());
            tvPayTime.setVisibility(View.VISIBLE);
        } else {
            tvPayTime.setVisibility(View.GONE);
        }
        if (!CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
            if (!TextUtils.isEmpty(mOrder.getFormattedPostTime())) {
                tvPostGoodsTime.setText("发货时间：" + mOrder.getFormattedPostTime());
                tvPostGoodsTime.setVisibility(View.VISIBLE);
            } else {
                tvPostGoodsTime.setVisibility(View.GONE);
            }
        } else {
            tvPostGoodsTime.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mOrder.getFormattedEndTime())) {
            tvGetGoodsTime.setText("收货时间：" + mOrder.getFormattedEndTime());
            tvGetGoodsTime.setVisibility(View.VISIBLE);
        } else {
            tvGetGoodsTime.setVisibility(View.GONE);
        }
        // The memo prefix addresses the technician for the massage level and the seller otherwise.
        if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
            tvMessage.setText("给技师留言: " + mOrder.getMemo());
        } else {
            tvMessage.setText("给卖家留言: " + mOrder.getMemo());
        }
        // Share and tracking are hidden first, and only the branches that want them turn them back
        // on; each status branch below sets all eight action buttons.
        tvShareOrder.setVisibility(View.GONE);
        mTvTraces.setVisibility(View.GONE);
        // Awaiting acceptance: an expert on a massage-level order can contact, call and take the
        // order but not cancel it; anyone else sees only cancel.
        if (mOrder.getOrderStatus() == OrderStatusEnum.WAITTAKE.getCode()) {
            if (UserSingleton.getInstance().getUserType().equals("expert")) {
                if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
                    tvContactSeller.setVisibility(View.VISIBLE);
                    tvMakingCall.setVisibility(View.VISIBLE);
                    tvTakeOrder.setVisibility(View.VISIBLE);
                    tvCancelOrder.setVisibility(View.GONE);
                } else {
                    tvContactSeller.setVisibility(View.GONE);
                    tvMakingCall.setVisibility(View.GONE);
                    tvTakeOrder.setVisibility(View.GONE);
                    tvCancelOrder.setVisibility(View.VISIBLE);
                }
            } else {
                tvContactSeller.setVisibility(View.GONE);
                tvMakingCall.setVisibility(View.GONE);
                tvTakeOrder.setVisibility(View.GONE);
                tvCancelOrder.setVisibility(View.VISIBLE);
            }
            tvPayOrder.setVisibility(View.GONE);
            tvDelOrder.setVisibility(View.GONE);
            tvConfirmOrder.setVisibility(View.GONE);
            tvCommentOrder.setVisibility(View.GONE);
        } else if (mOrder.getOrderStatus() == OrderStatusEnum.WAITPAYMENT.getCode()) {
            tvContactSeller.setVisibility(View.VISIBLE);
            tvMakingCall.setVisibility(View.VISIBLE);
            if (UserSingleton.getInstance().getUserType().equals("expert")) {
                if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
                    tvCancelOrder.setVisibility(View.GONE);
                    tvPayOrder.setVisibility(View.GONE);
                } else {
                    tvCancelOrder.setVisibility(View.VISIBLE);
                    tvPayOrder.setVisibility(View.VISIBLE);
                }
            } else {
                tvCancelOrder.setVisibility(View.VISIBLE);
                tvPayOrder.setVisibility(View.VISIBLE);
            }
            tvTakeOrder.setVisibility(View.GONE);
            tvDelOrder.setVisibility(View.GONE);
            tvConfirmOrder.setVisibility(View.GONE);
            tvCommentOrder.setVisibility(View.GONE);
        } else if (mOrder.getOrderStatus() == OrderStatusEnum.WAITRECEIVED.getCode()) {
            tvContactSeller.setVisibility(View.VISIBLE);
            tvMakingCall.setVisibility(View.VISIBLE);
            if (UserSingleton.getInstance().getUserType().equals("expert")) {
                if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
                    tvConfirmOrder.setVisibility(View.GONE);
                } else {
                    tvConfirmOrder.setVisibility(View.VISIBLE);
                }
            } else {
                tvConfirmOrder.setVisibility(View.VISIBLE);
            }
            if(CategotyTypeEnum.CLASS_SHOP.getLevel().equals(mType)){
               mTvTraces.setVisibility(View.VISIBLE);
                // The listener is chosen when the screen is drawn. For example, postSn "" gives
                // the no-logistics toast, "AB123" (5 characters) gives the wrong-number toast, and
                // a number of 10 or more characters opens the express screen.
                if(mOrder.getPostSn().equals("")){
                    mTvTraces.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Application.getInstance().showToast("暂无物流信息！");
                        }
                    });
                }else if(mOrder.getPostSn().length()<10){
                    mTvTraces.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Application.getInstance().showToast("物流单号有误，请联系客服！");
                        }
                    });
                }else{
                    mTvTraces.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The number and carrier are read when the view is tapped, so they
                            // come from whichever order was loaded most recently.
                            mLogisticsNum = mOrder.getPostSn();
                            mLogisticsName = mOrder.getPostType();
                            Intent intent = new Intent(context, XYYZ_ShopExpressageActivity.class);
                            intent.putExtra("name",mLogisticsName);
                            intent.putExtra("num",mLogisticsNum);
                            // The first goods item's image is passed along as the picture for the
                            // tracking screen.
                            intent.putExtra("url",mallGoodsList.get(0).getGoodsImg());
                            startActivity(intent);
                        }
                    });
                }
            }else{
                mTvTraces.setVisibility(View.GONE);
            }
            tvTakeOrder.setVisibility(View.GONE);
            tvCancelOrder.setVisibility(View.GONE);
            tvPayOrder.setVisibility(View.GONE);
            tvDelOrder.setVisibility(View.GONE);
            tvCommentOrder.setVisibility(View.GONE);
        } else if (mOrder.getOrderStatus() == OrderStatusEnum.FINISHED.getCode()) {
            tvContactSeller.setVisibility(View.VISIBLE);
            tvMakingCall.setVisibility(View.VISIBLE);
            if (UserSingleton.getInstance().getUserType().equals("expert")) {
                if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
                    tvCommentOrder.setVisibility(View.GONE);
                    tvDelOrder.setVisibility(View.VISIBLE);
                } else {
                    if (mOrder.getReviewStatus() == 0) {
                        tvCommentOrder.setVisibility(View.VISIBLE);
                    } else {
                        tvCommentOrder.setVisibility(View.GONE);
                    }
                    tvDelOrder.setVisibility(View.GONE);
                    tvShareOrder.setVisibility(View.VISIBLE);
                }
            } else {
                if (mOrder.getReviewStatus() == 0) {
                    tvCommentOrder.setVisibility(View.VISIBLE);
                } else {
                    tvCommentOrder.setVisibility(View.GONE);
                }
                tvDelOrder.setVisibility(View.GONE);
                tvShareOrder.setVisibility(View.VISIBLE);
            }
            tvTakeOrder.setVisibility(View.GONE);
            tvCancelOrder.setVisibility(View.GONE);
            tvPayOrder.setVisibility(View.GONE);
            tvConfirmOrder.setVisibility(View.GONE);
        } else if (mOrder.getOrderStatus() == OrderStatusEnum.CANCELED.getCode()) {
            tvContactSeller.setVisibility(View.VISIBLE);
            tvMakingCall.setVisibility(View.VISIBLE);
            tvDelOrder.setVisibility(View.VISIBLE);
            tvTakeOrder.setVisibility(View.GONE);
            tvCancelOrder.setVisibility(View.GONE);
            tvPayOrder.setVisibility(View.GONE);
            tvConfirmOrder.setVisibility(View.GONE);
            tvCommentOrder.setVisibility(View.GONE);
        } else {
            tvContactSeller.setVisibility(View.VISIBLE);
            tvMakingCall.setVisibility(View.VISIBLE);
            tvTakeOrder.setVisibility(View.GONE);
            tvCancelOrder.setVisibility(View.GONE);
            tvDelOrder.setVisibility(View.GONE);
            tvPayOrder.setVisibility(View.GONE);
            tvConfirmOrder.setVisibility(View.GONE);
            tvCommentOrder.setVisibility(View.GONE);
        }
    }

    /**
     * Chat is not available; tapping the contact button only shows a toast saying so.
     */
    private void gotoChat() {
        Application.getInstance().showToast("聊天未开通");
    }

    /**
     * Without a login, a login dialog is shown instead. For the massage level, a "user" dials the
     * order's expert phone and an "expert" dials the order's phone, and any other user type does
     * nothing. Other levels ask the server for a service contact.
     */
    private void makePhone() {
        if (UserLoginUtility.isLogin()) {
            if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
                if (UserSingleton.getInstance().getUserType().equals("user")) {
                    if (mOrder != null && !TextUtils.isEmpty(mOrder.getExpertPhone())) {
                        CommonUtil.makePhone(mOrder.getExpertPhone(), context);
                    } else {
                        Application.getInstance().showToast("暂无联系电话");
                    }
                } else if (UserSingleton.getInstance().getUserType().equals("expert")) {
                    if (mOrder != null && !TextUtils.isEmpty(mOrder.getPhone())) {
                        CommonUtil.makePhone(mOrder.getPhone(), context);
                    } else {
                        Application.getInstance().showToast("暂无联系电话");
                    }
                }
            } else {
                // CHAT_GET_SERVICE is sent with mType, and the info object of the response is
                // parsed as a SysUser whose phone is dialled; a missing user or empty phone gives
                // the no-phone toast.
                map = new HashMap<String, Object>();
                map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
                map.put("token", SharedPreferencesUtil.get(context, "token"));
                map.put("type", mType);
                httpTask.excutePosetRequest(ServerUrlEnum.CHAT_GET_SERVICE, map, true, new HttpCallBack() {
                    @Override
                    public void callAll() {

                    }

                    @Override
                    public void callSuccess(String result) {
                        SysUser bean = JsonUtility.fromBean(result, "info", SysUser.class);
                        if (bean != null && !TextUtils.isEmpty(bean.getPhone())) {
                            CommonUtil.makePhone(bean.getPhone(), context);
                        } else {
                            Application.getInstance().showToast("暂无联系电话");
                        }
                    }
                });
            }
        } else {
            UserLoginUtility.showLoginDialog(this, null);
        }
    }

    /**
     * Posts EXPERT_GET_ORDER with the loaded order's id so the expert takes the order, then
     * reloads to show the new status.
     */
    private void getOrder() {
        map = new HashMap<String, Object>();
        map.put("orderId", mOrder.getOrderId());
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        httpTask.excutePosetRequest(ServerUrlEnum.EXPERT_GET_ORDER, map, true, new HttpCallBack() {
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
     * Asks for CALL_PHONE at startup when it has not already been granted; the answer arrives in
     * onRequestPermissionsResult under code 1001.
     */
    private void jiejue() {
        // Runtime permission requests exist only from API 23 (M); on older versions the permission
        // is granted at install time.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int hasCallPhone = checkSelfPermission(Manifest.permission.CALL_PHONE);
            List<String> permissions = new ArrayList<>();

            if (hasCallPhone != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }
            // The system dialog is shown only when at least one permission is still missing.
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }
        }
    }
}
