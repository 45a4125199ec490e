/*
 * Checks the server for the latest Android build and opens UpdateActivity when the server's
 * version code is higher than the installed one. onCreate reads the installed versionCode and
 * sends the request at once. onStartCommand, which runs after onCreate, sets isUserCheck, and the
 * response callback reads it. There are three paths: a forced update (sysType "2"), a check the
 * user started, and an automatic check that respects the version saved by UpdateActivity. The
 * service stops itself after handling a successful response.
 */
package com.gallevia.cloudplatform.update;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.common.network.BnytConfig;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.HttpTask;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.update.bean.Version;

import java.util.HashMap;

public class UpdateApkService extends Service {

    /**
     * Stays 0 if the package lookup fails, and then any positive server version counts as newer.
     */
    private int localVersion;


    private static final String TAG = "UpdateApkService";

    private HttpTask httpTask;
    private Version mVersion;

    /**
     * True only when the start Intent asks for it. Then an up-to-date result shows a toast, and an
     * optional update is shown even if that version was ignored.
     */
    private boolean isUserCheck = false;//是否用户自己点击检测更新

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            PackageInfo info = null;
            info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            localVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        httpTask = new HttpTask(this);

        getVersionInfo();
    }

    /**
     * The intent can be null when the system restarts the service, so the NullPointerException is
     * caught and the check is treated as automatic.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            isUserCheck = intent.getBooleanExtra("isUserCheck", false);
        } catch (NullPointerException e) {
            isUserCheck = false;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    /**
     * 获取最新的版本信息
     */
    private void getVersionInfo() {
        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("dviceType", "android");
        String type = "3";
        requestParams.put("type", type);

        // Only callSuccess does any work, and it ends with stopSelf.
        httpTask.excutePosetRequest(ServerUrlEnum.GET_VERSION, requestParams, false, new HttpCallBack() {

            @Override
            public void callSuccess(String result) {

                JSONObject obj = JSON.parseObject(result);

                // A response without "info" shows nothing and just stops the service.
                if (obj.get("info") != null) {
                    mVersion = JsonUtility.fromBean(obj.getString
                            ("info"), Version.class);

                    if (mVersion != null) {
                        int serverVersion = 0;
                        // An unparsable server version leaves 0, so the local version wins the
                        // comparison and no prompt appears.
                        try {
                            serverVersion = Integer.parseInt(mVersion.getSysVersioin());
                        } catch (Exception e) {
                        }
                        // Example: local 12 and server 12 means up to date, with a toast only for
                        // a user-started check. Server 13 goes to the update branch.
                        if (localVersion >= serverVersion) {
                            if (isUserCheck) {
                                ToastUtility.showToast(UpdateApkService.this, "当前已经是最新版本");
                            }
                        } else {
                            String statusType = mVersion.getSysType();//2为强制更新
                            int sysVersioin = 0;
                            try {
                                // Parses the same string again, so this equals serverVersion.
                                sysVersioin = Integer.parseInt(mVersion.getSysVersioin());
                            } catch (Exception e) {
                            }

                            // Forced: the checkbox is hidden, and the mustUpdate extra makes the
                            // left button and Back end the app.
                            if ("2".equals(statusType)) {//强制更新
                                Intent updateIntent = new Intent(UpdateApkService.this, UpdateActivity.class);
                                // The server returns a relative path, which is joined to BASEROOT.
                                updateIntent.putExtra("url", BnytConfig.BASEROOT + mVersion.getSysUrl());
                                updateIntent.putExtra("ver", sysVersioin);
                                updateIntent.putExtra("flag", true);
                                updateIntent.putExtra("mustUpdate", true);
                                // Needed because the activity is started from a Service context
                                // rather than from an Activity.
                                updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(updateIntent);

                            } else {//非强制更新

                                // User-started checks ignore the saved ignored version and hide
                                // the checkbox.
                                if (isUserCheck) {
                                    Intent updateIntent = new Intent(UpdateApkService.this, UpdateActivity.class);
                                    updateIntent.putExtra("url", BnytConfig.BASEROOT + mVersion.getSysUrl());
                                    updateIntent.putExtra("ver", sysVersioin);
                                    updateIntent.putExtra("flag", true);
                                    updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(updateIntent);
                                } else {
                                    int ignore_version = 0;
                                    try {
                                        // A missing or unparsable saved value leaves 0. Example:
                                        // saved "13" with server 13 shows no prompt, while server
                                        // 14 prompts again.
                                        ignore_version = Integer.parseInt(SharedPreferencesUtil.get(UpdateApkService.this, "new_ignore_version"));
                                    } catch (Exception e) {
                                    }

                                    if (ignore_version != sysVersioin) {
                                        Intent updateIntent = new Intent(UpdateApkService.this, UpdateActivity.class);
                                        updateIntent.putExtra("url", BnytConfig.BASEROOT + mVersion.getSysUrl());
                                        updateIntent.putExtra("ver", sysVersioin);
                                        updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(updateIntent);
                                    }
                                }
                            }
                        }
                    }

                }

                stopSelf();
            }

            @Override
            public void callAll() {

            }
        });

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

}
