/*
 * Shows a checkout screen for the cart items passed in the intent: it asks the server to price
 * them, shows the totals and a receiver address, lets the user pick an address or a coupon, then
 * submits the order and opens the payment screen. prepareOrder runs from initData and again in
 * every onResume. Its success callback replaces preOrderData and, unless the user has picked an
 * address, defaultReceiver, then showOrderInfo renders both. The "flg" SharedPreferences file
 * holds the coupon choice: showPopwindow writes its "flg" and "id" keys, and confirmOrder reads
 * them into the request and clears the file once the server reports the order saved.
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
import com.gallevia.cloudplatform.Application;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class XYY_ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    private View mBack = null;
    /**
     * Request code used by every launch of the address list; onActivityResult accepts a result
     * only when it carries this code together with ProjectConstant.ADDRESS_RESULTCODE.
     */
    private static final int REQUEST_RECEIVER = 100;

    private LinearLayout llAddress; // 地址
    private LinearLayout mLlNoAddress;
    private LinearLayout mllCoupon;
    private TextView mtvCoupon;
    private TextView mTvNoAdress;
    private TextView tvReceiverName;
    private TextView tvReceiverAddress;
    private MyListView lvGoods; //商品详情
    private TextView tvTotal; // 总价
    private TextView tvActualTotal; // 实付金额
    private EditText etMemo; // 商品留言
    private LinearLayout m_linMemo;
    private TextView tvOk; // 提交订单

    private MallReceiver defaultReceiver; // 地址和收货人
    private boolean mReceiverPicked; // 用户已从地址列表选择收货人
    private ArrayList<MallCart> mCartList; // 商品
    private ConfirmOrderAdapter mAdapter;

    private CouponsAdapter mCoupAdapter;
    private ListView mCouponsList;

    private String mType; // 订单类型
    private PreOrderData preOrderData; // 预生成订单
    private String totalPrice; // 总计
    private String mOrderTime;
    private String mGender;
    private String mMemo;
    private SysUser mUser;
    /**
     * When this is null, the coupon popup shows an empty list and registers no item click handler.
     */
    private List<MallCoupon> coupons;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData calls mAdapter.setList and sets the
        // hint on etMemo, and initView creates both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);

        mContext = this;

        initView();
        initInstance();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pricing is requested again whenever the screen comes back, for example after the address
        // list closes. On first launch this follows the call in initData, so two pricing requests
        // are sent.
        prepareOrder();
    }

    private void initView() {
        mBack = findViewById(R.id.ib_comm_head_left);
        llAddress = findViewById(R.id.ll_address);
        tvReceiverName = findViewById(R.id.tv_receiver_name);
        tvReceiverAddress = findViewById(R.id.tv_receiver_address);
        lvGoods = findViewById(R.id.lv_goods);
        tvTotal = findViewById(R.id.tv_total);
        tvActualTotal = findViewById(R.id.tv_actual_total);
        etMemo = findViewById(R.id.et_memo);
        tvOk = findViewById(R.id.tv_ok);
        m_linMemo = findViewById(R.id.ll_memo);

        // The list starts empty so the adapter has something to hold until initData swaps in the
        // intent's list.
        mCartList = new ArrayList<>();
        mAdapter = new ConfirmOrderAdapter(mContext, mCartList);
        lvGoods.setAdapter(mAdapter);

        mllCoupon = findViewById(R.id.ll_coupon);
        mtvCoupon = findViewById(R.id.tv_shopcoupon);


        mtvCoupon.setText("无可用优惠券");

        mLlNoAddress = findViewById(R.id.ll_no_address);
        mTvNoAdress = findViewById(R.id.tv_show_address);

        mUser = UserSingleton.getInstance().getSysUser();
        // A user of type 8 gets no coupon row, and showOrderInfo uses the same test to skip
        // getCoupons.
        if( mUser.getType()==8 ){
            mllCoupon.setVisibility(View.GONE);
        }else{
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
    private void getCoupons(){
        // Only shows a toast; nothing here fills coupons.
        Application.getInstance().showToast("优惠券暂时未开通");
    }
    private void initData() {

        setCommonTitle("确认订单");
        mType = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(mType)) {
            mType = CategotyTypeEnum.CLASS_SHOP.getLevel();
        }
        // mType ends as "0" whatever the intent held. It is sent as "type" in both requests and
        // compared with CategotyTypeEnum.CLASS_SHOP.getLevel() to decide whether the memo row, the
        // item-count line and the payment screen apply.
        mType= "0";

        if (CategotyTypeEnum.CLASS_SHOP.getLevel().equals(mType)) {
            etMemo.setHint("给卖家留言(最多输入300字)");

            m_linMemo.setVisibility(View.VISIBLE);
        }
        // The field now points to the intent's list rather than the one built in initView, so the
        // adapter has to be handed it through setList.
        mCartList = (ArrayList<MallCart>) getIntent().getSerializableExtra("cartList");

        mAdapter.setList(mCartList);
        // A new order starts with no coupon chosen.
        getSharedPreferences("flg", MODE_PRIVATE).edit().clear().commit();

        prepareOrder();
    }

    private void initListener(){
        llAddress.setOnClickListener(this);
        mLlNoAddress.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        mllCoupon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs rather than else-ifs, but each id belongs to one view, so only
        // one branch runs per click.
        if (v.getId() == R.id.ll_address) {

            Intent intent = new Intent(this, AddressListActivity.class);
            intent.putExtra("toResult", true);
            startActivityForResult(intent, REQUEST_RECEIVER);
        }

        if (v.getId() == R.id.ll_no_address) {

            Intent intent = new Intent(this, AddressListActivity.class);
            intent.putExtra("toResult", true);
            startActivityForResult(intent, REQUEST_RECEIVER);
        }



        if (v.getId() == R.id.tv_ok) {
            mMemo = etMemo.getText().toString();

            // Submission needs a receiver with a non-empty phone, the same test initAddress uses.
            // Otherwise the dialog offers the address list and no request is sent.
            if (defaultReceiver == null || TextUtils.isEmpty(defaultReceiver.getPhone())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示");
                builder.setMessage("您还没有选择收货人信息，请选择收货人信息!");
                builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(XYY_ConfirmOrderActivity.this, AddressListActivity.class);
                        intent.putExtra("toResult", true);
                        startActivityForResult(intent, REQUEST_RECEIVER);
                    }
                });
                builder.show();
                return;
            }

            confirmOrder();

        }

        if(v.getId() == R.id.ll_coupon){
            showPopwindow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //选择地址页回调数据
        if (requestCode == REQUEST_RECEIVER && resultCode == ProjectConstant.ADDRESS_RESULTCODE) {
            defaultReceiver = (MallReceiver) data.getSerializableExtra("addressBean");
            mReceiverPicked = true;
            // Copies the detail address into the address field of the picked receiver; initAddress
            // and confirmOrder both read getDetailAddress.
            defaultReceiver.setAddress(defaultReceiver.getDetailAddress());
            initAddress();
        }
    }

    private void prepareOrder() {
        // Sends goodsId, spec, quantity and scoreid for each cart item to ORDER_PREPARE. Unlike
        // confirmOrder, scoreid is passed through as it is and cartId is never sent.
        JSONArray goodsArray = new JSONArray();
        // The whole loop sits in one try, so an exception on any item, including a null list, ends
        // the loop and only the items already added are sent.
        try {
            for(MallCart mallCart: mCartList){
                JSONObject goods = new JSONObject();
                goods.put("goodsId", mallCart.getGoodsId());
                goods.put("spec", mallCart.getSpec());
                goods.put("quantity", mallCart.getCount());
                goods.put("scoreid", mallCart.getScoreid());
                goodsArray.put(goods);
            }
        }catch (Exception e){
            //ignore
        }

        // map and httpTask are not declared here, so they come from BaseActivity. A fresh map is
        // built for each call, which keeps confirmOrder's name, phone and memo keys out of the
        // pricing request.
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(mContext,"token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("goodsList", goodsArray.toString());
        map.put("type",mType);


        httpTask.excutePosetRequest(ServerUrlEnum.ORDER_PREPARE, map, true,
                new HttpCallBack() {
                    @Override
                    public void callAll() {

                    }

                    @Override
                    public void callSuccess(String data) {
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(data);
                        // Both values come from the "info" object. On every success preOrderData
                        // is replaced, and defaultReceiver takes the server's default receiver
                        // unless the user picked one from the address list.
                        preOrderData = JsonUtility.fromBean(object.getString("info"), "preOrderDate", PreOrderData.class);
                        if (!mReceiverPicked) {
                            defaultReceiver = JsonUtility.fromBean(object.getString("info"), "defaultReceiver", MallReceiver.class);
                        }

                        showOrderInfo();
                    }
                });
    }

    private void showOrderInfo() {
        // Only the shop type shows the count and postage line. For example, a count of 3, amount
        // "58.00" and postage "8.00" give "共3件商品 合计：￥58.00（含邮费8.00）".
        if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
            tvTotal.setText("共" + preOrderData.getTotalCount() + "件商品 合计：￥" + preOrderData.getTotalAmount() + "（含邮费" + preOrderData.getTotalPostFee() + "）");
        }

        tvActualTotal.setText("实际付款：" + preOrderData.getTotalAmount());

        // Keeps the server total without any coupon taken off.
        totalPrice = preOrderData.getTotalAmount();

        // Re-renders the address block, because callSuccess may just have replaced
        // defaultReceiver.
        initAddress();
        if(mUser.getType()!=8){
            getCoupons();
        }

    }

    private void initAddress() {
        // Shows exactly one of the two address blocks: the prompt when there is no receiver or its
        // phone is empty, otherwise the name and detail address.
        if (defaultReceiver == null || TextUtils.isEmpty(defaultReceiver.getPhone())) {
            llAddress.setVisibility(View.GONE);
            mLlNoAddress.setVisibility(View.VISIBLE);
            mTvNoAdress.setText("您还没有添加收货地址,请点击此处添加");
        } else {
            llAddress.setVisibility(View.VISIBLE);
            mLlNoAddress.setVisibility(View.GONE);
            tvReceiverName.setText("收货人:" + defaultReceiver.getName() );
            tvReceiverAddress.setText("收货地址:" + defaultReceiver.getDetailAddress() );
        }
    }

    private void confirmOrder() {

        JSONArray goodsArray = new JSONArray();
        // Each item has its own try, so an item whose JSON put throws is skipped and the remaining
        // items are still sent.
        for(MallCart mallCart: mCartList){
            try{
                JSONObject goods = new JSONObject();
                goods.put("goodsId", mallCart.getGoodsId());
                goods.put("spec", mallCart.getSpec());
                goods.put("quantity", mallCart.getCount());
                // A null or empty scoreid is sent as the number 0; any other value is sent as the
                // string it holds.
                if( mallCart.getScoreid()==null || mallCart.getScoreid().equals("")){

                    goods.put("scoreid", 0);
                }else{
                    goods.put("scoreid", mallCart.getScoreid());
                }


                // cartId is added only when the item has one.
                if ( !TextUtils.isEmpty(mallCart.getCartId()) ) {
                    goods.put("cartId", mallCart.getCartId());
                }

                goodsArray.put(goods);
            } catch (Exception e){
                //ignore
            }
        }

        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(mContext,"token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        // cityId is sent only with the confirm request, not with the pricing request.
        map.put("cityId", SharedPreferencesUtil.get(mContext, "cityId"));
        map.put("type",mType);
        map.put("name", defaultReceiver.getName());
        map.put("phone", defaultReceiver.getPhone());
        map.put("address", defaultReceiver.getDetailAddress());
        map.put("memo", mMemo);
        map.put("goodsList", goodsArray.toString());

        final SharedPreferences shf = mContext.getSharedPreferences("flg", Context.MODE_PRIVATE);
        // "flg" equal to "1" means a coupon was chosen and its id sits under "id". Any other
        // value, including a missing key, sends an empty ChineseCouponId.
        if( "1".equals(shf.getString("flg",""))){
            map.put("ChineseCouponId", shf.getString("id",""));
        }else{
            map.put("ChineseCouponId","");
        }

        httpTask.excutePosetRequest(ServerUrlEnum.ORDER_CONFIRM, map, true,
                new HttpCallBack() {
                    @Override
                    public void callAll() {

                    }

                    @Override
                    public void callSuccess(String data) {

                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(data);
                        boolean isSaved  = JsonUtility.formBoolean(object.getString("info"), "orderSaved");
                        // When orderSaved is false only a toast is shown, and the coupon choice
                        // stays stored for another attempt.
                        if (isSaved) {
                            // The coupon choice is cleared once the order is saved, so it does
                            // not carry over to a later order.
                            SharedPreferences.Editor editor = shf.edit();
                            editor.clear();
                            editor.commit();

                            String orderId  = JsonUtility.fromString(object.getString("info"), "orderId");
                            String totalAmount = JsonUtility.fromString(object.getString("info"), "totalAmount");

                            // Only the shop type opens PayActivity and closes this screen; for
                            // other types the screen stays open after a saved order.
                            if( mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel()) ){
                                Intent intent = new Intent(mContext, PayActivity.class);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("totalAmount", totalAmount);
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
     * Builds a new popup on every call. It dims the activity window to alpha 0.5 when shown, and
     * the dismiss listener restores alpha 1 whichever way the popup closes.
     */
    private void showPopwindow(){
        // This local shadows the field but refers to the same activity.
        final Context mContext=this;

        final SharedPreferences shf = mContext.getSharedPreferences("flg", Context.MODE_PRIVATE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popuwindow_couponlist,null);
        LinearLayout ll_NoCoupons = view.findViewById(R.id.ll_no_usecoupons);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        //设置背景变暗
        WindowManager.LayoutParams params=getWindow().getAttributes();
        params.alpha=0.5f;
        getWindow().setAttributes(params);
        window.showAtLocation(view, Gravity.BOTTOM,0,0);
        mCouponsList = view.findViewById(R.id.coupon_list);
        // Without coupons the list gets a null adapter, so it shows no rows.
        if(coupons != null){
            mCoupAdapter = new CouponsAdapter(this,coupons);
            mCouponsList.setAdapter(mCoupAdapter);
        }else{
            mCouponsList.setAdapter(null);
        }

        final TextView closeWindow = view.findViewById(R.id.tv_close);
        ll_NoCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a coupon was applied, the undiscounted totals are restored from preOrderData.
                // Either way "flg" becomes "0", so confirmOrder then sends an empty coupon id.
                if( shf.getString("flg","").equals("1")){
                    mtvCoupon.setText("无可用优惠券");
                    tvTotal.setText("共" + preOrderData.getTotalCount() + "件商品 合计：￥" + preOrderData.getTotalAmount() + "（含邮费" + preOrderData.getTotalPostFee() + "）");
                    tvActualTotal.setText("实际付款：" + preOrderData.getTotalAmount());
                }else{
                    tvActualTotal.setText("实际付款：" + preOrderData.getTotalAmount());
                }
                shf.edit().putString("flg", "0").commit();
                window.dismiss();
            }
        });

        // The item click handler and notifyDataSetChanged run only when coupons is non-null, which
        // is also the only case in which mCoupAdapter was created above.
        if(coupons != null){
            mCouponsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    double price=0;
                    try{
                        // If the total does not parse, price stays 0 and the subtraction below
                        // starts from 0.
                        price = Double.parseDouble(preOrderData.getTotalAmount());
                    }catch (Exception e){

                    }

                    mtvCoupon.setText( "满" + coupons.get(position).getConditions() + "元，减" + coupons.get(position).getPrice() + "元");

                    // intValue drops the coupon's fraction, so a coupon price of 20.9 is passed to
                    // BigDecimalUtil.sub as 20. The result is shown in both total lines, but only
                    // the coupon id reaches the server.
                    price = BigDecimalUtil.sub(price,coupons.get(position).getPrice().intValue());
                    tvTotal.setText("共" + preOrderData.getTotalCount() + "件商品 合计：￥" + price + "（含邮费" + preOrderData.getTotalPostFee() + "）");
                    tvActualTotal.setText("实际付款：" + price);
                    // These are two separate commits. confirmOrder needs both "flg" equal to "1"
                    // and the matching "id" to send the coupon.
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

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity after the popup dims the window to 0.5.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }
}
