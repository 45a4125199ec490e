/*
 * Shows the comments for one item in a Crosswalk XWalkView by loading constant.COMMENT_URL with
 * the intent's "intentId" extra appended; the header back button closes the screen.
 */
package com.gallevia.cloudplatform.comment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.constant.UrlConstant;

import org.xwalk.core.XWalkView;

/**
 * 评论列表
 */

public class CommentListActivity extends BaseActivity implements
        View.OnClickListener {

    private Context mContext;
    private XWalkView mWalk;
    private String Test;
    private View mBack;
    private UrlConstant constant = new UrlConstant();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);

        mContext = this;

        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        mWalk = (XWalkView) findViewById(R.id.web_view);
        mBack = findViewById(R.id.ib_comm_head_left);
        mBack.setOnClickListener(this);
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("评论");
        // A missing extra is appended as the text "null", because string concatenation converts
        // null that way.
        Test = getIntent().getStringExtra("intentId");
        Log.e("DDD","评价地址:"+constant.COMMENT_URL + Test);
        // 评论列表在界面显示
        mWalk.loadUrl(constant.COMMENT_URL + Test);
    }

    private void initListener() {

    }

    @Override
    public void onClick(View v) {
        // Only the header back button is handled; clicks from other views fall through and do
        // nothing.
        switch (v.getId()) {
            // 返回
            case R.id.ib_comm_head_left:
                this.finish();
                break;
        }
    }
}
