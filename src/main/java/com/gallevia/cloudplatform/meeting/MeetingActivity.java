/*
 * Runs one video consultation screen. onCreate reads the meeting number and the return flag,
 * builds the video wall and the message list, registers for SDK events, starts background
 * monitoring and asks to enter the meeting. SDK events arrive as Messages in handleMessage, which
 * shows or hides the screen-share and media views, refreshes the chat text, or exits when entering
 * fails, the connection drops or the meeting ends. Every exit path goes through exitMeeting, which
 * runs once, stops monitoring, leaves the meeting, optionally returns home and finishes.
 */
package com.gallevia.cloudplatform.meeting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.meeting.common.IMmsg;
import com.gallevia.cloudplatform.meeting.common.VideoCallback;
import com.gallevia.cloudplatform.meeting.tool.CRLog;
import com.qualerex.cloudroomvideosdk.MediaUIView;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.ScreenShareUIView;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 视频会诊<br/>
 * 参数: meetID 会议号(int); goHome 为"1"时(主页发起)离开会议后回到首页<br/>
 * 显示视频墙、共享画面、影音, 以及会议中的文字消息; 长时间在后台时提醒; 退出时离开会议<br/>
 */
public class MeetingActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private final static String TAG = "MeetingActivity";

    /**
     * Defaults to 0 when the intent carries no meetID extra.
     */
    private int mMeetID;
    private String mGoHome;
    private VideoWallView mVideoWall;
    private ScreenShareUIView mScreenShareView;
    private MediaUIView mMediaView;
    private TextView mTvTitle;
    private ArrayAdapter<String> mMsgAdapter;
    /**
     * Makes exitMeeting run its body only once, since the exit button, the back key, SDK events
     * and onDestroy can all call it.
     */
    private boolean mBExited = false;

    /**
     * Shows a reminder toast when the helper reports the app has stayed in the background too
     * long; it is started in onCreate and stopped in exitMeeting.
     */
    private VideoSDKHelper.CheckBackgroundCallback mBackgroundCallback = new VideoSDKHelper.CheckBackgroundCallback() {
        @Override
        public void backgroundLongTime() {
            Application.getInstance().showToast("视频会诊仍在进行中，请尽快回到会议");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting);
        mMeetID = getIntent().getIntExtra("meetID", 0);
        mGoHome = getIntent().getStringExtra("goHome");

        // The video wall is built in code and added to its container to fill it completely.
        mVideoWall = new VideoWallView(this);
        ((FrameLayout) findViewById(R.id.meeting_videowall)).addView(mVideoWall,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mScreenShareView = (ScreenShareUIView) findViewById(R.id.meeting_screenshare);
        mMediaView = (MediaUIView) findViewById(R.id.meeting_media);
        mTvTitle = (TextView) findViewById(R.id.meeting_title);
        mTvTitle.setText("会议号：" + mMeetID);
        // No text view id is given, so ArrayAdapter needs item_meeting_msg to be a TextView
        // itself.
        mMsgAdapter = new ArrayAdapter<>(this, R.layout.item_meeting_msg);
        ((ListView) findViewById(R.id.meeting_msgs)).setAdapter(mMsgAdapter);
        findViewById(R.id.meeting_exit).setOnClickListener(this);

        // Registered before enterMeeting, so this screen is already listening when the enter
        // result arrives.
        VideoCallback.getInstance().registerCallback(this);
        VideoSDKHelper.getInstance().startCheckBackground(mBackgroundCallback);
        VideoSDKHelper.getInstance().enterMeeting(mMeetID, "");
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case VideoCallback.MSG_ENTERMEETING_RSLT:
                CRVIDEOSDK_ERR_DEF err = (CRVIDEOSDK_ERR_DEF) msg.obj;
                CRLog.debug(TAG, "enterMeetingRslt " + err);
                // Only a failed result is acted on; success leaves the screen as it is.
                if (err != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
                    Application.getInstance().showToast("进入会议失败", err);
                    exitMeeting();
                }
                break;
            case VideoCallback.MSG_SYSTEM_DROPPED:
                Application.getInstance().showToast("会议连接已断开");
                exitMeeting();
                break;
            case VideoCallback.MSG_SYSTEM_STOPED:
                Application.getInstance().showToast("会议已结束");
                exitMeeting();
                break;
            case VideoCallback.MSG_NOTIFY_SCREENSHARE_STARTRD:
                mScreenShareView.setVisibility(View.VISIBLE);
                break;
            case VideoCallback.MSG_NOTIFY_SCREENSHARE_STOPPED:
                mScreenShareView.setVisibility(View.GONE);
                break;
            case VideoCallback.MSG_NOTIFY_MEDIA_STARTRD:
                mMediaView.setVisibility(View.VISIBLE);
                break;
            case VideoCallback.MSG_NOTIFY_MEDIA_STOPPED:
                mMediaView.setVisibility(View.GONE);
                break;
            case VideoCallback.MSG_NOTIFY_IMMSG:
                showIMmsgs();
                break;
        }
        // Returning false lets the Handler run its own handleMessage after this callback.
        return false;
    }

    private void showIMmsgs() {
        // A new formatter on each refresh keeps SimpleDateFormat, which is not thread-safe, local
        // to this call.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        // Rebuilds the whole list from the helper's message list each time instead of appending,
        // so the rows always match that list.
        mMsgAdapter.clear();
        for (IMmsg info : VideoSDKHelper.getInstance().getIMmsgList()) {
            mMsgAdapter.add(format.format(new Date(info.sendTime)) + " " + info.fromUserID + "：" + info.text);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.meeting_exit) {
            exitMeeting();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the page closes only through the finish in exitMeeting.
        exitMeeting();
    }

    /**
     * 离开会议并关闭页面
     */
    private void exitMeeting() {
        if (mBExited)
            return;
        // Set before any SDK call, so a repeated call made while exiting returns at once.
        mBExited = true;
        VideoSDKHelper.getInstance().stopCheckBackground();
        QualerexVideoMeeting.getInstance().exitMeeting();
        // Only the string "1" sends the user to the home page; null or any other value just
        // finishes.
        if ("1".equals(mGoHome)) {
            Application.getInstance().toHomePage();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Returns at once if the meeting was already left; otherwise it makes sure the meeting is
        // left when the page is destroyed some other way.
        exitMeeting();
        // Unregistering stops further SDK events from reaching this destroyed page.
        VideoCallback.getInstance().unregisterCallback(this);
        // 视频墙在构造时注册, 页面关闭后不再接收会议事件
        VideoCallback.getInstance().unregisterCallback(mVideoWall);
        super.onDestroy();
    }
}
