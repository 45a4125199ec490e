/*
 * Lets the user rate an order and write a review, then posts it. The order id comes from the
 * launching Intent. Pressing the submit view reads the rating bar and text, rejects empty text
 * with an inline error, and otherwise posts a one-element JSON review array with the stored token
 * and client id. A successful response shows a toast and closes the screen.
 */
package com.gallevia.cloudplatform.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单评价界面
 */

public class XYY_CommentMedicineOrderActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private RatingBar rbStar; //星级评价
    private EditText etDesc; //评价内容描述
    /**
     * star and des are set in onClick and read by commentOrder, so they must be captured before
     * the request is built.
     */
    private int star;
    private String des;
    private String mOrderId;
    private TextView tvComment; //提交评价按钮
    private View mBack = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_medicine_order);
        // mContext is set before anything else because commentOrder reads the token and client id
        // through it.
        mContext = this;
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        mBack = findViewById(R.id.ib_comm_head_left);
        rbStar = (RatingBar) findViewById(R.id.rb_star);
        etDesc = (EditText) findViewById(R.id.et_desc);
        tvComment = (TextView) findViewById(R.id.tv_comment);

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
        setCommonTitle("评价");
        mOrderId=getIntent().getStringExtra("orderId");
    }

    private void initListener() {
        tvComment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_comment) {
            //提交评价
            star=rbStar.getProgress();
            des=etDesc.getText().toString();
            // isEmpty is true for null or zero-length text, so text that is only whitespace still
            // passes and is submitted.
            if (TextUtils.isEmpty(des)) {
                etDesc.requestFocus();
                etDesc.setError("评价内容不能为空");
            } else {
                commentOrder();
            }

        }
    }

    //评价订单
    private void commentOrder() {
        // The server takes a list of reviews. This screen always sends exactly one entry, keyed by
        // the order id as goodsId and given a fixed spec label.
        JSONArray reviewArray=new JSONArray();
        try {
            JSONObject reviewObject=new JSONObject();
            reviewObject.put("goodsId",mOrderId);
            reviewObject.put("spec","中药到家");
            reviewObject.put("score",star);
            reviewObject.put("content",des);
            reviewArray.put(reviewObject);
        }catch (Exception e){
            ToastUtility.showToast(context,"参数错误，提交失败");
            return;
        }

        map=new HashMap<>();
        map.put("token",SharedPreferencesUtil.get(mContext,"token"));
        map.put("clientId",SharedPreferencesUtil.get(mContext,"ucode"));
        map.put("orderId",mOrderId);
        // The review array travels as its JSON string in an ordinary form field.
        map.put("reviewList",reviewArray.toString());

        httpTask.excutePosetRequest(ServerUrlEnum.COMMENT_ORDER, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                // On success the screen closes, returning to whichever screen launched it.
                ToastUtility.showToast(mContext,"评价成功！");
                finish();
            }
        });


    }
}
