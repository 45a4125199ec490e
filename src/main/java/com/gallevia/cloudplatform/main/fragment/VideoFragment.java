/*
 * Shows the video page in an XWalkView, loading it only after both processReadeyWalk has been
 * called and the fragment has resumed, in either order. mHadInnerReady makes sure goWalkView runs
 * once. The lifecycle methods forward resume, pause, destroy and activity results to the view once
 * it exists. The status of the last finished load is kept so checkItems can reload after a
 * failure, and setXWalkFailed can force that status.
 */
package com.gallevia.cloudplatform.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gallevia.cloudplatform.BaseFragment;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.constant.UrlConstant;
import com.gallevia.cloudplatform.common.network.NetAvailable;
import com.gallevia.cloudplatform.common.network.WaitingDialog;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class VideoFragment extends BaseFragment {

    private View mContainer = null;
    private XWalkView mXWalkView = null;
    /**
     * Set by processReadeyWalk and never cleared.
     */
    private boolean mHadReady = false;
    private boolean mHadInnerReady = false;
    /**
     * Set on the first resume and never cleared.
     */
    private boolean mHadResume = false;
    /**
     * Null until a load stops; checkItems reloads only when this is FAILED.
     */
    private XWalkUIClient.LoadStatus mWebStatus = null;
    private WaitingDialog mWaitDialog = null;

    private UrlConstant constant=new UrlConstant();
    private TextView mTvtitle;
    private ImageButton ibLeft;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer=inflater.inflate(R.layout.fragment_video,container,false);
        return mContainer;
    }

    @Override
    protected void initView() {
        ibLeft = (ImageButton)mContainer.findViewById(R.id.ib_comm_head_left);
        ibLeft.setVisibility(View.GONE);
        mTvtitle = (TextView)mContainer.findViewById(R.id.txt_comm_head_title);
        mTvtitle.setVisibility(View.VISIBLE);
        mWaitDialog = new WaitingDialog(getActivity());
    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {
        mTvtitle.setText("视频中心");
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        mHadResume = true;
        // If processReadeyWalk came first, this resume starts the load; if resume came first,
        // processReadeyWalk starts it.
        if (mHadReady && mHadResume && !mHadInnerReady) {
            mHadInnerReady = true;
            goWalkView();
        }
        // Null until goWalkView has run, so lifecycle calls before that skip the view.
        if (mXWalkView != null) {
            mXWalkView.resumeTimers();
            mXWalkView.onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mXWalkView != null) {
            mXWalkView.pauseTimers();
            mXWalkView.onHide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mXWalkView != null) {
            mXWalkView.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mXWalkView != null) {
            mXWalkView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void processReadeyWalk() {
        mHadReady = true;
        if (mHadReady && mHadResume && !mHadInnerReady) {
            mHadInnerReady = true;
            goWalkView();
        }
    }

    private void goWalkView() {
        mXWalkView = (XWalkView) mContainer.findViewById(R.id.video_xwalk);
        final XWalkUIClient client = new XWalkUIClient(mXWalkView) {
            @Override
            public void onPageLoadStarted(XWalkView view, String url) {
                super.onPageLoadStarted(view, url);
                if (mWaitDialog != null && !mWaitDialog.isShowing()) {
                }
                Log.e("DDD", "***********onPageLoadStarted:" + url);
            }

            @Override
            public void onPageLoadStopped(XWalkView view, String url, XWalkUIClient.LoadStatus status) {
                super.onPageLoadStopped(view, url, status);
                mWebStatus = status;
                if (mWaitDialog != null) {
                }
                Log.e("DDD", "***********onPageLoadStopped:" + url + " status:" + status.toString());
            }
        };
        mXWalkView.setUIClient(client);
        // When offline nothing loads and the status stays null, so checkItems does nothing until
        // setXWalkFailed marks it failed.
        if(NetAvailable.isInternetAvailable(getActivity())) {
            mXWalkView.loadUrl(constant.VIDEO_URL);
        }
    }

    public void checkItems() {
        // Both flags being true means goWalkView has already run, so mXWalkView is set at this
        // point.
        if (mHadReady && mHadResume && mWebStatus != null && mWebStatus == XWalkUIClient.LoadStatus.FAILED) {
            mXWalkView.loadUrl(constant.VIDEO_URL);
        }
    }

    public void setXWalkFailed() {
        mWebStatus = XWalkUIClient.LoadStatus.FAILED;
    }

}
