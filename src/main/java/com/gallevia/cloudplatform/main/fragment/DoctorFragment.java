/*
 * Shows the expert-finding page in an embedded XWalkView, under a header whose title is set and
 * whose left button is hidden. The page load waits for two signals, which can arrive in either
 * order: onResume and an outside call to processReadeyWalk. Whichever arrives second calls
 * goWalkView, which binds the XWalkView, installs a resource client that logs each requested URL,
 * and loads the doctor URL if the network is available. Once the view is bound, the fragment
 * forwards its pause, resume, destroy and activity-result events to it.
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

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * 找专家
 */

public class DoctorFragment extends BaseFragment {
    private ImageButton mIbLeft = null;
    private TextView mTvTitle = null;
    private View mContainer = null;

    private XWalkView mXWalkView = null;
    /**
     * mHadReady is set by processReadeyWalk and mHadResume by onResume. mHadInnerReady makes
     * goWalkView run once, unless it found no network.
     */
    private boolean mHadReady = false, mHadInnerReady = false;
    private boolean mHadResume = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = inflater.inflate(R.layout.fragment_doctor, container, false);
        return mContainer;
    }

    @Override
    protected void initView() {
        mIbLeft = (ImageButton) mContainer.findViewById(R.id.ib_comm_head_left);
        mIbLeft.setVisibility(View.GONE);  //左侧的菜单键
        mTvTitle = (TextView) mContainer.findViewById(R.id.txt_comm_head_title);
        mTvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initInstance() {
    }

    @Override
    protected void initData() {
        mTvTitle.setText("找专家");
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

    private UrlConstant constant = new UrlConstant();

    @Override
    public void onResume() {
        super.onResume();
        mHadResume = true;
        // mHadResume is set just above, so this runs only when processReadeyWalk has already been
        // called and no load is in progress or done.
        if (mHadReady && mHadResume && !mHadInnerReady) {
            mHadInnerReady = true;
            goWalkView();
        }
        // mXWalkView stays null until goWalkView first runs, so before the readiness signal these
        // lifecycle calls, and those below, do nothing.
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
        // If the fragment has not resumed yet, mHadResume is false and the load waits for onResume
        // to make the same check.
        if (mHadReady && mHadResume && !mHadInnerReady) {
            mHadInnerReady = true;
            goWalkView();
        }
    }

    private void goWalkView() {
        mXWalkView = (XWalkView) mContainer.findViewById(R.id.doctor_xwalk);
        mXWalkView.setResourceClient(new XWalkResourceClient(mXWalkView) {
            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                Log.e("DDD", "************请求地址:" + url);
                // Returning the superclass result leaves URL handling unchanged; the override only
                // adds the log line.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // When offline nothing is loaded. mHadInnerReady is cleared so the load is retried on the
        // next resume.
        if(NetAvailable.isInternetAvailable(getActivity()))
        {
            mXWalkView.loadUrl(constant.DOCTOR_URL);
        }
        else
        {
            mHadInnerReady = false;
        }
    }
}
