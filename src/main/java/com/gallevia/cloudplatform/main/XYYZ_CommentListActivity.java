/*
 * Lists the reviews of one goods item in a pull-to-refresh list, paged from 0. The goods id comes
 * from the launching intent, and each pull sends a POST with that id and a page number. A reply
 * for page 0 replaces the list, while a reply for a later page is appended. mCurrentpage is shared
 * by the pull handlers and the reply callback, and holds the last page whose reply brought items.
 */
package com.gallevia.cloudplatform.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.main.xyy.GoodsCommentAdapter;
import com.gallevia.cloudplatform.pay.bean.MallGoodsReview;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述:显示商品评论的界面
 */

public class XYYZ_CommentListActivity extends BaseActivity implements View.OnClickListener {


    private Context mContext;
    private PullToRefreshListView lvComment;
    private ArrayList<MallGoodsReview> mCommentList = new ArrayList<>();
    private GoodsCommentAdapter mAdapter;//评论列表的adapter
    private String mGoodsId;//商品的id号
    /**
     * Page 0 is the first page, and a pull-down resets to it.
     */
    private int mCurrentpage = 0;
    private View mBack = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentlist);
        mContext = this;
        initView();
        initInstance();
        initData();
        initListener();
    }


    private void initView() {
        mBack = findViewById(R.id.ib_comm_head_left);
        lvComment = (PullToRefreshListView) findViewById(R.id.lv_comment);//评论列表的listview
        // BOTH turns on pull-down (reload from page 0) and pull-up (next page).
        lvComment.setMode(PullToRefreshBase.Mode.BOTH);
        // The no-data layout is shown in place of the list while the adapter holds no reviews.
        lvComment.setEmptyView(findViewById(R.id.linNodata));
        TextView tvNoList = ((TextView) findViewById(R.id.vNoListData));
        tvNoList.setText("暂无评论记录");
        mAdapter = new GoodsCommentAdapter(mContext, mCommentList);
        lvComment.setAdapter(mAdapter);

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
        setCommonTitle("评论");
        // Read before the first request so the goods id is in its parameters; it is null if the
        // extra is missing.
        mGoodsId = getIntent().getStringExtra("id");
        getCommentList();
    }

    private void initListener() {
        lvComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvComment.setMode(PullToRefreshBase.Mode.BOTH);
                // A reload always starts at the first page, and its reply replaces the whole list.
                mCurrentpage = 0;
                getCommentList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvComment.setMode(PullToRefreshBase.Mode.BOTH);
                // The next page is requested; the page advances only when its reply brings items.
                mCurrentpage++;
                getCommentList();
                // Restored before any reply arrives. From 0 this asks for page 1, and mCurrentpage
                // stays 0 until page 1's reply brings items and sets it to 1.
                mCurrentpage--;
            }
        });
    }

    @Override
    public void onClick(View view) {
    }


    private void getCommentList() {
        // The page is copied here because mCurrentpage may already have changed by the time the
        // reply arrives.
        final int page = mCurrentpage;
        // The inherited map is replaced on each call, so no parameter carries over from the
        // previous request.
        map = new HashMap<>();
        map.put("goodsId", mGoodsId);
        map.put("page", page);
        httpTask.excutePosetRequest(ServerUrlEnum.GOODS_COMMENT, map, true,
                new HttpCallBack() {

                    @Override
                    public void callAll() {
                        // Ends the refresh animation of whichever pull started the request.
                        lvComment.onRefreshComplete();
                    }

                    @Override
                    public void callSuccess(String result) {
                        JSONObject object = JSON.parseObject(result);
                        if (page == 0) {
                            mCommentList = JsonUtility.fromList(object.getString("info"), "listItems", MallGoodsReview.class);
                        } else {
                            ArrayList<MallGoodsReview> items = JsonUtility.fromList(object.getString("info"), "listItems", MallGoodsReview.class);
                            // An empty page leaves mCurrentpage unchanged, so the next pull-up
                            // asks for the same page again.
                            if (items.size() > 0) {
                                mCurrentpage = page;
                            }
                            mCommentList.addAll(items);
                        }
                        // Needed because a page-0 reply makes mCommentList a new list, not the one
                        // the adapter was built with.
                        mAdapter.setList(mCommentList);
                    }
                });
    }
}
