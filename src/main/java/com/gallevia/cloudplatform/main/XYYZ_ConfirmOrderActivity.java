/*
 * Shows the cart items chosen for checkout, gets the order totals and default receiver from the
 * server, lets the user pick a receiver and a coupon, and submits the order. Every resume posts
 * the goods to the prepare endpoint. Its reply fills preOrderData, sets the receiver if none is
 * set yet, writes the totals and starts the coupon query with the undiscounted total. A chosen
 * coupon is kept in two places: the discount field, for the totals on screen, and the "flg" shared
 * preferences ("flg" = "1" plus "id"), which confirmOrder reads to send the coupon id. A saved
 * order clears those preferences and, for the shop type, opens the pay screen with the order id
 * and amount from the reply.
 */
package com.gallevia.cloudplatform.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.main.bean.SysUser;
import com.gallevia.cloudplatform.main.xyy.BigDecimalUtil;
import com.gallevia.cloudplatform.main.xyy.ConfirmOrderAdapter;
import com.gallevia.cloudplatform.main.xyy.CouponsAdapter;
import com.gallevia.cloudplatform.main.xyy.MallCart;
import com.gallevia.cloudplatform.main.xyy.MallCoupon;
import com.gallevia.cloudplatform.main.xyy.PreOrderData;
import com.gallevia.cloudplatform.my.AddressListActivity;
import com.gallevia.cloudplatform.my.bean.MallReceiver;
import com.gallevia.cloudplatform.pay.PayActivity;
import com.gallevia.cloudplatform.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述:确定订单界面
 * 此界面分为:
 * 确认订单的信息
 */

