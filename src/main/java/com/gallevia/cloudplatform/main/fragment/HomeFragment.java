/*
 * Runs the home tab, which hosts a Crosswalk web page and the native actions that page triggers.
 * Page clicks arrive through NativeJsInterface.clickHomePro as "key=value" strings. They open
 * native screens or start a chain of server requests: doctor status, then the patient's medical
 * record, then queue length, then the booking screen. The header's right button starts a QR scan;
 * a scanned link on the expected host is fetched on a worker thread and handed back to mHandler.
 * The web view is built only once both processReadeyWalk and onResume have run, tracked by three
 * boolean flags. goMeeting registers mLoginCallback before fetching a meeting id and logging into
 * the video SDK, and onDestroy unregisters it.
 */
package com.gallevia.cloudplatform.main.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseFragment;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.constant.UrlConstant;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.NetAvailable;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.network.WaitingDialog;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.common.utility.UserLoginUtility;
import com.gallevia.cloudplatform.doctor.DoctorActivity;
import com.gallevia.cloudplatform.doctor.DoctorDetailActivity;
import com.gallevia.cloudplatform.doctor.MySituation;
import com.gallevia.cloudplatform.doctor.adapter.DoctorAdapter;
import com.gallevia.cloudplatform.doctor.bean.Doctor;
import com.gallevia.cloudplatform.main.FreeHealthActivity;
import com.gallevia.cloudplatform.main.XYYZ_ShopActivity;
import com.gallevia.cloudplatform.main.XYY_MedicineActivity;
import com.gallevia.cloudplatform.main.bean.DoctorListItemBean;
import com.gallevia.cloudplatform.main.bean.SysUser;
import com.gallevia.cloudplatform.meeting.MeetingActivity;
import com.gallevia.cloudplatform.meeting.common.MgrCallback;
import com.gallevia.cloudplatform.meeting.tool.MD5Util;
import com.gallevia.cloudplatform.my.MedicalRActivity;
import com.gallevia.cloudplatform.my.bean.Record;
import com.gallevia.cloudplatform.pay.InnerUtils;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.google.zxing.client.android.CaptureActivity2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mingle.widget.ShapeLoadingDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class HomeFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView. Most view lookups and SharedPreferences reads go through
     * its context, so it must be set before initView, onResume or onClick run.
     */
    private View mContainer;
    /**
     * Stays null until goWalkView runs, so the lifecycle and result methods check it before
     * forwarding calls to it.
     */
    private XWalkView mXWalkView = null;
    /**
     * Set by processReadeyWalk when the caller signals it is ready; one of the two conditions for
     * building the web view.
     */
    private boolean mHadReady = false;
    /**
     * Guard that becomes true the first time goWalkView is called. Shown code never clears it, so
     * the web view is set up at most once per fragment instance.
     */
    private boolean mHadInnerReady = false;
    /**
     * Set in onResume; the second condition, so the order of the ready signal and the first resume
     * does not matter.
     */
    private boolean mHadResume = false;
    /**
     * Source of the home page address and the constitution page address used when building URLs.
     */
    private UrlConstant constant = new UrlConstant();
    /**
     * Captured when the fragment is constructed and read again in getMeetId, so the meeting name
     * follows the current singleton user.
     */
    private SysUser mUser = UserSingleton.getInstance().getSysUser();
    private ImageButton mIbLeft, mIbRight;
    private LinearLayout mLlSearch;
    private EditText editText;
    private ImageView imageView;
    private PullToRefreshListView mPlvDoctor;
    private int mCurrentPage;
    private String mExpert;
    private String departmentId, departmentName;
    /**
     * Meeting id parsed in getMeetId and passed to MeetingActivity by onLoginSuccess; it keeps its
     * last value between calls.
     */
    private int meetId;
    /**
     * Result of the last medical-record request; null means the server has no record and the user
     * is asked to create one.
     */
    private Record mRecord;
    private Doctor minformation;
    private ArrayList<Doctor> mListDoctor;
    private DoctorAdapter mAdapter;
    private MaterialRefreshLayout mPullView = null;
    private WaitingDialog mWaitDialog = null;
    private ShapeLoadingDialog shapeLoadingDialog;

    /**
     * Request code that ties startScanActivity to the branch in onActivityResult that reads the
     * scanned text.
     */
    public static final int SCAN_REQUEST_CODE = 100;

    /**
     * Builds an empty doctor list and binds it to mPlvDoctor through DoctorAdapter. mPlvDoctor
     * must be assigned before this is called.
     */
    private void initAdapter() {
        mListDoctor = new ArrayList<Doctor>();
        mAdapter = new DoctorAdapter(mContext, mListDoctor);
        mPlvDoctor.setAdapter(mAdapter);
    }

    /**
     * Created on the thread that builds the fragment, so work posted or sent here runs on that
     * thread's looper. What 100 carries the body fetched by processCoderResult's worker thread
     * back for UI handling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Closes the wait dialog that processCoderResult opened before starting its
                    // thread. Without this, later scans stay blocked, because processCoderResult
                    // only starts a fetch while the dialog is hidden.
                    if (HomeFragment.this.mWaitDialog != null && HomeFragment.this.mWaitDialog.isShowing()) {
                        HomeFragment.this.mWaitDialog.dismissWaitDialog();
                    }
                    String result = (String) msg.obj;
                    try {
                        // An empty body also reaches this point: the worker thread sends whatever
                        // it had read even when the connection throws.
                        if (result != null && result.trim().length() > 0) {
                            Log.e("DDD", "二维码请求结果：" + result);
                            // Plain substring test on the raw JSON. A body containing
                            // "info":"user" exactly, with no spaces, is treated as a member
                            // confirmation; any other body must hold a doctor object under "info".
                            if (result.contains("\"info\":\"user\"")) {
                                showUserInfoJiXuUse(getActivity());
                            } else {
                                // A local variable that shadows the minformation field, so this
                                // scan path leaves the field unchanged. Without an internetId the
                                // user only gets a toast.
                                Doctor minformation = JsonUtility.fromBean(JSON.parseObject(result).getString("info"), Doctor.class);
                                if (minformation != null && minformation.getInternetId() != null) {
                                    Intent intent = new Intent(mContext, DoctorDetailActivity.class);
                                    intent.putExtra("internetId", minformation.getInternetId());
                                    mContext.startActivity(intent);
                                } else {
                                    Application.getInstance().showToast("医生详情信息为空");
                                }
                            }
                        } else {
                            Application.getInstance().showToast("请求交互数据返回为空");
                        }
                    } catch (Exception e) {
                        // Parse failures, for example a non-JSON body, end up here and show the
                        // exception message to the user.
                        Application.getInstance().showToast("异常信息：" + e.getMessage());
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Receives video SDK results once goMeeting has registered it with MgrCallback. The shared
     * login flag on Application is updated before reacting, which lets getMeetId skip a second
     * login later.
     */
    public Handler.Callback mLoginCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.e("DDDD", "*****************msg:" + msg.what);
            switch (msg.what) {
                case MgrCallback.MSG_LOGIN_SUCCESS:
                    Application.getInstance().setMSGLoginSuccess(true);
                    onLoginSuccess();
                    break;
                case MgrCallback.MSG_LOGIN_FAIL:
                    Application.getInstance().setMSGLoginSuccess(false);
                    onLoginFail((CRVIDEOSDK_ERR_DEF) msg.obj);
                    break;
                // Codes 14 and 15 only cast their payloads; no action follows.
                case 14:
                    MeetInfo info = (MeetInfo) msg.obj;
                    break;
                case 15:
                    CRVIDEOSDK_ERR_DEF err_def = (CRVIDEOSDK_ERR_DEF) msg.obj;
                    break;
                default:
            }
            // Returning false reports the message as not consumed in Handler.Callback terms.
            return false;
        }
    };

    /**
     * Public handler that other code can message; only ProjectConstant.LOGIN_SUCCESS is handled,
     * which refreshes the header icon.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ProjectConstant.LOGIN_SUCCESS) {
                showLoginSuccess();
            }
        }
    };

    /**
     * Called after a successful SDK login, or directly when the shared flag says one already
     * happened. It asks for the meeting list and opens MeetingActivity with the current meetId.
     */
    private void onLoginSuccess() {
        QualerexVideoMgr.getInstance().getMeetings();
        Intent intent = new Intent();
        intent.setClass(mContainer.getContext(), MeetingActivity.class);
        intent.putExtra("meetID", meetId);
        // The "1" flag tells MeetingActivity that the home page started the call.
        intent.putExtra("goHome", "1");//来源主页主叫
        startActivity(intent);

    }

    /**
     * On a login-state error the shared flag is cleared and the SDK is logged out, so the next
     * attempt goes through a fresh login instead of the shortcut in getMeetId.
     */
    private void onLoginFail(final CRVIDEOSDK_ERR_DEF sdkErr) {
        if (sdkErr == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR) {
            //登录状态错误,重置登录标记并注销
            Application.getInstance().setMSGLoginSuccess(false);
            QualerexVideoMgr.getInstance().logout();
        }
        // The toast is posted to mHandler so it is shown on the looper thread, whatever thread
        // delivered the failure.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), "进入工作室失败:" + sdkErr.toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Only inflates the layout and keeps it in mContainer. View lookups happen later in initView
     * and goWalkView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = inflater.inflate(R.layout.fragment_home, container, false);
        return mContainer;
    }

    /**
     * Wires up the header buttons, the search box and pull-to-refresh, and creates both dialogs.
     * The right button's icon is set later in onResume.
     */
    @Override
    protected void initView() {
        mIbLeft = (ImageButton) mContainer.findViewById(R.id.ib_comm_head_left);
        mIbLeft.setVisibility(View.VISIBLE);
        mIbLeft.setImageResource(R.mipmap.icon_guide);

        mLlSearch = (LinearLayout) mContainer.findViewById(R.id.ll_common_search);
        mLlSearch.setVisibility(View.VISIBLE);
        editText = (EditText) mContainer.findViewById(R.id.et_search);
        imageView = (ImageView) mContainer.findViewById(R.id.iv_search);
        // Search only opens DoctorActivity. The keyword goes as "obj" with "Id" "0", and the page
        // and department fields are reset first. An empty keyword only shows a toast.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mExpert = editText.getText().toString();
                departmentId = "";
                departmentName = "";
                mCurrentPage = 0;
                Intent intent = new Intent(mContext, DoctorActivity.class);
                if (!TextUtils.isEmpty(mExpert)) {
                    intent.putExtra("obj", mExpert);
                    intent.putExtra("Id", "0");
                    startActivity(intent);
                } else {
                    ToastUtility.showToast(mContainer.getContext(), "没有输入关键字!");
                }
            }
        });

        mIbRight = (ImageButton) mContainer.findViewById(R.id.ib_comm_head_right);
        mIbRight.setVisibility(View.VISIBLE);

        // A pull shows the header children at once, then closes the refresh and hides them again
        // after 1500 ms. This happens whether or not the page is reloaded.
        mPullView = (MaterialRefreshLayout) mContainer.findViewById(R.id.home_pullview);
        mPullView.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                HomeFragment.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HomeFragment.this.showPullHead();
                    }
                });
                HomeFragment.this.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HomeFragment.this.mPullView.finishRefresh();
                        HomeFragment.this.mPullView.finishRefreshLoadMore();
                        HomeFragment.this.hiddenPullHead();
                    }
                }, 1500);
                // Both flags being true means goWalkView has already run, so mXWalkView is not
                // null here. Before that point a pull only plays the animation.
                if (HomeFragment.this.mHadReady && HomeFragment.this.mHadResume) {
                    if (NetAvailable.isInternetAvailable(getActivity())) {
                        mXWalkView.loadUrl(constant.HOME_URL);
                    } else {
                        showNoNet();
                    }
                }
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });
        // Both dialogs need the hosting activity, so they are built here and not in field
        // initializers.
        mWaitDialog = new WaitingDialog(getActivity());
        shapeLoadingDialog = new ShapeLoadingDialog.Builder(getActivity())
                .loadText("正在努力加载中，请稍后")
                .build();
    }

    /**
     * Shown when a refresh finds no network; the single button only closes the dialog.
     */
    private void showNoNet() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        builder.setMessage("当前网络不可用，请检查网络状态");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /**
     * Ready signal from outside the fragment. Together with onResume it forms a two-party gate:
     * whichever call arrives second, with the other already seen, runs goWalkView once.
     */
    public void processReadeyWalk() {
        mHadReady = true;
        if (mHadReady && mHadResume && !mHadInnerReady) {
            mHadInnerReady = true;
            goWalkView();
        }
    }

    /**
     * Posted to mHandler so the change happens on the looper thread. It makes every child of the
     * refresh layout visible except the web view itself.
     */
    private void showPullHead() {
        HomeFragment.this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (HomeFragment.this.mPullView != null) {
                    for (int i = 0; i < HomeFragment.this.mPullView.getChildCount(); i++) {
                        View child = HomeFragment.this.mPullView.getChildAt(i);
                        if (child == null || child.getId() != R.id.home_xwalk) {
                            child.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Mirror of showPullHead: it hides, with GONE, every refresh-layout child except the web view.
     * onResume and the delayed refresh task both call it.
     */
    public void hiddenPullHead() {
        HomeFragment.this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (HomeFragment.this.mPullView != null) {
                    for (int i = 0; i < HomeFragment.this.mPullView.getChildCount(); i++) {
                        View child = HomeFragment.this.mPullView.getChildAt(i);
                        if (child == null || child.getId() != R.id.home_xwalk) {
                            child.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up the web view, installs page-load hooks and settings, exposes NativeJsInterface, and
     * loads the home URL. It is reached only through the mHadInnerReady gate.
     */
    private void goWalkView() {
        mXWalkView = (XWalkView) mContainer.findViewById(R.id.home_xwalk);
        mXWalkView.setUIClient(new XWalkUIClient(mXWalkView) {
            @Override
            public void onPageLoadStarted(XWalkView view, String url) {
                super.onPageLoadStarted(view, url);
                // The loading dialog is opened at most once even if several loads start before one
                // stops.
                if (shapeLoadingDialog != null && !shapeLoadingDialog.isShowing()) {
                    shapeLoadingDialog.show();
                }
                Log.e("DDD", "***********onPageLoadStarted:" + url);
            }

            @Override
            public void onPageLoadStopped(XWalkView view, String url, XWalkUIClient.LoadStatus status) {
                super.onPageLoadStopped(view, url, status);
                //关闭等待条
                if (shapeLoadingDialog != null) {
                    shapeLoadingDialog.dismiss();
                }
                // After every load finishes, a logged-in main activity is asked to run its
                // showNoOverWork check. This means each refresh can trigger it again.
                if (Application.getInstance().getMainActivity().isLogin) {
                    Application.getInstance().getMainActivity().showNoOverWork(getActivity());
                }
                Log.e("DDD", "***********onPageLoadStopped:" + url + " status:" + status.toString());
            }
        });
        // These go through the static XWalkPreferences, so they act as process-wide settings
        // rather than settings of this one view. They are set before loadUrl so the first page
        // gets them.
        XWalkPreferences.setValue("enable-javascript", true);
        XWalkPreferences.setValue("remote-debugging", true);
        XWalkPreferences.setValue("allow-universal-access-from-file", true);
        XWalkPreferences.setValue("javascript-can-open-window", true);
        XWalkPreferences.setValue("support-multiple-windows", true);
        mXWalkView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Registered under the name NativeJsInterface before the first load, so page scripts can
        // call clickHomePro on that object.
        mXWalkView.addJavascriptInterface(new NativeJsInterface(), "NativeJsInterface");
        // The same address is loaded again by pull-to-refresh.
        mXWalkView.loadUrl(constant.HOME_URL);
    }

    private class NativeJsInterface {
        public NativeJsInterface() {
        }

        /**
         * Takes a trimmed "key=value" string and picks a branch by key prefix, reading the part
         * after the first "=". Keys other than these four only get logged.
         */
        @JavascriptInterface
        public void clickHomePro(String param) {
            if (param != null && param.trim().length() > 0) {
                String s = param.trim();
                // For example, "other=1" splits into ["other", "1"], and "1" selects the free
                // health check.
                if (s.startsWith("other")) {
                    String[] content = s.split("=");
                    if (content != null && content.length >= 2) {
                        if (content[1] != null) {
                            // Values 0 and 3 delegate to the main activity, and only when it
                            // exists.
                            if (content[1].trim().equals("0")) {
                                //跳转到全部专家
                                if (Application.getInstance().getMainActivity() != null) {
                                    Application.getInstance().getMainActivity().chouseDoctorHome();
                                }
                            } else if (content[1].trim().equals("1")) {
                                //免费体检
                                StringBuilder builder = new StringBuilder();
                                // Builds CONSTITUTION?token=<token>&client=<ucode> from the stored
                                // login values and hands the finished URL to FreeHealthActivity as
                                // "freetijianurl".
                                builder.append(constant.CONSTITUTION).append("?token=").append(SharedPreferencesUtil.get(mContext, "token")).append("&client=").append(SharedPreferencesUtil.get(mContext, "ucode"));
                                Log.e("DDD", "请求链接：" + constant.CONSTITUTION);
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), FreeHealthActivity.class);
                                intent.putExtra("freetijianurl", builder.toString());
                                getActivity().startActivity(intent);
                            } else if (content[1].trim().equals("2")) {
                                mContext.startActivity(new Intent(mContext, XYY_MedicineActivity.class));
                            } else if (content[1].trim().equals("3")) {
                                // Value 3 asks the main activity to switch to its personal
                                // section.
                                if (Application.getInstance().getMainActivity() != null) {
                                    Application.getInstance().getMainActivity().chousePersionPuck();
                                }
                            } else if (content[1].trim().equals("4")) {
                                // Value 4 opens the shop screen with the shop category level as
                                // "type".
                                Intent intent = new Intent(getActivity(), XYYZ_ShopActivity.class);
                                intent.putExtra("type", CategotyTypeEnum.CLASS_SHOP.getLevel());
                                mContext.startActivity(intent);
                            } else if (content[1].trim().equals("5")) {
                                //静等开放
                                Application.getInstance().showToast("静等开放");
                            }
                        }
                    }
                } else if (s.startsWith("msg")) {
                    // For "msg=<id>", the doctor's detail page opens with that id, with no network
                    // request first.
                    String[] content = s.split("=");
                    if (content != null && content.length >= 2) {
                        String internetId = content[1];
                        Intent intent = new Intent(mContext, DoctorDetailActivity.class);
                        intent.putExtra("internetId", internetId);
                        mContext.startActivity(intent);
                    }

                } else if (s.startsWith("join")) {
                    // For "join=<id>", the booking chain starts. processDoctorDetailMessaage
                    // checks whether the doctor is online before login and record checks run.
                    String[] content = s.split("=");
                    if (content != null && content.length >= 2) {
                        String internetId = content[1];
                        processDoctorDetailMessaage(internetId);
                    }
                } else if (s.startsWith("con")) {
                    String[] content = s.split("=");
                    if (content != null && content.length >= 2) {
                        String result = content[1];
                        if (result != null && result.trim().equals("success")) {
                        }
                    }
                }
                // Logs every non-empty click, including ones that matched no branch.
                Log.e("DDD", "*****************点击参数param：" + s);
            }
        }
    }

    /**
     * Record check keyed by a bare internetId. When a record exists, the flow continues to
     * getDoctorDetail, which fetches price and queue before booking.
     */
    private void getEcase(final String internetId) {
        // Each request replaces the shared map field, so one request's parameters do not leak into
        // the next.
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(mContainer.getContext(), "ucode"));
        map.put("token", SharedPreferencesUtil.get(mContainer.getContext(), "token"));
        httpTask.excutePosetRequest(ServerUrlEnum.QR_CASE, map, true, new HttpCallBack() {
            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                mRecord = new Record();
                // The record is read from the "ec" entry inside "info". When that entry is absent
                // the result is null and the create-record prompt is shown.
                mRecord = JsonUtility.fromBean(object.getString("info"), "ec", Record.class);
                // "Yes" opens MedicalRActivity in create mode with isEdit "0"; "No" only closes
                // the dialog.
                if (mRecord == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("您还没有创建病历信息，是否去创建？");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(mContext, MedicalRActivity.class);
                            intent.putExtra("isEdit", "0");
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.show();
                } else {
                    //病历信息不为空,可以进行预约
                    getDoctorDetail(internetId);
                }
            }

            @Override
            public void callAll() {

            }
        });
    }

    /**
     * Fetches the doctor, stores it in the minformation field, and routes to MySituation with
     * internetId and price as "totalAmount". A queue of three or more is shown first in a dialog.
     */
    private void getDoctorDetail(final String internetId) {
        map = new HashMap<>();
        map.put("internetId", internetId);
        httpTask.excutePosetRequest(ServerUrlEnum.DOCTOR_DETAIL, map, true, new HttpCallBack() {
            @Override
            public void callSuccess(String result) {
                try {
                    JSONObject object = JSON.parseObject(result);
                    minformation = JsonUtility.fromBean(object.getString("info"), Doctor.class);
                    // Without a usable arrayNum the booking screen opens at once. A non-numeric
                    // arrayNum throws in parseInt, the catch below absorbs it, and nothing opens.
                    if (minformation != null && minformation.getArrayNum() != null && minformation.getArrayNum().trim().length() > 0) {
                        String arryNum = minformation.getArrayNum();
                        //进入排队页面
                        if (Integer.parseInt(arryNum) >= 3) {
                            // For example, arrayNum "5" shows "5 people queued" and opens
                            // MySituation only after OK; "2" opens it straight away.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("温馨提示");
                            builder.setMessage("当前排队人数" + arryNum + "人，请耐心等待");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(mContext, MySituation.class);
                                    String price = minformation.getPrice();
                                    intent.putExtra("internetId", internetId);
                                    intent.putExtra("totalAmount", price);
                                    startActivity(intent);
                                }
                            });
                            builder.show();
                        } else {
                            Intent intent = new Intent(mContext, MySituation.class);
                            String price = minformation.getPrice();
                            intent.putExtra("internetId", internetId);
                            intent.putExtra("totalAmount", price);
                            startActivity(intent);
                        }
                    } else {
                        // This path also dereferences minformation, so a null doctor throws and
                        // the catch below handles it silently.
                        Intent intent = new Intent(mContext, MySituation.class);
                        String price = minformation.getPrice();
                        intent.putExtra("internetId", internetId);
                        intent.putExtra("totalAmount", price);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callAll() {
            }
        });
    }

    /**
     * First step of the "join" flow. It asks for the doctor's default message and reads
     * internetId, price, status and arrayNum from "info".
     */
    private void processDoctorDetailMessaage(String internetId) {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("internetId", internetId);
        // This request overload also takes a null argument before the progress flag.
        httpTask.excutePosetRequest(ServerUrlEnum.DOCTOR_DEFAULT_MESSAGE, paramMap, null, true, new HttpCallBack() {
            @Override
            public void callSuccess(String result) {
                try {
                    if (result != null && result.trim().length() > 0) {
                        Log.e("DDD", "医生详情信息：" + result);
                        JSONObject inner_object = JSON.parseObject(result).getJSONObject("info");
                        if (inner_object != null) {
                            String inner_internetId = inner_object.getString("internetId");
                            String inner_price = inner_object.getString("price");
                            String status = inner_object.getString("status");
                            // Status "2" means the doctor is offline, and the flow stops with a
                            // toast. Any other status, or a missing one, continues.
                            if (status != null && status.trim().length() > 0 && status.trim().equals("2")) {
                                Application.getInstance().showToast("当前专家不在线");
                            } else {
                                if (inner_internetId != null && inner_internetId.trim().length() > 0) {
                                    // Copies the three fields into a fresh bean so the later steps
                                    // work without another doctor request. A missing internetId
                                    // ends the flow silently.
                                    DoctorListItemBean.InnerDoctorInfoTwo minformation = new DoctorListItemBean.InnerDoctorInfoTwo();
                                    minformation.setInternetId(inner_internetId);
                                    minformation.setPrice(inner_price);
                                    minformation.setArrayNum(inner_object.getString("arrayNum"));
                                    toWorkOffer(minformation);
                                }
                            }
                        }
                    } else {
                        Application.getInstance().showToast("获取医生信息为空");
                    }
                } catch (Exception e) {
                    Application.getInstance().showToast("获取医生信息失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void callAll() {

            }
        });
    }

    /**
     * Login gate for booking. An empty stored "ucode" shows the login dialog; otherwise the record
     * check runs with the doctor bean.
     */
    private void toWorkOffer(DoctorListItemBean.InnerDoctorInfoTwo minformation) {
        if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
            UserLoginUtility.showLoginDialog(mContext, null);
        } else {
            getEcase(minformation);
        }
    }

    /**
     * Record check for the "join" flow. It uses the bean built in processDoctorDetailMessaage, so
     * no second doctor request is needed.
     */
    private void getEcase(final DoctorListItemBean.InnerDoctorInfoTwo minformation) {
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        // Same request and create-record prompt as the String overload; only what happens after a
        // record is found differs.
        httpTask.excutePosetRequest(ServerUrlEnum.QR_CASE, map, true, new HttpCallBack() {
            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                mRecord = new Record();
                mRecord = JsonUtility.fromBean(object.getString("info"), "ec", Record.class);
                if (mRecord == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("您还没有创建病历信息，是否去创建？");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(mContext, MedicalRActivity.class);
                            intent.putExtra("isEdit", "0");
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.show();
                } else {
                    //病历信息不为空,可以进行预约
                    if (minformation != null && minformation.getArrayNum() != null && minformation.getArrayNum().trim().length() > 0) {
                        // Same queue rule as getDoctorDetail: three or more queued people need a
                        // confirmation before MySituation opens. Here the price is stringified
                        // with "" +, so a null price is sent as the text "null".
                        String arryNum = minformation.getArrayNum();
                        //进入排队页面
                        if (Integer.parseInt(arryNum) >= 3) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("温馨提示");
                            builder.setMessage("当前排队人数" + arryNum + "人，请耐心等待");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(mContext, MySituation.class);
                                    intent.putExtra("internetId", minformation.getInternetId());
                                    intent.putExtra("totalAmount", "" + minformation.getPrice());
                                    startActivity(intent);
                                }
                            });
                            builder.show();
                        } else {
                            Intent intent = new Intent(mContext, MySituation.class);
                            intent.putExtra("internetId", minformation.getInternetId());
                            intent.putExtra("totalAmount", "" + minformation.getPrice());
                            startActivity(intent);
                        }
                    } else {
                        // With no queue count the booking screen opens directly.
                        Intent intent = new Intent(mContext, MySituation.class);
                        intent.putExtra("internetId", minformation.getInternetId());
                        intent.putExtra("totalAmount", "" + minformation.getPrice());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void callAll() {

            }
        });
    }

    /**
     * Reached through handler on a login-success message, which may arrive when the view is gone.
     * The nested checks skip all work then.
     */
    private void showLoginSuccess() {
        // Both the logged-in and logged-out branches below set the same visible QR icon.
        if (mContainer != null) {
            if (mContainer.getContext() != null) {
                if (mIbRight != null) {
                    String code = SharedPreferencesUtil.get(mContainer.getContext(), "ucode");
                    if (!TextUtils.isEmpty(code)) {
                        mIbRight.setVisibility(View.VISIBLE);
                        mIbRight.setImageResource(R.mipmap.home_ercode);
                    } else {
                        //没有登录
                        mIbRight.setVisibility(View.VISIBLE);
                        mIbRight.setImageResource(R.mipmap.home_ercode);
                    }
                }
            }
        }
    }

    /**
     * Refreshes the header icon, marks the fragment resumed, and opens the web-view gate if the
     * ready signal came first. It then resumes the page and resets any pull animation left from
     * before the pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        //判断是否用户登录成功,显示不同的图标
        String code = SharedPreferencesUtil.get(mContainer.getContext(), "ucode");
        // The icon is the same either way; login is checked again when the button is clicked.
        if (!TextUtils.isEmpty(code)) {
            mIbRight.setVisibility(View.VISIBLE);
            mIbRight.setImageResource(R.mipmap.home_ercode);
        } else {
            mIbRight.setVisibility(View.VISIBLE);
            mIbRight.setImageResource(R.mipmap.home_ercode);
        }
        // Set on every resume, but goWalkView still runs only once because of mHadInnerReady.
        this.mHadResume = true;
        if (this.mHadReady && this.mHadResume && !mHadInnerReady) {
            mHadInnerReady = true;
            goWalkView();
        }
        // Undoes onPause: script timers restart and the view is told it is visible again.
        if (mXWalkView != null) {
            mXWalkView.resumeTimers();
            mXWalkView.onShow();
        }
        // Clears a refresh that was still running when the fragment was paused, so the header does
        // not stay shown.
        if (this.mPullView != null) {
            this.mPullView.finishRefresh();
            this.mPullView.finishRefreshLoadMore();
            hiddenPullHead();
        }
    }

    /**
     * Pauses page timers and hides the view while the fragment is off screen; onResume reverses
     * both.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mXWalkView != null) {
            mXWalkView.pauseTimers();
            mXWalkView.onHide();
        }
    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setViewData() {

    }

    /**
     * Both header buttons send clicks to this fragment's onClick, which dispatches on view id.
     */
    @Override
    protected void setListener() {
        mIbLeft.setOnClickListener(this);
        mIbRight.setOnClickListener(this);
    }

    /**
     * Registration must come before getMeetId, because the SDK login started there reports its
     * result only to registered callbacks.
     */
    public void goMeeting() {
        MgrCallback.getInstance().registerCallback(mLoginCallback);
        getMeetId();
    }

    /**
     * The left button asks the main activity for video permissions. The right button opens the QR
     * scanner only for a user with a stored "ucode", and tells anyone else they are not logged in.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_comm_head_left:
                Application.getInstance().getMainActivity().requestVidoPermission();
                break;
            case R.id.ib_comm_head_right:
                //请求用户登录状态
                String code = SharedPreferencesUtil.get(mContainer.getContext(), "ucode");
                // Login is judged only by whether the stored "ucode" is non-empty.
                if (!TextUtils.isEmpty(code)) {
                    //打开二维码
                    requestCarmeraPermission();
                } else {
                    Application.getInstance().getMainActivity().showUserNoLogin(getActivity());
                }
                break;
        }
    }

    /**
     * Requests the camera and microphone groups together through AndPermission. Granting both
     * opens the scanner; a denial sends the user toward the app's settings page with an
     * explanation.
     */
    private void requestCarmeraPermission() {
        AndPermission.with(HomeFragment.this.getActivity())
                .permission(Permission.Group.CAMERA, Permission.Group.MICROPHONE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        startScanActivity();
                    }
                }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                InnerUtils.goAppDetailSettingIntent(getActivity(), "摄像头或录音权限被拒绝，会影响功能的正常使用，请先设置", false);
            }
        }).start();
    }

    /**
     * The result comes back in onActivityResult under SCAN_REQUEST_CODE, and the scanned text is
     * read from the "CaptureIsbn" extra.
     */
    private void startScanActivity() {
        Intent intent = new Intent(getActivity(), CaptureActivity2.class);
        intent.putExtra("use_defualt_isbn_activity", true);
        startActivityForResult(intent, SCAN_REQUEST_CODE);
    }

    /**
     * Gets a meeting id for the current user and then joins it. The SDK login result comes back
     * through mLoginCallback, which calls onLoginSuccess.
     */
    private void getMeetId() {
        mUser = UserSingleton.getInstance().getSysUser();
        map = new HashMap<>();
        // The meeting name is eHistoryName when it is set, otherwise the nickname. Without a
        // signed-in user the temporary user code is sent.
        if (mUser != null) {
            if (!TextUtils.isEmpty(mUser.geteHistoryName())) {
                map.put("name", mUser.geteHistoryName());
            } else {
                map.put("name", mUser.getNickname());
            }
        } else {
            String code = Application.getInstance().getTempUser();
            map.put("name", code);
        }
        httpTask.excutePosetRequest(ServerUrlEnum.INTO_SERVICE, map, true, new HttpCallBack() {
            @Override
            public void callSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                // MeetID is read from the "info" JSON and parsed as an int. A missing or
                // non-numeric value throws in parseInt, and that exception is not caught here.
                meetId = Integer.parseInt(JsonUtility.fromString(object.getString("info"), "MeetID"));
                // Zero is treated as no meeting and only shows a toast.
                if (meetId != 0) {
                    // If an earlier login succeeded, the meeting opens at once. Otherwise the SDK
                    // is configured and a login is started, and the meeting opens when
                    // MSG_LOGIN_SUCCESS arrives.
                    if (Application.getInstance().getMSGLoginSuccess()) {
                        onLoginSuccess();
                    } else {
                        QualerexVideoSDK.getInstance().setServerAddr("www.qualerex.com");
                        LoginDat loginDat = new LoginDat();
                        loginDat.nickName = Application.getInstance().getTempUser();
                        loginDat.privAcnt = Application.getInstance().getTempUser();
                        loginDat.authAcnt = "YOUR_AUTH_ACCOUNT";
                        loginDat.authPswd = MD5Util.MD5("YOUR_AUTH_PASSWORD");
                        QualerexVideoMgr.getInstance().login(loginDat);
                    }
                } else {
                    ToastUtility.showToast(mContainer.getContext(), "会议ID不能为空！");
                }
            }

            @Override
            public void callAll() {

            }
        });
    }

    /**
     * Unregisters the SDK callback so later login results no longer reach this fragment, then
     * releases the web view if one was built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MgrCallback.getInstance().unregisterCallback(mLoginCallback);
        if (this.mXWalkView != null) {
            mXWalkView.onDestroy();
        }
    }

    /**
     * Every result is forwarded to the web view first, so pages it started get their answers. Only
     * an OK result with SCAN_REQUEST_CODE is treated as a scan.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mXWalkView != null) {
            mXWalkView.onActivityResult(requestCode, resultCode, data);
        }
        // 二维码返回
        if (resultCode == Activity.RESULT_OK && requestCode == SCAN_REQUEST_CODE) {
            String isbn = data.getStringExtra("CaptureIsbn");
            if (!TextUtils.isEmpty(isbn)) {
                Log.e("DDD", "解析到的内容为:" + isbn);
                // The expected host comes from the system property "cloudplatform.qr", with a
                // built-in default.
                String urlTemp = System.getProperty("cloudplatform.qr", "https://api.example:8443/webservice");
                String subStart = null;
                if (urlTemp.startsWith("http://")) {
                    subStart = "http://";
                } else if (urlTemp.startsWith("https://")) {
                    subStart = "https://";
                }
                String url_result = urlTemp.substring(urlTemp.indexOf(subStart) + subStart.length());
                if (url_result.contains(":")) {
                    url_result = url_result.substring(0, url_result.indexOf(":"));
                } else {
                    url_result = url_result.substring(0, url_result.indexOf("/"));
                }
                Log.e("DDD", "合法验证：" + url_result);
                // url_result cannot be null after the substring steps, so in practice the host
                // check decides.
                if (url_result != null) {
                    // The scanned link is followed only when it is http or https and its host
                    // matches the configured host exactly, ignoring case.
                    if (hasHost(isbn, url_result)) {
                        // A missing "ucode" is null here, but an empty one passes this check and
                        // is appended as is.
                        String clientid = SharedPreferencesUtil.get(mContainer.getContext(), "ucode");
                        if (clientid != null) {
                            StringBuilder url = new StringBuilder();
                            // The link is used as scanned, with "&appType=app&curClientId=<ucode>"
                            // added to its end.
                            url.append(isbn).append("&appType=app").append("&curClientId=").append(clientid);
                            Log.e("DDD", "请求地址：" + url.toString());
                            processCoderResult(url.toString());
                        } else {
                            //提示用户确定是否登录
                            Application.getInstance().showToast("请确定当前用户已登录");
                        }
                    } else {
                        Application.getInstance().showToast("当前二维码为非法链接，请检查后重新扫码");
                    }
                } else {
                    Application.getInstance().showToast("当前二维码为非法链接，请检查后重新扫码");
                }
            }
        }
    }

    private static boolean hasHost(String link, String host) {
        try {
            URL parsed = new URL(link.trim());
            String protocol = parsed.getProtocol();
            return ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))
                    && host.equalsIgnoreCase(parsed.getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Fetches the scanned link on a new thread and posts the body to mHandler as what 100. The
     * wait dialog is the busy flag: while it is showing, further calls do nothing.
     */
    private void processCoderResult(final String url) {
        if (mWaitDialog != null && !mWaitDialog.isShowing()) {
            mWaitDialog.showWaitDialog();
            // A plain thread is used because the blocking connection and read must stay off the
            // looper thread that mHandler uses for UI work.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    String line = null;
                    StringBuilder result = new StringBuilder();
                    BufferedReader br = null;
                    InputStreamReader isr = null;
                    try {
                        URL GB = null;
                        GB = new URL(url);
                        URLConnection Conn = GB.openConnection();
                        Conn.connect();
                        isr = new InputStreamReader(Conn.getInputStream());
                        br = new BufferedReader(isr);

                        // Lines are joined without separators, so the handler gets the body as one
                        // continuous string.
                        while ((line = br.readLine()) != null) {
                            result.append(line);
                        }
                        Message message = HomeFragment.this.mHandler.obtainMessage();
                        message.what = 100;
                        message.obj = result.toString();
                        HomeFragment.this.mHandler.sendMessage(message);
                    } catch (Exception e) {
                        // Failures still send a message with whatever was read so far, often an
                        // empty string. The handler then dismisses the wait dialog and reports the
                        // empty result.
                        Message message = HomeFragment.this.mHandler.obtainMessage();
                        message.what = 100;
                        message.obj = result.toString();
                        HomeFragment.this.mHandler.sendMessage(message);
                        e.printStackTrace();
                    } finally {
                        // The reader and the stream under it are closed in the finally block,
                        // whether the fetch succeeded or failed.
                        try {
                            if (br != null) {
                                br.close();
                            }
                            if (isr != null) {
                                isr.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * 显示提示是否继续使用对话框
     */
    private void showUserInfoJiXuUse(Context contextT) {
        // Built on the context passed in; mHandler passes getActivity(). The only button just
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(contextT);
        builder.setTitle("提示");
        builder.setMessage("您已是会员，请继续使用云平台");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }
}
