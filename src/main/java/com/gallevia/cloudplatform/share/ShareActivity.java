/*
 * Shows a full-screen share sheet that sends one web link, with title, description and thumbnail,
 * to WeChat, WeChat Moments, QQ or Qzone through the share SDK. onCreate binds the views, reads
 * "title", "content", "url" and "image" from the launching Intent, then registers click handlers.
 * onClick builds the link and starts a ShareAction, and umShareListener toasts the outcome and
 * finishes the activity. Any touch that reaches the activity itself closes it. Activity results
 * are passed on to UMShareAPI, and its resources are released when the activity is destroyed.
 */
package com.gallevia.cloudplatform.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享的Activity
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llWx, llPyq, llQq, llQqkj;
    private TextView tvCancel;
    private Context mContext;
    private boolean isNeedGetCoupon = false;
    private String couponId;
    private String mTitle;
    private String mContent;
    private String mUrl;
    /**
     * Thumbnail source from the "image" extra; null or empty means the bundled icon is used.
     */
    private String mImage;
    private LinearLayout llPoplayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Stretches the window to the full screen, so taps around the panel land in this window
        // and reach onTouchEvent.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = this;
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        llPoplayout = (LinearLayout) findViewById(R.id.ll_pop_layout);
        llWx = (LinearLayout) findViewById(R.id.ll_wx);
        llPyq = (LinearLayout) findViewById(R.id.ll_wx_pyq);
        llQq = (LinearLayout) findViewById(R.id.ll_qq);
        llQqkj = (LinearLayout) findViewById(R.id.ll_qzone);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
    }

    private void initInstance() {
    }

    /**
     * Each extra stays null if the caller did not supply it.
     */
    private void initData() {
        mTitle = getIntent().getStringExtra("title");
        Log.d("demos", "title:"+mTitle);
        mContent = getIntent().getStringExtra("content");
        Log.d("demos", "content"+mContent);
        mUrl = getIntent().getStringExtra("url");
        Log.d("demos", "url"+mUrl);
        mImage = getIntent().getStringExtra("image");
    }

    private void initListener() {
        // The empty listener makes the panel clickable, so it consumes its own touches. Without
        // it, a tap on blank panel space would fall through to onTouchEvent and close the sheet.
        llPoplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        llPyq.setOnClickListener(this);
        llWx.setOnClickListener(this);
        llQq.setOnClickListener(this);
        llQqkj.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Built before the id check, so it is also created when Cancel is tapped.
        UMImage image = TextUtils.isEmpty(mImage) ? new UMImage(mContext, R.mipmap.iconic) : new UMImage(mContext, mImage);
        // All four share branches build the same UMWeb from mUrl, mTitle, mContent and the
        // thumbnail, and differ only in the SHARE_MEDIA target. Each share reports back through
        // umShareListener.
        if (v.getId() == R.id.ll_wx) {
            UMWeb web = new UMWeb(mUrl);
            web.setTitle(mTitle);
            web.setDescription(mContent);
            web.setThumb(image);
            new ShareAction(ShareActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
        } else if (v.getId() == R.id.ll_wx_pyq) {
            UMWeb web = new UMWeb(mUrl);
            web.setTitle(mTitle);
            web.setDescription(mContent);
            web.setThumb(image);
            new ShareAction(ShareActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).share();
        } else if (v.getId() == R.id.ll_qq) {
            UMWeb web = new UMWeb(mUrl);
            web.setTitle(mTitle);
            web.setDescription(mContent);
            web.setThumb(image);
            new ShareAction(ShareActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).share();
        } else if (v.getId() == R.id.ll_qzone) {
            UMWeb web = new UMWeb(mUrl);
            web.setTitle(mTitle);
            web.setDescription(mContent);
            web.setThumb(image);
            new ShareAction(ShareActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).share();
        } else if (v.getId() == R.id.tv_cancel) {
            finish();
        }
    }

    /**
     * Each of the three outcome callbacks shows a toast and then finishes, so every share attempt
     * that reports back closes the sheet. onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The toast text means "shared successfully"; the other two callbacks say "share
            // failed" and "share cancelled".
            ToastUtility.showToast(mContext, getChinaName(platform) + " 分享成功啦");
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtility.showToast(mContext, getChinaName(platform) + " 分享失败啦");
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtility.showToast(mContext, getChinaName(platform) + " 分享取消了");
            finish();
        }
    };


    /**
     * Activity.onTouchEvent only receives touches that no view consumed, which here means touches
     * outside the clickable panel and buttons. Returning true marks the event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * Maps the four platforms to their Chinese display names. Any other platform gives an empty
     * string, so the toast then begins with a space.
     */
    private String getChinaName(SHARE_MEDIA platform) {
        return platform.equals(SHARE_MEDIA.WEIXIN) ? "微信" : platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE) ? "朋友圈" : platform.equals(SHARE_MEDIA.QQ) ? "QQ" : platform.equals(SHARE_MEDIA.QZONE) ? "QQ空间" : "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from the platform apps the SDK launched back to the SDK, so it can call
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release(); // 解除分享
    }
}
