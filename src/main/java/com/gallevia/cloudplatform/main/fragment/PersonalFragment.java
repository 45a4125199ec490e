/*
 * Hosts a Crosswalk web page for the personal tab and turns taps on that page into native screens.
 * The page is built and loaded only after both processReadeyWalk and onResume have run, and only
 * once. The page calls clickHomePro with a "msgt…=id" string. That id goes through a login check,
 * a case-record request and a doctor-detail request, and ends by opening PrivateMySituation. If
 * the user must log in first, the id is parked in mInternetId and mHandler resumes the chain on
 * LOGIN_SUCCESS. A separate video-SDK login callback opens MeetingActivity, and the lifecycle
 * methods forward pause, resume, destroy and activity results to the XWalkView.
 */
package com.gallevia.cloudplatform.main.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.BaseFragment;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.constant.UrlConstant;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.NetAvailable;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.network.WaitingDialog;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.UserLoginUtility;
import com.gallevia.cloudplatform.doctor.PrivateMySituation;
import com.gallevia.cloudplatform.doctor.bean.Doctor;
import com.gallevia.cloudplatform.meeting.MeetingActivity;
import com.gallevia.cloudplatform.meeting.common.MgrCallback;
import com.gallevia.cloudplatform.my.MedicalRActivity;
import com.gallevia.cloudplatform.my.bean.Record;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;

