/*
 * Shows the logged-in user's shopping cart as a list and lets the user either check out selected
 * rows or edit the cart, sending each change to the server. Every successful cart load replaces
 * the backing list, passes it to the adapter and calls initViewData, which sets the header text
 * and the bottom bar from isEdit, mType and whether the list is empty. The adapter reports
 * selection changes through its callback, which updates the select-all icon and the total. In edit
 * mode the bottom button deletes the selected rows and the header button saves counts; otherwise
 * the bottom button passes the selected rows to the order confirmation screen.
 */
package com.gallevia.cloudplatform.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.common.dialog.SMAleartDialog;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.main.xyy.CartAdapter;
import com.gallevia.cloudplatform.main.xyy.CartCallback;
import com.gallevia.cloudplatform.main.xyy.MallCart;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class XYYZ_CartActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private LinearLayout mLlbottom;
    private View mBack = null;
    private ImageView ImgLeft;
    private TextView tvRight;

    private RadioGroup rgType;
    private RadioButton rbGood;
    private ListView lvCart;
    /**
     * Backing list for the adapter; each successful load swaps in a new list object, so the
     * adapter must be given it again through setList.
     */
    private ArrayList<MallCart> mShoppingCarList = new ArrayList<MallCart>();
    private CartAdapter mAdapter;
    /**
     * Category level string: it is sent as "type" in the cart request and chooses the texts in
     * initViewData and in the adapter.
     */
    private String mType;

    private LinearLayout llBottom;
    private LinearLayout llAll;
    private ImageView ivAll;
    private TextView tvAll;
    private LinearLayout llPrice;
    private TextView tvTotal;
    private TextView tvOk;
    /**
     * True while the screen is in edit mode; the header button sets it, and a save, a delete or a
     * tab change clears it.
     */
    private boolean isEdit = false;
    /**
     * Mirrors the select-all icon: the adapter callback sets it when every row is selected, and
     * the select-all row flips it.
     */
    private boolean isSelectAll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        mContext = this;
        initView();
        initInstance();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh adapter is built over the current list each time the screen comes to the
        // foreground, and the cart is then fetched again. On first show the adapter built in
        // initData is replaced straight away.
        initAdapter();
        getCart();
    }

    private void initView() {
        mBack = findViewById(R.id.ib_comm_head_left);
        tvRight = (TextView) findViewById(R.id.txt_comm_head_right);
        tvRight.setText("删除");
        tvRight.setVisibility(View.VISIBLE);
        ImgLeft = (ImageButton) findViewById(R.id.ib_comm_head_left);
        rgType = (RadioGroup) findViewById(R.id.rg_type);
        rbGood = (RadioButton) findViewById(R.id.rb_goods);
        lvCart = (ListView) findViewById(R.id.lv_cart);
        // The list view shows the no-data layout by itself whenever the adapter has no rows.
        lvCart.setEmptyView(findViewById(R.id.linNodata));
        findViewById(R.id.linNodata).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.vNoListData)).setText("空空如也，快去挑选您喜欢的商品吧");

        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        llAll = (LinearLayout) findViewById(R.id.ll_all);
        ivAll = (ImageView) findViewById(R.id.iv_all);
        tvAll = (TextView) findViewById(R.id.tv_all);
        llPrice = (LinearLayout) findViewById(R.id.ll_price);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        mLlbottom = (LinearLayout) findViewById(R.id.ll_bottom_show);

        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("购物车");
        isEdit = false;
        isSelectAll = false;
        mType = getIntent().getStringExtra("type");
        mType = "0";
        if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
            rbGood.setChecked(true);
        }
        // Users whose type is "expert" never see the goods/package switcher.
        if (UserSingleton.getInstance().getUserType().equals("expert")) {
            rgType.setVisibility(View.GONE);
        }
        initViewData();
        initAdapter();
    }

    /**
     * In edit mode the header reads done and the bottom button delete, the price is hidden, and
     * the bar shows only for a non-empty list. In normal mode the shop type shows edit and
     * checkout with bar and price when rows exist. The massage type shows edit but hides the bar.
     * For any other type nothing changes.
     */
    private void initViewData() {
        if (isEdit) {
            tvRight.setText("完成");
            tvOk.setText("删除");
            if (mShoppingCarList != null && mShoppingCarList.size() > 0) {
                llBottom.setVisibility(View.VISIBLE);
            } else {
                llBottom.setVisibility(View.GONE);
            }
            llPrice.setVisibility(View.GONE);
            if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
                tvAll.setText("全部商品");
            } else {
                tvAll.setText("全部套餐");
            }
        } else {
            if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
                tvRight.setText("编辑");
                tvRight.setClickable(true);
                tvOk.setText("去结算");
                tvAll.setText("全部商品");
                if (mShoppingCarList != null && mShoppingCarList.size() > 0) {
                    llBottom.setVisibility(View.VISIBLE);
                    llPrice.setVisibility(View.VISIBLE);
                } else {
                    llPrice.setVisibility(View.GONE);
                    llBottom.setVisibility(View.GONE);
                    // Blank, unclickable header text keeps an empty cart from entering edit mode.
                    tvRight.setText("");
                    tvRight.setClickable(false);
                }
            } else if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
                if (mShoppingCarList != null && mShoppingCarList.size() > 0) {
                    tvRight.setText("编辑");
                    tvRight.setClickable(true);
                    tvAll.setText("全部套餐");
                    llBottom.setVisibility(View.GONE);
                } else {
                    tvRight.setText("");
                    tvRight.setClickable(false);
                }
            }
        }
    }

    private void initAdapter() {
        // The callback gets the formatted total and the selected count. The icon turns on only
        // when the count equals the list size, e.g. 3 of 3 rows. An empty list with 0 selected
        // also matches, so the icon shows as selected.
        mAdapter = new CartAdapter(mContext, mShoppingCarList, mType, new CartCallback() {

            @Override
            public void onItemSelected(String totalPrice, int selectNum) {
                if (selectNum == mShoppingCarList.size()) {
                    isSelectAll = true;
                    ivAll.setImageResource(R.mipmap.icon_choice_pre);
                } else {
                    isSelectAll = false;
                    ivAll.setImageResource(R.mipmap.icon_choice);
                }
                tvTotal.setText(totalPrice);
            }

            @Override
            public void AddCartSuccess(String modelId, BigDecimal price, int num) {

            }
        });
        lvCart.setAdapter(mAdapter);
    }

    private void initListener() {
        tvRight.setOnClickListener(this);
        // Changing tab leaves edit mode and reloads. Only the goods button changes mType; any
        // other id keeps the current type.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                isEdit = false;
                isSelectAll = false;
                if (checkedId == R.id.rb_goods) {
                    mType = CategotyTypeEnum.CLASS_SHOP.getLevel();
                }
                if (null != mAdapter) {
                    mAdapter.setIsEdit(isEdit);
                }
                initViewData();
                getCart();
            }
        });
        llAll.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        // The register and login buttons here only show a toast.
        findViewById(R.id.tv_btn_reg).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Application.getInstance().showToast("注册事件处理");
                    }
                });
        findViewById(R.id.tv_btn_login).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Application.getInstance().showToast("登录事件处理");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_comm_head_right) {
            if (isEdit) {
                // 提交修改后的购物车订单数量
                changeCartGoodsNum(mAdapter.getList());
                // 刷新列表，重新获取购物车
                getCart();
            } else {
                // Entering edit mode sends no request; it only switches the adapter's rows and
                // redraws the bars.
                isEdit = true;
                mAdapter.setIsEdit(isEdit);
                initViewData();
            }
        } else if (v.getId() == R.id.ll_all) {
            // The adapter applies the new state to its rows; the icon is set here directly,
            // because the callback is not relied on for this path.
            isSelectAll = isSelectAll ? false : true;
            mAdapter.selectAll(isSelectAll);
            if (isSelectAll) {
                ivAll.setImageResource(R.mipmap.icon_choice_pre);
            } else {
                ivAll.setImageResource(R.mipmap.icon_choice);
            }
        } else if (v.getId() == R.id.tv_ok) {
            if (isEdit) { // 编辑删除
                // The map is keyed by cart id; delCart sends these keys as the ids to delete.
                final HashMap<String, MallCart> selectGoodsList = mAdapter.getSelectGoodsList();
                if (selectGoodsList != null && selectGoodsList.size() > 0) {
                    // 删除购物车
                    SMAleartDialog.showSMAleartDialog(context, "温馨提示", "是否删除", "确定", "取消", new SMAleartDialog.SMAleartDialogClick() {

                        @Override
                        public void leftClick() {

                            // Deletion runs only from the confirm button; cancel leaves the
                            // selection untouched.
                            delCart(selectGoodsList);

                        }

                        @Override
                        public void rightClick() {

                        }
                    });
                } else {
                    ToastUtility.showToast(mContext, "请选择商品后操作");
                }
            } else {
                // Checkout is offered only for the shop type; for other types the button does
                // nothing outside edit mode.
                if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {

                    HashMap<String, MallCart> goodsList = mAdapter.getSelectGoodsList();
                    if (goodsList != null && goodsList.size() > 0) {
                        // Selected rows are copied into an ArrayList so they go into the intent
                        // through the Serializable overload of putExtra. Their order follows the
                        // HashMap's iteration, not the order of the list.
                        ArrayList<MallCart> cartList = new ArrayList<MallCart>();
                        Set<String> keySet = goodsList.keySet();
                        for (String key : keySet) {
                            cartList.add(goodsList.get(key));
                        }
                        Intent intent = new Intent(mContext, XYYZ_ConfirmOrderActivity.class);
                        intent.putExtra("cartList", cartList);
                        startActivity(intent);
                    } else {
                        ToastUtility.showToast(mContext, "请选择商品后操作");
                    }

                }
            }
        }
    }

    private void getCart() {
        // The cart is requested only when a client code is stored; otherwise the current rows stay
        // and the no-data view is set again.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.get(context, "ucode"))) {
            map = new HashMap<>();
            map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
            map.put("token", SharedPreferencesUtil.get(mContext, "token"));
            map.put("type", mType);

            httpTask.excutePosetRequest(ServerUrlEnum.CART_LIST, map, true, new HttpCallBack() {

                @Override
                public void callSuccess(String result) {
                    mShoppingCarList = JsonUtility.fromList(result, "info", MallCart.class);
                    mAdapter.setmType(mType);
                    mAdapter.setList(mShoppingCarList);
                    // Bar visibility depends on the row count, so it is redrawn after every load.
                    initViewData();
                }

                @Override
                public void callAll() {
                }
            });

        } else {
            lvCart.setEmptyView(findViewById(R.id.linNodata));
        }
    }

    /**
     * 删除购物车中的商品
     */
    private void delCart(HashMap<String, MallCart> selectGoodsList) {
        // Builds a comma-separated id list: keys "12" and "15" give "12,15,", and the trailing
        // comma is then cut to "12,15". The caller passes only a non-empty map; an empty one would
        // make the substring call throw.
        String shopingcarId = "";
        Set<String> keySet = selectGoodsList.keySet();
        for (String key : keySet) {
            shopingcarId += key + ",";
        }
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("cartIds", shopingcarId.substring(0, shopingcarId.length() - 1));
        httpTask.excutePosetRequest(ServerUrlEnum.CART_DEL, map, false, new HttpCallBack() {

            @Override
            public void callSuccess(String result) {
                ToastUtility.showToast(mContext, "删除成功");
                // This resets the flag and the adapter's rows. The reload's callback then redraws
                // the bars through initViewData.
                isEdit = false;
                // Clearing edit mode before the reload means the reloaded rows appear in normal
                // mode.
                mAdapter.setIsEdit(isEdit);
                getCart();

            }

            @Override
            public void callAll() {
            }
        });

    }

    /**
     * 编辑购物车中订单数量
     */
    private void changeCartGoodsNum(List<MallCart> list) {
        // Every row the adapter holds is sent, not only changed ones, e.g.
        // {"cartId":…,"count":2,"scoreid":0}. A null or blank scoreid is sent as the number 0.
        try {
            JSONArray cartArray = new JSONArray();
            for (MallCart cart : list) {
                Log.e("cartNum:", cart.getCount() + "");
                JSONObject cartObj = new JSONObject();
                cartObj.put("cartId", cart.getCartId());
                cartObj.put("count", cart.getCount());
                if (cart.getScoreid() == null || cart.getScoreid().equals("")) {
                    cartObj.put("scoreid", 0);
                } else {
                    cartObj.put("scoreid", cart.getScoreid());
                }
                cartArray.put(cartObj);
            }
            map = new HashMap<>();
            map.put("token", SharedPreferencesUtil.get(mContext, "token"));
            map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
            // The whole array travels as one JSON string in the cartsInfo field.
            map.put("cartsInfo", cartArray.toString());
            httpTask.excutePosetRequest(ServerUrlEnum.CART_EDIT_NUM, map, false, new HttpCallBack() {

                @Override
                public void callSuccess(String result) {
                    // On success only the mode is reset here; the caller has already started the
                    // list reload.
                    isEdit = false;
                    mAdapter.setIsEdit(isEdit);
                    initViewData();
                }

                @Override
                public void callAll() {
                }
            });
        } catch (Exception e) {
            // A failure while building the JSON shows this toast, and no request is sent.
            ToastUtility.showToast(mContext, "请求失败");
        }
    }
}
