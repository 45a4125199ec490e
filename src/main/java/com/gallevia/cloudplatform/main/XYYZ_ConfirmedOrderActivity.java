/*
 * Confirms an order built from the cart items passed in the launching intent. Each time the screen
 * starts or resumes, it posts the items to the ORDER_PREPARE server call. The reply fills the
 * totals and a default receiver, and for the massage type also the coupons and experts. The
 * receiver, order time, gender and adapters are kept in fields that the confirm click and
 * confirmOrder read later. The confirm click checks the inputs, then posts ORDER_CONFIRM and opens
 * either the success screen or the payment screen.
 */
package com.gallevia.cloudplatform.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.CommonUtil;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.main.bean.SysUser;
import com.gallevia.cloudplatform.main.xyy.BigDecimalUtil;
import com.gallevia.cloudplatform.main.xyy.CanUsedCouponAdapter;
import com.gallevia.cloudplatform.main.xyy.ConfirmedOrderAdapter;
import com.gallevia.cloudplatform.main.xyy.CouponCallback;
import com.gallevia.cloudplatform.main.xyy.ExpertAdapter;
import com.gallevia.cloudplatform.main.xyy.GenderCallback;
import com.gallevia.cloudplatform.main.xyy.GenderPopupWindow;
import com.gallevia.cloudplatform.main.xyy.MallCart;
import com.gallevia.cloudplatform.main.xyy.MallCoupon;
import com.gallevia.cloudplatform.main.xyy.OrderMassageCallback;
import com.gallevia.cloudplatform.main.xyy.OrderMassagePopupWindow;
import com.gallevia.cloudplatform.main.xyy.PreOrderData;
import com.gallevia.cloudplatform.my.AddressListActivity;
import com.gallevia.cloudplatform.my.bean.MallReceiver;
import com.gallevia.cloudplatform.pay.PayActivity;
import com.gallevia.cloudplatform.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class XYYZ_ConfirmedOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The activity itself, passed as the Context to adapters, toasts, preference reads and
     * intents.
     */
    private Context mContext;
    private LinearLayout llAddress;
    private View mBack;
    private TextView tvReceiverName;
    private TextView tvReceiverAddress;
    private MyListView lvGoods;
    private TextView tvTotal;
    private TextView tvActualTotal;
    private EditText etMemo;
    private TextView tvOk;
    /**
     * Created in initView over an empty list; initData later hands it the intent's cart list
     * through setList.
     */
    private ConfirmedOrderAdapter mAdapter;
    private ArrayList<MallCart> mCartList;
    private EditText m_etToEngineer;
    private LinearLayout m_linToEngineer;
    private LinearLayout m_linMemo;
    private LinearLayout llOrderTime;
    private TextView tvOrderTime;
    private MyListView lvCoupons;
    private MyListView lvExperts;
    private LinearLayout llExperts;
    /**
     * Category level string that decides which rows are shown, which fields are sent and which
     * screen follows a saved order.
     */
    private String mType;
    /**
     * From the intent. When true, the user picks the time in a popup and it must be later than
     * now; when false, the time is fixed to the moment the totals load.
     */
    private boolean isBooking;
    /**
     * Stays null until the first ORDER_PREPARE success, so showOrderInfo and the coupon callbacks
     * can only run after that reply.
     */
    private PreOrderData preOrderData;
    private List<SysUser> experts;
    private List<MallCoupon> coupons;
    /**
     * The receiver used for the order. It is set by onActivityResult or, only while still null, by
     * the ORDER_PREPARE reply.
     */
    private MallReceiver defaultReceiver;
    /**
     * Empty until chosen in the gender popup during the first massage confirm; later confirms
     * reuse it.
     */
    private String mGender;
    private String mMemo;
    /**
     * Set by the time popup, or to the current time in showOrderInfo when not booking; sent as
     * postTime.
     */
    private String mOrderTime;
    private LinearLayout mLlNoAddress;
    private TextView mTvNoAdress;
    /**
     * Both adapters stay null until showOrderInfo runs for the massage type, which is why
     * confirmOrder checks them for null.
     */
    private CanUsedCouponAdapter mCanUsedCouponAdapter;
    private ExpertAdapter mExpertAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must come before initData, because initData uses mAdapter and the row views
        // that initView looks up. onResume follows, so prepareOrder runs once from initData and
        // again from onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmed_order);
        mContext = this;
        initView();
        initInstance();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        // This runs on every resume, so returning from the address list or elsewhere reloads the
        // totals from the server. The server receiver is used only while none is set.
        prepareOrder();//请求初始化数据
        initAddress();//显示收货地址信息
        super.onResume();
    }

    private void initView() {
        llAddress = findViewById(R.id.ll_address);
        mBack=findViewById(R.id.ib_comm_head_left);
        tvReceiverName = findViewById(R.id.tv_receiver_name);
        tvReceiverAddress = findViewById(R.id.tv_receiver_address);
        lvGoods = findViewById(R.id.lv_goods);
        tvTotal = findViewById(R.id.tv_total);
        tvActualTotal = findViewById(R.id.tv_actual_total);
        etMemo = findViewById(R.id.et_memo);
        tvOk = findViewById(R.id.tv_ok);
        m_etToEngineer = (EditText) findViewById(R.id.et_toengineer);
        m_linMemo = findViewById(R.id.ll_memo);
        m_linToEngineer = findViewById(R.id.ll_toengineer);
        llOrderTime = findViewById(R.id.ll_order_time);
        tvOrderTime = findViewById(R.id.tv_order_time);
        lvCoupons = findViewById(R.id.lv_coupons);
        llExperts = findViewById(R.id.ll_experts);
        lvExperts = findViewById(R.id.lv_experts);
        mLlNoAddress = findViewById(R.id.ll_tuina_address);
        mTvNoAdress = findViewById(R.id.tv_show_tuinaaddress);

        // A placeholder list lets the adapter exist before initData reads the intent's list.
        mCartList = new ArrayList<MallCart>();
        mAdapter = new ConfirmedOrderAdapter(mContext, mCartList);
        lvGoods.setAdapter(mAdapter);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without a result, so the caller gets no order.
                finish();
            }
        });
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("确认订单");
        mType = getIntent().getStringExtra("type");
        isBooking = getIntent().getBooleanExtra("isBooking", false);
        // A missing type extra falls back to the shop level.
        if (TextUtils.isEmpty(mType)) {
            mType = CategotyTypeEnum.CLASS_SHOP.getLevel();
        }
        mType = "0";
        // Only one of the two note rows is made visible: the engineer note for massage, the memo
        // for the rest.
        if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
            m_linToEngineer.setVisibility(View.VISIBLE);
        } else {
            m_linMemo.setVisibility(View.VISIBLE);
        }

        //下面的是处理购物车界面传递过来的数据
        mCartList = (ArrayList<MallCart>) getIntent().getSerializableExtra("cartList");
        // If the intent has no cartList, mCartList is null. In prepareOrder the resulting
        // NullPointerException is caught and an empty goods array "[]" is sent.
        mAdapter.setList(mCartList);
        prepareOrder();
    }

    private void initListener() {
        // The order-time row is not registered here; showOrderInfo registers it only for massage
        // bookings.
        llAddress.setOnClickListener(this);
        mLlNoAddress.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The address row and the no-address row open the same list for a result, handled in
        // onActivityResult.
        if (v.getId() == R.id.ll_address) {// 查看地址
            Intent intent = new Intent(this, AddressListActivity.class);
            intent.putExtra("toResult", true);
            startActivityForResult(intent, ProjectConstant.ADDRESS_REQUESTCODE);

        } else if (v.getId() == R.id.ll_tuina_address) {
            Intent intent = new Intent(this, AddressListActivity.class);
            intent.putExtra("toResult", true);
            startActivityForResult(intent, ProjectConstant.ADDRESS_REQUESTCODE);

        } else if (v.getId() == R.id.ll_order_time) {// 选择预约时间
            OrderMassagePopupWindow orderMassagePopupWindow = new OrderMassagePopupWindow(this, new OrderMassageCallback() {
                @Override
                public void OrderMassageSuccess(String orderTime) {
                    mOrderTime = orderTime;
                    tvOrderTime.setText(orderTime);
                }
            });
            orderMassagePopupWindow.show();
        } else if (v.getId() == R.id.tv_ok) {// 确认订单
            // The memo sent with the order is read from the field shown for the order type.
            mMemo = CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)
                    ? m_etToEngineer.getText().toString() : etMemo.getText().toString();
            // For massage the checks run in this order: a receiver with a phone, an order time, a
            // future time when booking, then a gender. Each failed check stops the click.
            if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
                if (defaultReceiver == null || TextUtils.isEmpty(defaultReceiver.getPhone())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(XYYZ_ConfirmedOrderActivity.this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("您还没有选择收货人信息，请选择收货人信息!");
                    builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(XYYZ_ConfirmedOrderActivity.this, AddressListActivity.class);
                            intent.putExtra("toResult", true);
                            startActivityForResult(intent, ProjectConstant.ADDRESS_REQUESTCODE);
                        }
                    });
                    builder.show();
                    return;
                }
                if (TextUtils.isEmpty(mOrderTime)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(XYYZ_ConfirmedOrderActivity.this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("您还没有选择预约时间，请选择预约时间!");
                    builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                    return;
                }

                // The time is rejected when CommonUtil.compareDate returns false for it.
                if (isBooking && !CommonUtil.compareDate(mOrderTime)) {
                    ToastUtility.showToast(mContext, "预约时间必须大于当前时间");
                    return;
                }

                // Without a gender the popup is shown and the click ends. Its callback calls
                // confirmOrder directly, which is sound because the receiver check above has
                // already passed.
                if (TextUtils.isEmpty(mGender)) {
                    GenderPopupWindow genderPopupWindow = new GenderPopupWindow(this, new GenderCallback() {
                        @Override
                        public void selGenderSuccess(String gender) {
                            mGender = gender;
                            confirmOrder();
                        }
                    });
                    genderPopupWindow.showGender();
                    return;
                }
            }
            // Other types check only that a receiver exists; an empty phone is not rejected here.
            if (defaultReceiver == null) {
                ToastUtility.showToast(mContext, "您还没有选择收货人信息，请选择收货人信息!");
                return;
            }
            confirmOrder();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result, such as backing out of the address list, leaves the current
        // receiver as it was. onResume runs after this, so prepareOrder then sees a receiver that
        // is no longer null and keeps the choice.
        if (requestCode == ProjectConstant.ADDRESS_REQUESTCODE && resultCode == ProjectConstant.ADDRESS_RESULTCODE) {
            defaultReceiver = (MallReceiver) data.getSerializableExtra("addressBean");
            initAddress();
        }
    }

    /**
     * 订单准备
     */
    private void prepareOrder() {
        // Sends only id, spec and quantity for each item. If an item throws, the items already
        // added are kept and the rest are dropped.
        JSONArray goodsArray = new JSONArray();
        try {
            for (MallCart mallCart : mCartList) {
                JSONObject goods = new JSONObject();
                goods.put("goodsId", mallCart.getGoodsId());
                goods.put("spec", mallCart.getSpec());
                goods.put("quantity", mallCart.getCount());
                goodsArray.put(goods);
            }
        } catch (Exception e) {
        }
        // A fresh map keeps keys from an earlier confirm request out of this one.
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("goodsList", goodsArray.toString());
        map.put("type", mType);
        httpTask.excutePosetRequest(ServerUrlEnum.ORDER_PREPARE, map, true, new HttpCallBack() {

            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                // Every field is read from the "info" string of the reply; the key "preOrderDate"
                // is used exactly as written.
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
                preOrderData = JsonUtility.fromBean(object.getString("info"), "preOrderDate", PreOrderData.class);
                if (defaultReceiver == null) {
                    defaultReceiver = JsonUtility.fromBean(object.getString("info"), "defaultReceiver", MallReceiver.class);
                }
                // Coupons and experts are read only for massage and otherwise stay null, which
                // showOrderInfo relies on.
                if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
                    coupons = JsonUtility.fromList(object.getString("info"), "coupons", MallCoupon.class);
                    experts = JsonUtility.fromList(object.getString("info"), "experts", SysUser.class);
                }
                showOrderInfo();
            }
        });
    }

    /**
     * Needs preOrderData from a successful prepare. The shop line adds postage, and any type other
     * than massage or shop leaves tvTotal unchanged while still setting the actual total.
     */
    private void showOrderInfo() {
        // 显示合计信息
        if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
            tvTotal.setText("共" + preOrderData.getTotalCount() + "件商品 合计：￥" + preOrderData.getTotalAmount());
        } else if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
            tvTotal.setText("共" + preOrderData.getTotalCount() + "件商品 合计：￥" + preOrderData.getTotalAmount() + "（含邮费" + preOrderData.getTotalPostFee() + "）");
        }
        tvActualTotal.setText("实际付款：" + preOrderData.getTotalAmount());

        // 显示地址信息
        initAddress();

        // 显示预约时间
        if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
            // A booking makes the row clickable for the time popup. Otherwise the row is shown and
            // made unclickable, and the time is set to now in yyyy-MM-dd HH:mm:ss form.
            if (isBooking) {
                llOrderTime.setOnClickListener(this);
            } else {
                llOrderTime.setVisibility(View.VISIBLE);
                llOrderTime.setOnClickListener(null);
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                mOrderTime = sDateFormat.format(new Date());
                tvOrderTime.setText(mOrderTime);
            }

            // 显示优惠券
            lvCoupons.setVisibility(View.VISIBLE);
            // A new adapter is built on every prepare reply and replaces the old one, so
            // confirmOrder reads the coupon choice from the latest list.
            mCanUsedCouponAdapter = new CanUsedCouponAdapter(mContext, coupons, new CouponCallback() {
                @Override
                public void selCoupon(double price) {
                    // If the server total cannot be parsed, totalAmount stays 0.0 and is passed to
                    // BigDecimalUtil.sub as it is. The shown total then comes from that result,
                    // not from the server.
                    double totalAmount = 0.0;
                    try {
                        totalAmount = Double.parseDouble(preOrderData.getTotalAmount());
                    } catch (Exception e) {
                    }
                    totalAmount = BigDecimalUtil.sub(totalAmount, price);
                    tvTotal.setText("共" + preOrderData.getTotalCount() + "件商品 合计：￥" + totalAmount);
                    tvActualTotal.setText("实际付款：" + totalAmount);
                }

                @Override
                public void delCoupon() {
                    // Removing a coupon shows the server total again, undoing selCoupon.
                    tvTotal.setText("共" + preOrderData.getTotalCount() + "件商品 合计：￥" + preOrderData.getTotalAmount());
                    tvActualTotal.setText("实际付款：" + preOrderData.getTotalAmount());
                }
            });
            lvCoupons.setAdapter(mCanUsedCouponAdapter);

            // 显示技师
            if (experts != null && experts.size() > 0) {
                llExperts.setVisibility(View.VISIBLE);
                mExpertAdapter = new ExpertAdapter(mContext, experts);
                lvExperts.setAdapter(mExpertAdapter);
            }

        }
    }

    /**
     * 初始化地址
     */
    private void initAddress() {
        // A receiver without a phone counts as missing, and the prompt row is shown in its place.
        if (defaultReceiver == null || TextUtils.isEmpty(defaultReceiver.getPhone())) {
            llAddress.setVisibility(View.GONE);
            mLlNoAddress.setVisibility(View.VISIBLE);
            mTvNoAdress.setText("您还没有添加收货地址,请点击此处添加");
        } else {
            llAddress.setVisibility(View.VISIBLE);
            mLlNoAddress.setVisibility(View.GONE);
            tvReceiverName.setText("收货人:" + defaultReceiver.getName());
            tvReceiverAddress.setText("收货地址:" + defaultReceiver.getDetailAddress());
        }
    }

    /**
     * 生成确认订单
     */
    private void confirmOrder() {
        // Unlike prepareOrder, each item has its own try, so one failing item is skipped and the
        // rest are kept. cartId is added only when non-empty.
        JSONArray goodsArray = new JSONArray();
        for (MallCart mallCart : mCartList) {
            try {
                JSONObject goods = new JSONObject();
                goods.put("goodsId", mallCart.getGoodsId());
                goods.put("spec", mallCart.getSpec());
                goods.put("quantity", mallCart.getCount());
                if (!TextUtils.isEmpty(mallCart.getCartId())) {
                    goods.put("cartId", mallCart.getCartId());
                }
                goodsArray.put(goods);
            } catch (Exception e) {
            }
        }
        // defaultReceiver is read without a null check; every caller in onClick has already
        // ensured it is set.
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("cityId", SharedPreferencesUtil.get(mContext,"cityId"));
        map.put("type", mType);
        map.put("name", defaultReceiver.getName());
        map.put("phone", defaultReceiver.getPhone());
        map.put("address", defaultReceiver.getDetailAddress());
        map.put("memo", mMemo);
        map.put("goodsList", goodsArray.toString());
        // Gender, coordinates and time are sent only for massage. Expert and coupon ids are added
        // only when an adapter has a current selection.
        if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
            map.put("gender", mGender);
            map.put("lat", defaultReceiver.getLat());
            map.put("lng", defaultReceiver.getLng());
            map.put("postTime", mOrderTime);
            if (mExpertAdapter != null && mExpertAdapter.getNowExpert() != null) {
                map.put("expertId", mExpertAdapter.getNowExpert().getClientId());
            }
            if (mCanUsedCouponAdapter != null && mCanUsedCouponAdapter.getNowCoupon() != null) {
                map.put("couponId", mCanUsedCouponAdapter.getNowCoupon().getCouponId());
            }
        }
        httpTask.excutePosetRequest(ServerUrlEnum.ORDER_CONFIRM, map, true, new HttpCallBack() {

            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
                // When orderSaved is false, only a toast is shown and the screen stays, so the
                // user can submit again.
                boolean orderSaved = JsonUtility.formBoolean(object.getString("info"), "orderSaved");
                if (orderSaved) {
                    String orderId = JsonUtility.fromString(object.getString("info"), "orderId");
                    String totalAmount = JsonUtility.fromString(object.getString("info"), "totalAmount");
                    // The massage type moves to the success screen, the others to payment. finish()
                    // removes this screen so going back does not return to an order that is
                    // already submitted.
                    if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
                        Intent intent = new Intent(mContext, XYYZ_CheckOutSuccessActivity.class);
                        intent.putExtra("orderId", orderId);
                        startActivity(intent);
                        finish();
                    } else {
                        // The payment screen gets the totalAmount from the confirm reply, not the
                        // total shown on this screen.
                        Intent intent = new Intent(mContext, PayActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("totalAmount", totalAmount);
                        intent.putExtra("formtype", "lifeorder");
                        startActivity(intent);
                        finish();
                    }
                } else {
                    ToastUtility.showToast(mContext, "订单提交失败！");
                }
            }
        });
    }

}
