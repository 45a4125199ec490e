/*
 * Lets the user review every item of one order, plus an expert for massage orders, and submits all
 * reviews in one request. initData reads the type, expert id and order id from the intent, shows
 * or hides the expert section and fetches the order's items. The items go into an adapter set to
 * comment mode. commentOrder reads the items back from the adapter, fills in defaults, builds one
 * JSON array and posts it, closing the screen on success.
 */
package com.gallevia.cloudplatform.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.main.xyy.OrderItemAdapter;
import com.gallevia.cloudplatform.pay.bean.MallOrderItem;
import com.gallevia.cloudplatform.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XYYZ_CommentActivity extends BaseActivity implements View.OnClickListener {

    private MyListView lvGoods;
    private Context mContext;
    private View mBack = null;
    private List<MallOrderItem> mOrderItems;
    private OrderItemAdapter mAdapter;
    private LinearLayout llExpertComment;
    private RatingBar rbExpertStar;
    private EditText etExpertDesc;
    private String expertId;
    private int expertStar;
    private String expertDes;

    private TextView tvComment;

    private String mOrderId;

    private String mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_xyyz);

        mContext = this;
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        mBack = findViewById(R.id.ib_comm_head_left);
        lvGoods = (MyListView) findViewById(R.id.lv_goods);
        llExpertComment = (LinearLayout) findViewById(R.id.ll_expert_comment);
        rbExpertStar = (RatingBar) findViewById(R.id.rb_expert_star);
        etExpertDesc = (EditText) findViewById(R.id.et_expert_desc);
        tvComment = (TextView) findViewById(R.id.tv_comment);

        // The adapter exists before initData fetches the goods, so the fetch callback always has
        // an adapter to fill.
        initAdapter();
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initAdapter() {
        mOrderItems = new ArrayList<MallOrderItem>();
        mAdapter = new OrderItemAdapter(mContext, mOrderItems);
        // 设置当前订单的全部商品处于可评论状态
        mAdapter.setShowComment(true);
        lvGoods.setAdapter(mAdapter);
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("评价");
        mType = getIntent().getStringExtra("type");
        // Shop and drug orders hide the expert section; massage orders show it and read the expert
        // id. Any other type keeps the layout's default visibility.
        if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
            llExpertComment.setVisibility(View.GONE);
        }
        /**
         * 没有专家评论
         */
        if (mType.equals(CategotyTypeEnum.CLASS_DRUG.getLevel())) {
            llExpertComment.setVisibility(View.GONE);
        }
        else if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
            expertId = getIntent().getStringExtra("expertId");
            // Only an initial value; submission reads the star value again from the rating bar.
            expertStar = 3;
            llExpertComment.setVisibility(View.VISIBLE);
        }
        // The same order id is used both to fetch the items and to submit the reviews.
        mOrderId = getIntent().getStringExtra("orderId");
        getGoods();
    }

    private void initListener() {
        tvComment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_comment) {
            commentOrder();
        }
    }

    /**
     * 获取订单中商品
     */
    private void getGoods() {
        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("orderId", mOrderId);
        httpTask.excutePosetRequest(ServerUrlEnum.COMMENT_GET_GOODS, map, true, new HttpCallBack() {

            @Override
            public void callSuccess(String result) {
                // The parsed list replaces the field and is handed to the adapter, which then
                // shows the rows.
                mOrderItems = JsonUtility.fromList(result, "info", MallOrderItem.class);
                mAdapter.setList(mOrderItems);
            }

            @Override
            public void callAll() {
            }
        });
    }

    private void commentOrder() {
        // The items are taken back from the adapter, so the submission uses exactly the rows it
        // holds.
        mOrderItems = mAdapter.getList();
        JSONArray reviewArray = new JSONArray();
        try {
            for (MallOrderItem item : mOrderItems) {
                // An item without text is sent with the placeholder content.
                if (TextUtils.isEmpty(item.getContent())) {
                    // The placeholder is written into the item itself, so it also stays in the
                    // adapter's row.
                    item.setContent("该用户暂无评论！");
                }
                JSONObject reviewObject = new JSONObject();
                reviewObject.put("goodsId", item.getGoodsId());
                reviewObject.put("spec", item.getSpec());
                // 如果评论没打星，默认5星好评
                reviewObject.put("score", item.getScore() == 0 ? 5 : item.getScore());
                reviewObject.put("content", item.getContent());
                // For massage orders the expert id, stars and text are repeated inside every
                // item's review object.
                if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
                    // The star value is the rating bar's progress, read at submit time.
                    expertStar = rbExpertStar.getProgress();
                    expertDes = etExpertDesc.getText().toString();

                    reviewObject.put("expertId", expertId);
                    reviewObject.put("expertStar", expertStar);
                    reviewObject.put("expertDes", expertDes);
                }
                reviewArray.put(reviewObject);
            }

        } catch (Exception e) {
            // Any JSON error stops the submission before a request is made.
            ToastUtility.showToast(context, "参数错误，提交失败");
            return;
        }

        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("orderId", mOrderId);
        // All reviews are sent as one JSON string in the reviewList field.
        map.put("reviewList", reviewArray.toString());
        httpTask.excutePosetRequest(ServerUrlEnum.COMMENT_ORDER, map, true, new HttpCallBack() {

            @Override
            public void callSuccess(String result) {
                ToastUtility.showToast(mContext, "评价成功！");
                // The screen closes only after the server reports success.
                finish();
            }

            @Override
            public void callAll() {

            }
        });
    }
}