public class XYYZ_ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private LinearLayout llAddress;
    private TextView mTvNoAdress;
    private LinearLayout mLlNoAddress;
    private TextView tvReceiverName;
    private TextView tvReceiverAddress;
    private MyListView lvGoods;
    private TextView tvTotal;
    private TextView tvActualTotal;
    private EditText etMemo;
    private TextView tvOk;
    private ConfirmOrderAdapter mAdapter;
    private ArrayList<MallCart> mCartList;//接收到的选择的购物车数据
    /**
     * The receiver sent with the order. The prepare reply sets it only while it is null, and the
     * address picker replaces it. Submitting needs it non-null with a phone.
     */
    private MallReceiver defaultReceiver;
    private String mMemo;//备注
    private String mType;//类型
    private PreOrderData preOrderData;//预定单数据
    private LinearLayout mllCoupon;
    private TextView mtvCoupon;
    private ListView mCouponsList;//优惠券列表
    private CouponsAdapter mCoupAdapter;//优惠券适配器
    private LinearLayout m_linMemo;
    private String mGender;
    private SysUser mUser;
    private String mOrderTime;
    /**
     * Coupons from the last coupon reply. Until one arrives it is null, and the coupon popup then
     * has no list and no item clicks.
     */
    private List<MallCoupon> coupons;
    private View mBack = null;
    /**
     * The order total from the prepare reply before any coupon; it is sent as the amount for the
     * coupon query.
     */
    private String totalPrice;
    private double discount;//所选优惠券减免的金额



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order_xyyz);
        mContext = this;
        // initView must run first, because it builds the adapter that initData hands the cart list
        // to and the views the listeners are set on.
        initView();
        initInstance();
        initData();
        initListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the address picker, so totals are fetched
        // again each time.
        prepareOrder();
    }


    private void initView() {
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        mBack = findViewById(R.id.ib_comm_head_left);
        tvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
        tvReceiverAddress = (TextView) findViewById(R.id.tv_receiver_address);
        lvGoods = (MyListView) findViewById(R.id.lv_goods);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvActualTotal = (TextView) findViewById(R.id.tv_actual_total);
        etMemo = (EditText) findViewById(R.id.et_memo);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        m_linMemo = (LinearLayout) findViewById(R.id.ll_memo);
        mCartList = new ArrayList<>();
        mAdapter = new ConfirmOrderAdapter(mContext, mCartList);
        lvGoods.setAdapter(mAdapter);
        mllCoupon = (LinearLayout) findViewById(R.id.ll_coupon);
        mtvCoupon = (TextView) findViewById(R.id.tv_shopcoupon);
        mtvCoupon.setText("无可用优惠券");

        mLlNoAddress = (LinearLayout) findViewById(R.id.ll_no_address);
        mTvNoAdress = (TextView) findViewById(R.id.tv_show_address);

        mUser = UserSingleton.getInstance().getSysUser();
        // Users of type 8 get no coupon row; a missing user or a missing type shows it.
        if (mUser != null && mUser.getType() != null) {
            if (mUser.getType() == 8) {
                mllCoupon.setVisibility(View.GONE);
            } else {
                mllCoupon.setVisibility(View.VISIBLE);
            }
        } else {
            mllCoupon.setVisibility(View.VISIBLE);
        }

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initInstance() {
    }

    private void getCoupons() {
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        // totalPrice is the undiscounted total that showOrderInfo sets just before calling this.
        map.put("totalPrice", totalPrice);
        map.put("orderType", "4");
        httpTask.excutePosetRequest(ServerUrlEnum.GET_COUPON, map, false,
                new HttpCallBack() {
                    @Override
                    public void callAll() {

                    }

                    @Override
                    public void callSuccess(String result) {
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
                        // Replaced on each reply, so a popup opened before the first reply gets no
                        // coupon list.
                        coupons = JsonUtility.fromList(object.getString("info"), MallCoupon.class);
                    }
                });
    }

    private void initData() {
        setCommonTitle("确认订单");
        mType = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(mType)) {
            mType = CategotyTypeEnum.CLASS_SHOP.getLevel();
        }
        // Whatever the extra held, the type is now "0". This value is sent with both requests and
        // decides the shop-type branches.
        mType="0";
        if (CategotyTypeEnum.CLASS_SHOP.getLevel().equals(mType)) {
            etMemo.setHint("给卖家留言(最多输入300字)");
            m_linMemo.setVisibility(View.VISIBLE);
        }
        // The cart list must be in the intent, since prepareOrder on resume and confirmOrder on
        // submit both iterate it.
        mCartList = (ArrayList<MallCart>) getIntent().getSerializableExtra("cartList");
        // The adapter was built with the empty list from initView, so it must be given this new
        // list.
        mAdapter.setList(mCartList);
        // A new order starts with no coupon chosen.
        getSharedPreferences("flg", MODE_PRIVATE).edit().clear().commit();
    }

    private void initListener() {
        llAddress.setOnClickListener(this);
        mLlNoAddress.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        mllCoupon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The filled and the empty address rows open the same picker, whose result arrives in
        // onActivityResult.
        if (view.getId() == R.id.ll_address) {
            Intent intent = new Intent(this, AddressListActivity.class);
            intent.putExtra("toResult", true);
            startActivityForResult(intent, ProjectConstant.ADDRESS_REQUESTCODE);
        } else if (view.getId() == R.id.ll_no_address) {
            Intent intent = new Intent(this, AddressListActivity.class);
            intent.putExtra("toResult", true);
            startActivityForResult(intent, ProjectConstant.ADDRESS_REQUESTCODE);
        } else if (view.getId() == R.id.tv_ok) {
            mMemo = etMemo.getText().toString();
            // Same test as initAddress: a receiver without a phone counts as no receiver, and the
            // order is not sent.
            if (defaultReceiver == null || TextUtils.isEmpty(defaultReceiver.getPhone())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示");
                builder.setMessage("您还没有选择收货人信息，请选择收货人信息!");
                builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(XYYZ_ConfirmOrderActivity.this, AddressListActivity.class);
                        intent.putExtra("toResult", true);
                        startActivityForResult(intent, ProjectConstant.ADDRESS_REQUESTCODE);
                    }
                });
                builder.show();
                return;
            }
            confirmOrder();
        } else if (view.getId() == R.id.ll_coupon) {
            showPopwindow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a picker result carrying ADDRESS_RESULTCODE is taken; any other result leaves the
        // receiver as it was.
        if (requestCode == ProjectConstant.ADDRESS_REQUESTCODE && resultCode == ProjectConstant.ADDRESS_RESULTCODE) {
            defaultReceiver = (MallReceiver) data.getSerializableExtra("addressBean");
            // The detail address is copied into the address field; the order request itself sends
            // getDetailAddress.
            defaultReceiver.setAddress(defaultReceiver.getDetailAddress());
            // The resume that follows this result calls prepareOrder again, and that call keeps
            // this receiver because it is no longer null.
            initAddress();
        }
    }


    private void prepareOrder() {
        org.json.JSONArray goodsArray = new org.json.JSONArray();
        try {
            // Each cart line becomes one object holding the goods id, spec, quantity and score id.
            for (MallCart mallCart : mCartList) {
                org.json.JSONObject goods = new org.json.JSONObject();
                goods.put("goodsId", mallCart.getGoodsId());
                goods.put("spec", mallCart.getSpec());
                goods.put("quantity", mallCart.getCount());
                goods.put("scoreid", mallCart.getScoreid());
                goodsArray.put(goods);
            }
        } catch (Exception e) {
        }
        // If building the array failed, the items added before the failure are still sent, and the
        // error itself is dropped.
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("goodsList", goodsArray.toString());
        map.put("type", mType);

        httpTask.excutePosetRequest(ServerUrlEnum.ORDER_PREPARE, map, true,
                new HttpCallBack() {
                    @Override
                    public void callAll() {

                    }

                    @Override
                    public void callSuccess(String result) {
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
                        // preOrderData is read from the preOrderDate key of info. Every total
                        // shown later, including those in the popup, reads from it.
                        preOrderData = JsonUtility.fromBean(object.getString("info"), "preOrderDate", PreOrderData.class);
                        // A receiver picked from the address list is kept; the default only fills an empty one.
                        if (defaultReceiver == null) {
                            defaultReceiver = JsonUtility.fromBean(object.getString("info"), "defaultReceiver", MallReceiver.class);
                        }
                        showOrderInfo();
                    }
                });

    }


    private void showOrderInfo() {
        // The count, total and postage line is written only for the shop type; the amount payable
        // is always shown, less the coupon picked before (e.g. before an address was picked).
        String total = discount == 0 ? preOrderData.getTotalAmount() : BigDecimalUtil.sub(Double.parseDouble(preOrderData.getTotalAmount()), discount) + "";
        if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {//商品订单
            tvTotal.setText("共" + preOrderData.getTotalCount() + "件商品 合计：￥" + total + "（含邮费" + preOrderData.getTotalPostFee() + "）");
        }
        tvActualTotal.setText("实际付款：" + total);
        // Kept undiscounted, so the coupon query gets the full amount even when a coupon is
        // already chosen.
        totalPrice = preOrderData.getTotalAmount();
        // Coupons are fetched again on every resume, and the new list is the one the next popup
        // shows.
        getCoupons();

        // Runs once the receiver is settled, here and again after the picker returns.
        initAddress();
    }

    private void initAddress() {
        // An empty phone counts as no receiver, so the add-address row is shown instead.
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


    private void confirmOrder() {
        org.json.JSONArray goodsArray = new org.json.JSONArray();
        for (MallCart mallCart : mCartList) {
            // Each line has its own try, so a line that fails is left out and the other lines are
            // still sent.
            try {
                org.json.JSONObject goods = new org.json.JSONObject();
                goods.put("goodsId", mallCart.getGoodsId());
                goods.put("spec", mallCart.getSpec());
                goods.put("quantity", mallCart.getCount());
                // A missing or empty score id is sent as 0 here, while prepareOrder passes it
                // through unchanged.
                if(mallCart.getScoreid()==null||mallCart.getScoreid().equals("")){
                    goods.put("scoreid", 0);
                }else {
                    goods.put("scoreid", mallCart.getScoreid());
                }

                // cartId is added only for lines that carry one.
                if (!TextUtils.isEmpty(mallCart.getCartId())) {
                    goods.put("cartId", mallCart.getCartId());
                }
                goodsArray.put(goods);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("cityId", SharedPreferencesUtil.get(mContext, "cityId"));
        map.put("type", mType);
        map.put("name", defaultReceiver.getName());
        map.put("phone", defaultReceiver.getPhone());
        map.put("address", defaultReceiver.getDetailAddress());
        map.put("memo", mMemo);
        map.put("goodsList", goodsArray.toString());
        // This local shadows the field with the same activity and is the context the callback
        // uses.
        Context mContext = XYYZ_ConfirmOrderActivity.this;
        final SharedPreferences shf = getSharedPreferences("flg", MODE_PRIVATE);
        // A coupon id is sent only when the last popup choice stored "1". A "0" from the no-coupon
        // row, or a cleared store, sends an empty id.
        if ("1".equals(shf.getString("flg", ""))) {
            map.put("ChineseCouponId", shf.getString("id", ""));//优惠券id
        } else {
            map.put("ChineseCouponId", "");//优惠券id
        }
        httpTask.excutePosetRequest(ServerUrlEnum.ORDER_CONFIRM, map, true,
                new HttpCallBack() {
                    @Override
                    public void callAll() {

                    }

                    @Override
                    public void callSuccess(String result) {
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
                        // orderSaved is read from the info object of the reply. When it is false,
                        // a failure toast is shown and the coupon choice stays stored.
                        boolean orderSaved = JsonUtility.formBoolean(object.getString("info"), "orderSaved");
                        if (orderSaved) {
                            // The coupon choice is cleared once the order is saved, so it does
                            // not carry over to a later order.
                            SharedPreferences.Editor editor = shf.edit();
                            editor.clear();
                            editor.commit();
                            String orderId = JsonUtility.fromString(object.getString("info"), "orderId");
                            String totalAmount = JsonUtility.fromString(object.getString("info"), "totalAmount");
                            // Only the shop type opens payment and closes this screen; for any
                            // other type the screen stays open.
                            if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {//商品订单
                                Intent intent = new Intent(mContext, PayActivity.class);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("totalAmount", totalAmount);
                                // PayActivity gets the totalAmount from this reply, not the figure
                                // shown on this screen.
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

    /**
     * 打开选择优惠券的对话框
     */
    private void showPopwindow() {
        Context mContext = XYYZ_ConfirmOrderActivity.this;
        final SharedPreferences shf = getSharedPreferences("flg", MODE_PRIVATE);
        View view = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popuwindow_couponlist, null);
        LinearLayout ll_NoCoupons = (LinearLayout) view.findViewById(R.id.ll_no_usecoupons);
        final PopupWindow window = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The activity is dimmed to half opacity while the popup is up, and the dismiss listener
        // below sets it back to 1.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        mCouponsList = ((ListView) view.findViewById(R.id.coupon_list));
        // 防止出现空指针

        if (coupons != null) {
            mCoupAdapter = new CouponsAdapter(this, coupons);
            mCouponsList.setAdapter(mCoupAdapter);
        } else {
            // With no coupon reply yet the list is empty, and further down no item listener is
            // set.
            mCouponsList.setAdapter(null);
        }
        final TextView closeWindow = (TextView) view.findViewById(R.id.tv_close);
        ll_NoCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "1" means a coupon is applied, so the coupon text and both totals go back to the
                // server's figures.
                if (shf.getString("flg", "").equals("1")) {
                    mtvCoupon.setText("无可用优惠券");
                    tvTotal.setText("共" + preOrderData.getTotalCount() + "件商品 合计：￥"
                            + preOrderData.getTotalAmount() + "（含邮费" + preOrderData.getTotalPostFee() + "）");
                    tvActualTotal.setText("实际付款：" + preOrderData.getTotalAmount());
                } else {

                    tvActualTotal.setText("实际付款：" + preOrderData.getTotalAmount());
                }

                // Storing "0" makes confirmOrder send an empty coupon id, and discount 0 makes the
                // next showOrderInfo show the full total.
                shf.edit().putString("flg", "0").commit();
                discount = 0;
                window.dismiss();
            }
        });

        if (coupons != null) {
            mCouponsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // If the total cannot be parsed it stays 0, and the discount is then taken
                    // from 0.
                    double totalAmount=0;
                    try {
                        totalAmount = Double.parseDouble(preOrderData.getTotalAmount());
                    }catch (Exception e){

                    }
                    mtvCoupon.setText("满" + coupons.get(position).getConditions() + "元，减" + coupons.get(position).getPrice() + "元");
                    // intValue drops any fraction, so a coupon price of 5.5 takes off 5. This
                    // whole number is also what showOrderInfo subtracts on later resumes.
                    discount = coupons.get(position).getPrice().intValue();
                    // The total is worked out again from the server's figure each time, so picking
                    // a second coupon does not add to the first.
                    totalAmount= BigDecimalUtil.sub(totalAmount,discount);

                    tvTotal.setText("共" + preOrderData.getTotalCount() + "件商品 合计：￥"
                            + totalAmount + "（含邮费" + preOrderData.getTotalPostFee() + "）");
                    tvActualTotal.setText("实际付款：" + totalAmount);
                    // The flag and the coupon id are committed separately, and confirmOrder reads
                    // both.
                    shf.edit().putString("flg", "1").commit();
                    shf.edit().putString("id", coupons.get(position).getCouponId()).commit();
                    window.dismiss();
                }
            });
            mCoupAdapter.notifyDataSetChanged();
        }

        closeWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // However the popup closes, whether by the close text or by a choice, this restores the
        // window opacity.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }
}
