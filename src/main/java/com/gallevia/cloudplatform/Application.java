/*
 * Prepares the whole app process in onCreate: it sets up social sharing, the video SDK and its
 * manager and meeting callbacks, the image loader, city data, crash reporting, push, share
 * platform keys, map location and a random guest name. It also keeps a shared list of open
 * activities. BaseActivity.onCreate fills that list, and toHomePage, goMainActivity,
 * clearOtherLogin, removeCurrentActivity and exit walk it to finish screens. onCreate stores the
 * object in a static field so other code can reach this state through getInstance. The login paths
 * post stored credentials to the server, save the returned user and token, and then sign into the
 * video service under the guest name unless the message-login flag is already set.
 */
package com.gallevia.cloudplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.gallevia.cloudplatform.common.dialog.LoginConflictActivity;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.HttpTask;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.FileUtil;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.location.LocationService;
import com.gallevia.cloudplatform.main.MainActivity;
import com.gallevia.cloudplatform.main.bean.SysUser;
import com.gallevia.cloudplatform.meeting.VideoSDKHelper;
import com.gallevia.cloudplatform.meeting.common.MgrCallback;
import com.gallevia.cloudplatform.meeting.common.VideoCallback;
import com.gallevia.cloudplatform.meeting.tool.MD5Util;
import com.gallevia.cloudplatform.meeting.tool.Tools;
import com.gallevia.cloudplatform.pay.InnerUtils;
import com.gallevia.cloudplatform.view.wheelview.WheelDate;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.SdkInitDat;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局变量类
 */
public class Application extends android.app.Application {

    private static final String TAG = "Application";    // 调试log用的标识符
    /**
     * Assigned in onCreate, and from then on getInstance returns it, so callers rely on the
     * application having been created first.
     */
    private static Application instance;    // 本类实例
    private Context mContext;   // 上下文
    /**
     * Each BaseActivity adds itself here in onCreate. Entries leave the list only through
     * removeCurrentActivity, clearOtherLogin, or the reset in toHomePage and goMainActivity, so an
     * activity that finishes some other way stays listed.
     */
    public List<Activity> mActivityList = new LinkedList<>();   // 页面集合
    /**
     * Checked by both login success callbacks: the video service login starts only while this is
     * false. Only setMSGLoginSuccess changes it.
     */
    private boolean isLoginMsg = false; // 消息登陆标志
    private MainActivity mMainActivity = null;  // 首页实例
    /**
     * Built once in onCreate from a guest prefix plus InnerUtils.createRandom(true, 3). The video
     * login uses it as both nickname and private account.
     */
    private String mTempUser = null;    // 游客登陆账户
    private Handler mAppHanlder = null; // Handler
    private Toast mToast = null;
    public LocationService locationService;

    /**
     * 获取本类实例
     */
    public static Application getInstance() {
        if (instance == null) {
            instance = new Application();
        }
        return instance;
    }