import java.util.HashMap;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class PersonalFragment extends BaseFragment {
    private View mContainer;
    private ImageButton ibLeft;
    private TextView mTvTitle;
    private XWalkView mXWalkView = null;
    /**
     * Set by processReadeyWalk. Together with mHadResume it gates the one-time page setup in
     * goWalkView.
     */
    private boolean mHadReady = false;
    /**
     * Guards goWalkView so the view setup, UI client, JS bridge and first load happen just once.
     */
    private boolean mHadInnerReady = false;
    /**
     * Set on the first onResume and never cleared, so later resumes only resume the web view's
     * timers.
     */
    private boolean mHadResume = false;
    /**
     * Internet id waiting for a login to finish. It is set by processPersonPuck and consumed by
     * mHandler.
     */
    private String mInternetId = null;

    private WaitingDialog mWaitDialog = null;

    private int meetId;
    /**
     * Status of the last finished page load, or null if nothing has finished. checkItems reloads
     * only when this is FAILED.
     */
    private XWalkUIClient.LoadStatus mWebStatus = null;
    private UrlConstant constant = new UrlConstant();

    private Doctor minformation;
    private Record mRecord;

    /**
     * Receives the login dialog's result. It continues the case lookup only when processPersonPuck
     * left an id waiting.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // login finished
                case ProjectConstant.LOGIN_SUCCESS:
                    if (mInternetId != null) {
                        getEcase(mInternetId);
                        // Clearing the id stops a later LOGIN_SUCCESS message from rerunning the
                        // lookup with a stale id.
                        mInternetId = null;
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        mContainer = inflater.inflate(R.layout.fragment_personal, container, false);
        return mContainer;
    }

    @Override
    protected void initView() {
        ibLeft = (ImageButton) mContainer.findViewById(R.id.ib_comm_head_left);
        // The left header button is hidden and the title is made visible; the title text is set in
        // initData.
        ibLeft.setVisibility(View.GONE);
        mTvTitle = (TextView) mContainer.findViewById(R.id.txt_comm_head_title);
        mTvTitle.setVisibility(View.VISIBLE);
        mWaitDialog = new WaitingDialog(getActivity());
    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {
        mTvTitle.setText("私人订制");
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


    /**
     * Entry point for a tap on the web page. The id is stored before the login check so the login
     * handler can pick it up. An empty stored "ucode" counts as not logged in.
     */
    private void processPersonPuck(String internetId) {
        mInternetId = internetId;

        if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContainer.getContext(), "ucode"))) {
            UserLoginUtility.showLoginDialog(getActivity(), mHandler);
        } else {
            getEcase(internetId);
        }
    }

    /**
     * First request in the chain: posts QR_CASE with the stored clientId and token, parses the
     * "info" object and reads its "ec" part as a Record.
     */
    private void getEcase(final String internetId) {
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(mContainer.getContext(), "ucode"));
        map.put("token", SharedPreferencesUtil.get(mContainer.getContext(), "token"));
        httpTask.excutePosetRequest(ServerUrlEnum.QR_CASE, map, true, new HttpCallBack() {
            @Override
            public void callSuccess(String result) {
                JSONObject object = null;
                object = JSON.parseObject(result);
                //服务器1个对象转2个对象
                mRecord = new Record();
                //ec主key，info类别key
                mRecord = JsonUtility.fromBean(object.getString("info"), "ec", Record.class);
                // A null Record means the user has no case record yet, so the user is offered
                // MedicalRActivity in create mode ("isEdit" = "0") and the chain stops.
                if (mRecord == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("您还没有创建病历信息，是否去创建？");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(mContext, MedicalRActivity.class);
                            intent.putExtra("isEdit", "0");
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            return;
                        }
                    });
                    builder.show();
                } else {
                    if (UserSingleton.getInstance() != null) {  //登录过才会有soutuser
                        if (UserSingleton.getInstance().getSysUser() != null) {
                            UserSingleton.getInstance().getSysUser().seteHistoryName(mRecord.getName());
                        }
                    }
                    // The doctor lookup runs only when a case record exists.
                    getDoctorDetail(internetId);
                }
            }

            @Override
            public void callAll() {

            }
        });
    }

    /**
     * Second request in the chain: posts DOCTOR_DETAIL with just the internet id and parses "info"
     * into minformation. It then opens PrivateMySituation, passing only the id, not the parsed
     * Doctor.
     */
    private void getDoctorDetail(final String internetId) {

        map = new HashMap<>();
        map.put("internetId", internetId);

        httpTask.excutePosetRequest(ServerUrlEnum.DOCTOR_DETAIL, map, false, new HttpCallBack() {
            @Override
            public void callSuccess(String result) {
                JSONObject object = null;

                object = JSON.parseObject(result);

                minformation = JsonUtility.fromBean(object.getString("info"), Doctor.class);

                Intent intent = new Intent(mContext, PrivateMySituation.class);
                minformation.getPrice();
                intent.putExtra("internetId", internetId);
                startActivity(intent);
            }

            @Override
            public void callAll() {

            }
        });
    }

    //登录结果回调函数
    public Handler.Callback mLoginCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false marks the message as not consumed, so the Handler's own
            // handleMessage still runs. The callback is unregistered in onDestroy.
            switch (msg.what) {
                // SDK login succeeded
                case MgrCallback.MSG_LOGIN_SUCCESS:
                    onLoginSuccess();
                    break;
                // SDK login failed
                case MgrCallback.MSG_LOGIN_FAIL:
                    onLoginFail((CRVIDEOSDK_ERR_DEF) msg.obj);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Fetches the meeting list through the SDK, then opens MeetingActivity with the meetId field
     * as the "meetID" extra.
     */
    private void onLoginSuccess() {
        Log.d("Login", "onLoginSuccess");
        //登录成功后需要调用此方法
        QualerexVideoMgr.getInstance().getMeetings();
        Intent intent = new Intent();
        intent.setClass(mContainer.getContext(), MeetingActivity.class);
        intent.putExtra("meetID", meetId);
        startActivity(intent);
    }

    private void onLoginFail(CRVIDEOSDK_ERR_DEF errId) {
        Log.d("Login", "2131296552" + errId);
        // Only the account-state error triggers a logout; every other error is just logged.
        if (CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR == errId) {//帐号状态异常
            QualerexVideoMgr.getInstance().logout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mHadResume = true;

        // Whichever of onResume and processReadeyWalk runs second triggers the page setup. For
        // example, ready then resume means this branch loads the page.
        if (mHadReady && mHadResume && (mHadInnerReady == false)) {
            mHadInnerReady = true;
            goWalkView();
        }

        // Undoes onPause: restarts the JS timers and tells the view it is visible again.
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
        // Unregisters the login callback so the SDK stops calling into a destroyed fragment.
        MgrCallback.getInstance().unregisterCallback(mLoginCallback);
        if (mXWalkView != null) {
            mXWalkView.onDestroy();
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Passes activity results on to the XWalkView so that activities it started get their
        // results back.
        if (mXWalkView != null) {
            mXWalkView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called by the host once the web runtime can be used. It applies the same gate as onResume.
     */
    public void processReadeyWalk() {
        mHadReady = true;
        if (mHadReady && mHadResume && (mHadInnerReady == false)) {
            mHadInnerReady = true;
            goWalkView();
        }
    }

    /**
     * Binds the XWalkView, installs a UI client that records each load's status, exposes the JS
     * bridge and starts the first load.
     */
    private void goWalkView() {
        mXWalkView = (XWalkView) mContainer.findViewById(R.id.person_xwalk);
        mXWalkView.setUIClient(new XWalkUIClient(mXWalkView) {
            @Override
            public void onPageLoadStarted(XWalkView view, String url) {
                super.onPageLoadStarted(view, url);
                if ((mWaitDialog != null) && (mWaitDialog.isShowing() == false)) {
                }

                Log.e("DDD", "***********onPageLoadStarted:" + url);
            }

            @Override
            public void onPageLoadStopped(XWalkView view, String url, XWalkUIClient.LoadStatus status) {
                super.onPageLoadStopped(view, url, status);
                // Saved so checkItems can tell whether the last load failed.
                mWebStatus = status;
                if (mWaitDialog != null) {
                }

                Log.e("DDD", "***********onPageLoadStopped:" + url + " status:" + status.toString());
            }
        });

        // LOAD_DEFAULT lets the cache be used as normal HTTP caching headers allow.
        mXWalkView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 将NativeJsInterface映射到js中的NativeJsInterface对象，
        // 在js中就可以直接window.NativeJsInterface.xxx();来调用java的方法
        mXWalkView.addJavascriptInterface(new NativeJsInterface(), "NativeJsInterface");
        // When offline, nothing is loaded and mWebStatus stays null, so checkItems does nothing
        // unless setXWalkFailed is called first.
        if (NetAvailable.isInternetAvailable(getActivity())) {
            mXWalkView.loadUrl(constant.PERSONAL_URL);
        }
    }

    /**
     * Reloads the page when it is ready, resumed and the last load FAILED. When both flags are
     * true, goWalkView has already run, so mXWalkView is set.
     */
    public void checkItems() {
        if (mHadReady && mHadResume && (mWebStatus != null)
                && (mWebStatus == XWalkUIClient.LoadStatus.FAILED)) {
            mXWalkView.loadUrl(constant.PERSONAL_URL);
        }
    }

    private class NativeJsInterface {
        public NativeJsInterface() {

        }

        /**
         * Expects a string starting with "msgt". For example, "msgt=123" splits into
         * ["msgt","123"] and gives id "123". A string with no "=" gives one part and is ignored.
         * Only the second part is used, so "msgt=5=7" gives "5".
         */
        @JavascriptInterface
        public void clickHomePro(String param) {
            if (param != null && param.trim().length() > 0) {
                param = param.trim();

                if (param.startsWith("msgt")) {
                    String[] p = param.split("=");
                    if ((p != null) && (p.length >= 2)) {
                        String internetId = p[1];
                        processPersonPuck(internetId);
                    }
                }
                // Logs the trimmed parameter whether or not it matched the "msgt" prefix.
                Log.e("DDD", "*****************点击参数param：" + param);

            }
        }
    }

    /**
     * Lets the host mark the page as failed so that the next checkItems call reloads PERSONAL_URL.
     */
    public void setXWalkFailed() {
        mWebStatus = XWalkUIClient.LoadStatus.FAILED;
    }
}
