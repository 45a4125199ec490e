/*
 * A full-width popup where the user picks a stock variant of one goods item and a quantity, then
 * hands both to a CartCallback. The constructor inflates the layout, initView binds the widgets
 * and wires their listeners, and initData fills in the image, name, price and variant grid,
 * preselecting the first variant. The fields mGoodsStock and mPrice hold the current variant and
 * the price to report. The minus, plus and confirm handlers do nothing until a variant is set. The
 * quantity lives only as text in etCount and is re-parsed on each click, kept between 1 and 99 and
 * within the variant's stock.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.pay.bean.MallGoods;
import com.gallevia.cloudplatform.view.MyGridView;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 选择商品型号弹框
 */
public class SelectProductPopupWindow extends PopupWindow {

    /**
     * Currently selected variant; null until initData preselects the first list entry or the user
     * taps the grid, and each quantity and confirm handler checks it first.
     */
    private MallGoodsStock mGoodsStock;
    /**
     * Price passed to AddCartSuccess: the goods price from initData, replaced by the variant price
     * whenever a variant is selected.
     */
    private BigDecimal mPrice;
    private ArrayList<MallGoodsStock> mGoodsModelList;
    private MallGoods mMallGoods;
    private View mMenuView;
    private Context mContext;
    /**
     * Compared against CategotyTypeEnum levels in initView to show or hide the quantity row;
     * equals is called on it, so it must be non-null.
     */
    private String mType;
    private GoodsModelAdapter mAdapter;
    private CartCallback addCartCallback;

    private ImageView ivClose;
    private ImageView ivProduct;
    private TextView tvName;
    private MyGridView gvType;
    private TextView tvPrice;
    private LinearLayout llNum;
    private ImageView ivMinus;
    private ImageView ivPlus;
    private EditText etCount;
    private TextView tvOk;

    public SelectProductPopupWindow(Context context, String type, MallGoods mallGoods, ArrayList<MallGoodsStock> goodsModelList,
            CartCallback callback) {
        super(context);

        this.mContext = context;
        this.mType = type;
        this.mMallGoods = mallGoods;
        this.mGoodsModelList = goodsModelList;
        this.addCartCallback = callback;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_select_product, null);

        // initView must come first because initData writes into the views it binds; initData in
        // turn creates mAdapter, which the grid click listener uses later.
        initView();
        initData();

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // pop_layout's top edge, in mMenuView coordinates; a finger lifted above it, on
                // the translucent area, dismisses the popup, and returning true consumes every
                // touch on the root view.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    private void initView() {
        ivClose = (ImageView) mMenuView.findViewById(R.id.iv_close);
        ivProduct = (ImageView) mMenuView.findViewById(R.id.iv_product);
        tvName = (TextView) mMenuView.findViewById(R.id.tv_name);
        gvType = (MyGridView) mMenuView.findViewById(R.id.gv_type);
        tvPrice = (TextView) mMenuView.findViewById(R.id.tv_price);
        llNum = (LinearLayout) mMenuView.findViewById(R.id.ll_num);
        ivMinus = (ImageView) mMenuView.findViewById(R.id.iv_minus);
        ivPlus = (ImageView) mMenuView.findViewById(R.id.iv_plus);
        etCount = (EditText) mMenuView.findViewById(R.id.et_count);
        tvOk = (TextView) mMenuView.findViewById(R.id.tv_ok);