    /**
     * 获取游客账户
     */
    public String getTempUser() {
        return mTempUser;
    }
    /**
     * 设置是否登陆
     */
    public void setMSGLoginSuccess(boolean isLogin) {
        isLoginMsg = isLogin;
    }
    /**
     * 获取是否登陆
     */
    public boolean getMSGLoginSuccess() {
        return isLoginMsg;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //禁用友盟Executors
        QueuedWork.isUseThreadPool = false;
        UMShareAPI.get(this);

        // From this point on, getInstance returns this object rather than an empty field.
        instance = this;
        mContext = this.getApplicationContext();

        VideoSDKHelper.getInstance();
        // 初始化SDK
        SdkInitDat initDat = new SdkInitDat();
        initDat.oemID = "QUALEREX"; // oem标识
        initDat.sdkDatSavePath = "/sdcard/MeetingDemo";    // 设置SDK文件存放路径，SDK产生的日志、统计数据等都会存放到此路径
        initDat.showSDKLogConsole = true;   // 在Android的LogCat中可以看到SDK打印的日志
        // The SDK is initialised with these settings before the manager and meeting callbacks are
        // attached on the next lines.
        QualerexVideoSDK.getInstance().init(this, initDat);    // 初始化SDK

        QualerexVideoSDK.getInstance().setLogOpen(true);   // 是否开启SDK日志
        // 设置接口回调，注意SDK中的回调需通过以下方式设置才会生效
        QualerexVideoMgr.getInstance().setMgrCallBack(MgrCallback.getInstance());
        QualerexVideoMeeting.getInstance().setMeetingCallBack(VideoCallback.getInstance());
        // 显示版本
        Log.e(TAG, "QualerexVideoMgrVer:" + QualerexVideoSDK.getInstance().GetQualerexVideoSDKVer());
        // 检测SDK是否支持硬编码/硬解码
        Log.e(TAG, "detectOpenGLES20 " + Tools.detectOpenGLES20(this.getApplicationContext()));
        // 是否开启SDK日志
        QualerexVideoSDK.getInstance().setLogOpen(true); // 开关Log
        // ImageLoader初始化
        initImageLoader(mContext);

        // Saves the default city and, when the bundled provinces.json asset has content, loads it
        // and asks the server for newer area data.
        initCityData();

        //腾讯Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        //JPush推送初始化
        JPushInterface.init(this);
        // Every launch starts with the user type reset to "user", whatever was set before.
        UserSingleton.getInstance().setUserType("user");

        /**
         * 第三方登录分享变量赋值
         */
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //新浪微博 app key
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "https://sns.whalecloud.com/sina2/callback");


        // 百度地图定位Service
        locationService = new LocationService(this);
        // 初始化百度地图
        SDKInitializer.initialize(this);

        // 设置游客用户名
        mTempUser = "游客_" + InnerUtils.createRandom(true, 3);

