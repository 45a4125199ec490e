/*
 * Splash screen that counts down five seconds, tries to show an advertising image fetched from the
 * server, then routes to the guide on first launch or to MainActivity afterwards. onCreate closes
 * at once if this is not the task root; otherwise it builds a Handler and a Runnable that reposts
 * itself each second, lowering count through getCount and calling toMain at zero. Tapping the skip
 * area removes the pending Runnable and calls toMain directly. A launch counter kept in
 * SharedPreferencesUtil decides where toMain goes.
 */
package com.gallevia.cloudplatform.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.utility.CommonUtil;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.main.bean.ImageAdvertise;

import java.util.HashMap;
import java.util.List;

/**
 * 功能：启动页
 */
public class StartActivity extends BaseActivity {

    /**
     * Stays null when this instance closes early as a non-root copy, which is why onDestroy checks
     * it before use.
     */
    private Handler handler = null;
    private Runnable mTimeRunnable = null;
    /**
     * 5 is shown at once; each tick lowers it before display, so the text reads 4, 3, 2, 1 at
     * one-second steps and the fifth tick, about five seconds in, calls toMain.
     */
    private int count = 5;//倒计时秒数
    private TextView mTvCount;// 跳过
    private LinearLayout mLlSkip;// 点击跳过
    Intent intent;
    private ImageUtility imageUtility;
    private List<ImageAdvertise> imagList;
    private ImageView imgView_start;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去掉Activity上端的状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //加载布局文件
        setContentView(R.layout.activity_start);

        //避免被顶起来多个重复的Activity
        if (!isTaskRoot()) {
            finish();
        } else {

            /**
             * 倒计时
             */
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                }
            };
            mTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    // getCount decrements first, so the first tick returns 4, not 5.
                    int number = getCount();
                    if (number == 0) {
                        handler.removeCallbacks(this);
                        toMain();
                    } else {
                        mTvCount.setText(number + " 跳过");
                        handler.postDelayed(this, 1000);
                    }
                }
            };

            initView();//视图初始化
            initInstance();//界面实例化
            initData();//数据初始化
            initListener();//事件监听
        }
    }

    /*
     *视图初始化
     */
    private void initView() {
        imgView_start = (ImageView) findViewById(R.id.imgView_start);
        mLlSkip = (LinearLayout) findViewById(R.id.ll_skip);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvCount.setText(count + " 跳过");
        // The first tick is posted one second out, so "5 跳过" stays on screen for a full second
        // before changing.
        handler.postDelayed(mTimeRunnable, 1000);
        // The request runs alongside the countdown; navigation does not wait for the response.
        getImage();
    }

    /*
     *界面实例化    公开成员变量的初始化
     */
    private void initInstance() {

    }

    /*
     *数据初始化
     */
    private void initData() {



    }

    /*
     *事件监听
     */
    private void initListener() {
        mLlSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the pending tick before toMain keeps the countdown from calling toMain
                // a second time.
                handler.removeCallbacks(mTimeRunnable);
                toMain();

            }
        });
    }


    private void getImage() {
        map = new HashMap<>();
        map.put("type", "0");
        httpTask.excutePosetRequest(ServerUrlEnum.QUERY_ACTIVITY, map, false, new HttpCallBack() {

            @Override
            public void callSuccess(String response) {
                Log.e("DDD", "Result:" + response);
                // The image is shown only if the response is non-blank, status is "1" and info is
                // non-blank; info is handed to JsonUtility.fromList with the key "listItems", and
                // the first ImageAdvertise's URL is loaded into imgView_start. Any failed check
                // leaves imgView_start untouched.
                if (response != null && response.trim().length() > 0) {
                    JSONObject obj = JSON.parseObject(response);
                    String status = obj.getString("status");
                    if (status != null && status.equals("1")) {
                        String lists = obj.getString("info");
                        if (lists != null && lists.trim().length() > 0) {
                            imagList = JsonUtility.fromList(lists, "listItems",
                                    ImageAdvertise.class);
                            if (imagList != null && imagList.size() > 0) {
                                imageUtility = new ImageUtility(0);
                                imageUtility.showImage(imagList.get(0).getImageUrl(), imgView_start);
                            } else {
                                imageUtility = new ImageUtility(R.mipmap.img_start);
                            }
                        }
                    }
                }
            }

            @Override
            public void callAll() {

            }

        });

    }


    private void toMain() {
        // 程序启动的次数
        String strAppStartUpTimes = SharedPreferencesUtil.get(this,
                "0");

        // A missing or empty count counts as 0, while a stored value that is not a number makes
        // Integer.valueOf throw NumberFormatException. Example: a stored "3" takes the else branch
        // and saves "4".
        int intAppStartUpTimes = CommonUtil.isNull(strAppStartUpTimes) ? 0
                : Integer.valueOf(strAppStartUpTimes);

        if (intAppStartUpTimes <= 0) {

            // Storing "1" here sends every later launch down the else branch, so the guide is
            // shown only once.
            SharedPreferencesUtil.save(this, "0", "1");

            intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {

            intAppStartUpTimes = intAppStartUpTimes + 1;

            SharedPreferencesUtil.save(this, "0",
                    String.valueOf(intAppStartUpTimes));
            // Each launch after the first clears the saved "city" value before the main screen
            // opens.
            SharedPreferencesUtil.save(StartActivity.this, "city", "");

            if (!TextUtils.isEmpty(SharedPreferencesUtil.get(StartActivity.this, "ucode"))) {
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);

            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }


    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Pre-decrement: the returned value is count after lowering it, so 5 becomes 4 on the first
     * call.
     */
    private int getCount() {
        count--;
        return count;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The push library's resume and pause hooks are called in pairs, matching this activity's
        // own lifecycle.
        JPushInterface.onResume(StartActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onPause(StartActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left during the countdown opens nothing later.
        if (handler != null) {
            handler.removeCallbacks(mTimeRunnable);
        }
    }
}