        // A type matching neither level leaves the quantity row at its layout visibility.
        if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
            llNum.setVisibility(View.GONE);
        } else if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
            llNum.setVisibility(View.VISIBLE);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        gvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (TextUtils.isEmpty(etCount.getText().toString())) {
                    etCount.setText("1");
                }

                // Highlights the tapped cell, then makes that cell's item the current variant and
                // shows its price.
                mAdapter.setSelected(position);
                mGoodsStock = (MallGoodsStock) parent.getAdapter().getItem(position);
                mPrice = mGoodsStock.getPrice();
                tvPrice.setText("￥" + mGoodsStock.getPrice());

                // 判断库存
                if (mGoodsStock.getStock() <= 0) {
                    ToastUtility.showToast(mContext, "此商品已售完");
                    // A sold-out variant disables confirm and returns early, leaving the count
                    // text as it was.
                    tvOk.setClickable(false);
                    tvOk.setBackgroundResource(R.drawable.btn_half_round_corner_gray);
                    return;
                }else{
                    // Choosing an in-stock variant resets the count to 1, so a quantity chosen for
                    // the previous variant never carries over past the new stock.
                    etCount.setText("1");
                }

                // Re-enables confirm, which an earlier sold-out variant may have disabled.
                tvOk.setClickable(true);
                tvOk.setBackgroundResource(R.drawable.btn_half_round_corner_selector);

            }
        });

        ivMinus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mGoodsStock == null) {
                    ToastUtility.showToast(mContext, "请选择类型");
                    return;
                }

                if (TextUtils.isEmpty(etCount.getText().toString())) {
                    etCount.setText("1");
                }
                int count = Integer.parseInt(etCount.getText().toString());
                // At 1 the minus button disables itself; only a successful plus click turns it
                // back on.
                if (count == 1) {
                    ToastUtility.showToast(mContext, "数量不能小于1");
                    ivMinus.setClickable(false);
                } else {
                    // Any decrement re-enables plus, which is disabled once the count reaches 99.
                    etCount.setText((count - 1) + "");
                    ivPlus.setClickable(true);
                }

            }
        });

        ivPlus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mGoodsStock == null) {
                    ToastUtility.showToast(mContext, "请选择类型");
                    return;
                }

                if (TextUtils.isEmpty(etCount.getText().toString())) {
                    etCount.setText("1");
                }
                int count = Integer.parseInt(etCount.getText().toString());
                // Increments only while the next value fits the stock: with stock 5 and count 5, 6
                // exceeds it and only a toast shows; with ample stock, count 98 becomes 99 and
                // plus is disabled.
                if (mGoodsStock.getStock() >= (count + 1)) {
                    // 未超过当前选中型号的库存
                    etCount.setText((count + 1) + "");
                    // 99封顶
                    if ((count + 1) == 99) {
                        ivPlus.setClickable(false);
                    }
                    ivMinus.setClickable(true);
                } else {
                    ToastUtility.showToast(mContext, "超过库存上限");
                }

            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mGoodsStock == null) {
                    ToastUtility.showToast(mContext, "请选择类型");
                    return;
                }

                if (addCartCallback != null) {
                    
                    if (TextUtils.isEmpty(etCount.getText().toString())) {
                        etCount.setText("1");
                    }
                    int num = Integer.parseInt(etCount.getText().toString());
                    // Typed values over 99 or below 1 abort with a toast and leave the popup open.
                    if(num>99){
                        ToastUtility.showToast(mContext, "数量最多为99");
                        return;
                    }
                    if(num < 1){
                        ToastUtility.showToast(mContext, "数量不能小于1");
                        return;
                    }
                    // A count over stock is clamped instead of rejected: typing 8 with stock 3
                    // rewrites the field to 3 and sends 3 to the callback.
                    if(num > mGoodsStock.getStock()){
                        etCount.setText(mGoodsStock.getStock() + "");
                        num = mGoodsStock.getStock();
                        ToastUtility.showToast(mContext, "该型号商品库存不足，自动调整数量为当前库存");
                    }
                    
                    addCartCallback.AddCartSuccess(mGoodsStock.getSpec(),mPrice,num);
                }

                // Reached whether or not a callback was given, so confirm always closes once a
                // variant is selected.
                dismiss();
            }
        });

    }

    private void initData() {

        if (mMallGoods != null) {
            // R.mipmap.mr_product is handed to ImageUtility, which then loads the goods thumbnail
            // into ivProduct.
            ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_product);
            imageUtility.showImage(mMallGoods.getThumbnailUrl(), ivProduct);
            tvName.setText(mMallGoods.getName());
            tvPrice.setText("￥" + mMallGoods.getPrice());
            mPrice = mMallGoods.getPrice();
        }

        if(mGoodsModelList == null){
            // A null list becomes an empty one so the adapter always receives a list; with no
            // variants mGoodsStock stays null and every action asks the user to choose a type.
            mGoodsModelList = new ArrayList<MallGoodsStock>();
        }
        if (mGoodsModelList != null && mGoodsModelList.size() > 0) {
            // Preselects the first variant so its price overrides the goods price shown above.
            mGoodsStock = mGoodsModelList.get(0);
            tvPrice.setText("￥" + mGoodsStock.getPrice());
            mPrice = mGoodsStock.getPrice();
        }

        mAdapter = new GoodsModelAdapter(mContext, mGoodsModelList);
        gvType.setAdapter(mAdapter);

        // 判断库存
        if (mGoodsStock != null && mGoodsStock.getStock() != null && mGoodsStock.getStock() <= 0) {
            // The sold-out check runs only on the preselected variant and is skipped when its
            // stock is null.
            ToastUtility.showToast(mContext, "此商品已售完");
            tvOk.setClickable(false);
            tvOk.setBackgroundResource(R.drawable.btn_half_round_corner_gray);
        } else {
            // If the first variant's stock is below the count already in etCount, the count is
            // lowered to that stock.
            if(mGoodsStock != null && mGoodsStock.getStock() != null
                    && mGoodsStock.getStock() < Integer.parseInt(etCount.getText().toString())){
                ToastUtility.showToast(mContext, "该型号商品库存不足，自动调整数量为当前库存");
                etCount.setText(mGoodsStock.getStock() + "");
            }
            // Confirm is also enabled when no variant exists or its stock is null; tapping it then
            // only shows the choose-a-type toast.
            tvOk.setClickable(true);
            tvOk.setBackgroundResource(R.drawable.btn_half_round_corner_selector);
        }

    }
}