        // 自定义Handler
        mAppHanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Universal ImageLoader 初始化
     *
     * @param context
     */
    public static void initImageLoader(Context context) {
        // Sets up the single shared ImageLoader. It uses three download threads below normal
        // priority and a disk cache in the app's own cache directory under the package name plus
        // /image/cache. Only one decoded size per image is kept in a 2 MB memory cache. LIFO order
        // loads the most recently requested image first. Downloads use a 5000 ms connect timeout
        // and a 30000 ms read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCache(new UnlimitedDiskCache(
                        StorageUtils.getOwnCacheDirectory(context, context.getPackageName()+"/image/cache")))
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheSize(5 * 1024 * 1024)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .diskCacheFileCount(100)
                .memoryCacheSize(2 * 1024 * 1024)
                .imageDownloader(new BaseImageDownloader(context, 5000, 30000))
                .writeDebugLogs().build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 将activity添加到页面管理器中
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        // There is no duplicate check, so an activity added twice is listed twice.
        mActivityList.add(activity);
    }

    /**
     * 设置首页
     *
     * @param activity
     */
    public void setMainActivity(MainActivity activity) {
        mMainActivity = activity;
    }

    /**
     * @Description: 获得MainActivity
     */
    public MainActivity getMainActivity() {
        return mMainActivity;
    }

    /**
     * @Description: 跳到首页
     */
    public void toHomePage() {
        // Finishes every listed activity that is not a MainActivity. If a MainActivity is found,
        // the list is reset to hold only the last one found. Example: [Main, Detail, Pay] finishes
        // Detail and Pay and leaves [Main]. If no MainActivity is listed, everything is finished
        // but the list is left unchanged.
        if (mActivityList == null || mActivityList.size() <= 0)
            return;

        Activity mainActivity = null;
        for (Activity activity : mActivityList) {
            if (activity instanceof MainActivity) {
                mainActivity = activity;
            } else {
                if (activity != null)
                    activity.finish();
            }
        }

        if (mainActivity != null) {
            mActivityList.clear();
            mActivityList.add(mainActivity);
        }
    }

    /**
     * @Description: 把当前activity 删了
     */
    public void removeCurrentActivity(Activity activity) {
        // Null is ignored. Otherwise the first matching entry is removed from the list and the
        // activity is finished.
        if (activity != null) {
            mActivityList.remove(activity);
            activity.finish();
        }
    }

    /**
     * @Description: 程序退出
     */
    public void exit() {
        // Releases the video SDK first, then finishes each listed activity. The finally block
        // kills the process even if finishing throws, so nothing after a call to exit ever runs.
        QualerexVideoSDK.getInstance().uninit();

        try {
            for (Activity activity : mActivityList) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * @Description: 初始化登录
     */
    private void initLogin() {
        // 初始化用户
        UserSingleton.getInstance().clearUser(mContext);

        //  判断是否登录上
        if(TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))){
            // TextUtils.isEmpty is true for both null and "", so push is stopped whenever no user
            // code is stored.
            JPushInterface.stopPush(mContext);
        }
    }

    /**
     * 登录
     */
    private void login() {
        // A stored userType of "2" logs in with the open id saved under userTypeWx, and "3" with
        // the one under userTypeQQ. Any other value, including null, falls through to the phone
        // and password login below.
        final String userType = SharedPreferencesUtil.get(mContext, "userType");
        // 微信/QQ
        if(userType != null && (userType.equals("2") || userType.equals("3"))){
            HashMap<String, Object> map = new HashMap<String, Object>();
            if(userType.equals("2")){
                // 微信
                String wxID = SharedPreferencesUtil.get(mContext, "userTypeWx");
                // A missing or blank id ends login here without sending any request.
                if(wxID == null || wxID.trim().length() <= 0)
                    return;
                map.put("wxOpenId", wxID);
            } else {
                // QQ
                String qqID = SharedPreferencesUtil.get(mContext, "userTypeQQ");
                if(qqID == null || qqID.trim().length() <= 0)
                    return;
                map.put("qqOpenId", qqID);
            }

            HttpTask httpTask = new HttpTask(mContext);
            // On success, the response's info object becomes the user, which is saved together
            // with the token before the video service login. On failure, the stored user is
            // cleared.
            httpTask.excutePosetRequest(ServerUrlEnum.QUERY_WXQQ_LOGIN, map,false, new HttpCallBack() {
                @Override
                public void callSuccess(String result) {
                    if (result != null && result.length() > 0) {
                        Log.e("DDD", "********LOGIN_result received");
                        JSON.parseObject(result);
                        SysUser mUser = JsonUtility.fromBean(result, "info", SysUser.class);	// 获得登录之后的用户对象
                        String token = JsonUtility.fromString(result, "token");     // 获得Token值

                        // The login type and the matching open id are copied onto the user before
                        // saving, so the saved record shows how this user signed in.
                        mUser.setUi_userType(userType);
                        if(userType.equals("2")) {
                            mUser.setUi_weixinOpenId(mUser.getWxOpenId());
                        }
                        if(userType.equals("3")) {
                            mUser.setUi_qqOpenId(mUser.getQqOpenId());
                        }

                        // 保存用户登录数据
                        UserSingleton.getInstance().saveUser(mContext, mUser, token);

                        if(mUser!=null&&mUser.getClientId()!=null) {
                        }

                        // eId is saved only when the returned user carries a non-empty value.
                        if(!mUser.geteId().equals(""))// 用户在线时保存Eid
                            SharedPreferencesUtil.save(mContext, "eId", mUser.geteId());

                        // The video service login runs only while the message-login flag is false.
                        // Once something sets it through setMSGLoginSuccess, later server logins
                        // skip this step.
                        if (!Application.getInstance().getMSGLoginSuccess()) {
                            //设置服务器地址
                            QualerexVideoSDK.getInstance().setServerAddr("www.qualerex.com");
                            //初始化登录信息
                            LoginDat loginDat = new LoginDat();
                            loginDat.nickName = Application.getInstance().getTempUser();
                            loginDat.privAcnt = Application.getInstance().getTempUser();
                            //使用帐号密码登录方式
                            loginDat.authAcnt = "YOUR_QUALEREX_ACCOUNT";
                            loginDat.authPswd = MD5Util.MD5("YOUR_QUALEREX_PASSWORD"); //MD5加密
                            QualerexVideoMgr.getInstance().login(loginDat);
                        }
                    }
                }

                @Override
                public void callAll() {
                }
                @Override
                public void callFiled(String result){
                    super.callFiled(result);
                    UserSingleton.getInstance().clearUser(mContext);
                }
            });
        } else {
            // Sends the stored phone and password together with fixed deviceType and type values.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("phone", SharedPreferencesUtil.get(mContext, "userPhone"));
            map.put("password",  SharedPreferencesUtil.get(mContext, "userPwd"));
            map.put("deviceType", "1");
            map.put("type", "0");

            HttpTask httpTask = new HttpTask(mContext);
            httpTask.excutePosetRequest(ServerUrlEnum.USER_LOGIN, map,false, new HttpCallBack() {
                @Override
                public void callSuccess(String result) {
                    SysUser mUser = JsonUtility.fromBean(result, "info", SysUser.class);	// 获得登录之后的用户对象
                    String token = JsonUtility.fromString(result, "token");     // 获得Token值

                    // 保存用户登录数据
                    mUser.setPassword(SharedPreferencesUtil.get(mContext, "userPwd"));
                    // Marks the user as type "1". The social logins above store "2" or "3"
                    // instead.
                    mUser.setUi_userType("1");
                    UserSingleton.getInstance().saveUser(mContext, mUser, token);

                    if(mUser!=null&&mUser.getClientId()!=null) {
                    }


                    // =================云会议登录ECP===============
                    if (!Application.getInstance().getMSGLoginSuccess()) {
                        //设置服务器地址
                        QualerexVideoSDK.getInstance().setServerAddr("www.qualerex.com");
                        //初始化登录信息
                        LoginDat loginDat = new LoginDat();
                        loginDat.nickName = mTempUser;
                        loginDat.privAcnt = mTempUser;
                        //使用帐号密码登录方式
                        loginDat.authAcnt = "YOUR_QUALEREX_ACCOUNT";
                        loginDat.authPswd = MD5Util.MD5("YOUR_QUALEREX_PASSWORD"); //MD5加密
                        QualerexVideoMgr.getInstance().login(loginDat);
                    }
                    // =================云会议登录ECP===============

                }

                @Override
                public void callAll() {
                }
                @Override
                public void callFiled(String result){
                    super.callFiled(result);
                    // A failed login clears any stored user, so the app then runs as logged out.
                    UserSingleton.getInstance().clearUser(mContext);
                }
            });
        }
    }

    /**
     * 获取城市信息数据
     */
    private void initCityData() {

        // 设置默认
        SharedPreferencesUtil.save(mContext, "cityId", "370100");

        // 读取本地缓存
        String cityData = FileUtil.readFileFromAssets(getApplicationContext(), "provinces.json");

        // 缓存数据存在则读取
        if (cityData != null && cityData.trim().length() > 0) {
            // Local city data is loaded before the server request. Example: if info.lastTime is
            // present, getCityData(lastTime) is called. If info is missing or has no lastTime,
            // getCityData("") is called.
            WheelDate.initCityData(mContext);
            try {
                JSONObject obj = new JSONObject(cityData);
                JSONObject infoObj = obj.optJSONObject("info");

                if (infoObj != null && infoObj.has("lastTime")) {
                    String time = infoObj.getString("lastTime");
                    getCityData(time);
                } else {
                    getCityData("");
                }
            } catch (JSONException e) {
                // An asset that is not valid JSON skips the server request; the local load above
                // has already run.
                e.printStackTrace();
            }
        } else {
            // An empty or unreadable asset means neither the local load nor the server request
            // happens.
            Log.e("DDD", "Application.java-Read City From Assets is NULL");
        }
    }

    // 获取地区数据
    private void getCityData(String time) {
        HttpTask httptask = new HttpTask(mContext);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // 传递最后修改时间
        hashMap.put("time",time);

        // The response replaces the saved provinces.json and reloads city data only when it holds
        // an info object. A response that is not valid JSON is dropped without any message.
        httptask.excutePosetRequest(ServerUrlEnum.DISTRICT_LISTALLAREA, hashMap, false, new HttpCallBack() {
            @Override
            public void callAll() {
            }

            @Override
            public void callSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject infoObj = obj.optJSONObject("info");
                    if(infoObj != null) {
                        // 缓存地区数据并重新加载
                        FileUtil.writeFileData(mContext, "provinces.json", result);
                        WheelDate.initCityData(mContext);
                    }
                } catch (JSONException e) {}
            }
        });
    }

    /**
     * 长时间提示
     *
     * @param txt
     */
    public void showToast(String txt) {
        // Uses the application context, so it can be called without an activity. Each call shows a
        // new long toast.
        Toast.makeText(getApplicationContext(), txt, Toast.LENGTH_LONG).show();
    }

    /**
     * 长时间提示
     *
     * @param id
     */
    public void showToast(int id) {
        showToast(this.getString(id));
    }

    /**
     * 长时间提示(附带错误信息)
     *
     * @param errMsg，附带的提示文本
     * @param err，错误码
     */
    public void showToast(String errMsg, CRVIDEOSDK_ERR_DEF err) {
        // Example: errMsg "Login failed" with an error whose text is "timeout" shows "Login failed
        // ( timeout )".
        String msg = String.format("%s ( %s )", errMsg, VideoSDKHelper.getInstance().getErrStr(err));
        showToast(msg);
    }

    /**
     * 长时间提示(附带错误信息)
     *
     * @param id，附带的提示文本资源ID
     * @param err，错误码
     */
    public void showToast(int id, CRVIDEOSDK_ERR_DEF err) {
        showToast(this.getString(id), err);
    }

    private void getData() {
    }

    /**
     * @Description: 关闭登录冲突页面
     */
    public void clearOtherLogin() {
        // Finishes every LoginConflictActivity in the list, but only one reference is kept, so
        // only the last one found is removed from the list.
        Activity conflictActivity = null;
        for (Activity activity : mActivityList) {
            if (activity != null) {
                if(activity instanceof LoginConflictActivity) {
                    activity.finish();
                    conflictActivity = activity;
                }
            }
        }

        if (conflictActivity != null) {
            mActivityList.remove(conflictActivity);
        }
    }

    /**
     * Same sweep as toHomePage, except that null entries are skipped. It returns the last
     * MainActivity found, or null when the list holds none; in that case the list keeps the
     * finished entries.
     */
    public MainActivity goMainActivity() {
        MainActivity mainActivity = null;
        for (Activity activity : mActivityList) {
            if (activity != null) {
                if(activity instanceof MainActivity) {
                    mainActivity = (MainActivity)activity;
                } else
                    activity.finish();
            }
        }

        if (mainActivity != null) {
            mActivityList.clear();
            mActivityList.add(mainActivity);
        }
        else
            mainActivity = null;

        return mainActivity;
    }

    /**
     * Handles a login that happened elsewhere. It clears the local user, stops push, closes the
     * home screen's socket if a MainActivity was registered through setMainActivity, and opens the
     * conflict screen.
     */
    public void processOtherPathLogin() {
        // 用户退出时清除本地用户信息
        UserSingleton.getInstance().clearUser(getApplicationContext());

        // 停止JPUSH
        JPushInterface.stopPush(mContext);

        // 停止会话连接
        if (mMainActivity != null)
            mMainActivity.closeWebSocket();

        // 跳转至登录冲突页面
        Intent intent = new Intent(getApplicationContext(), LoginConflictActivity.class);
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
