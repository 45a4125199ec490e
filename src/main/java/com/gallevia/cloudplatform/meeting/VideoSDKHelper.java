/*
 * Keeps process-wide meeting state in one instance that receives SDK login and meeting callbacks
 * through handleMessage. Login results set or clear the user id that enterMeeting later sends to
 * the meeting SDK. The enter-meeting result clears the chat list and records whether and when the
 * meeting was joined, and dropped or stopped system events clear the in-meeting flag. Incoming
 * chat messages are appended to a list that callers can read. A separate watchdog, started and
 * stopped by callers, posts itself to the main-thread handler every 10 seconds and reports when
 * the app has stayed out of the foreground for over three minutes.
 */
package com.gallevia.cloudplatform.meeting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.meeting.common.IMmsg;
import com.gallevia.cloudplatform.meeting.common.MgrCallback;
import com.gallevia.cloudplatform.meeting.common.VideoCallback;
import com.gallevia.cloudplatform.meeting.tool.CRLog;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.tool.AndroidTool;

import java.util.ArrayList;

/**
 * SDK事件统一消息管理类<br/>
 * 说明:需要在主线程创建实例<br/>
 * 接口:<br/>
 * {@link #startCheckBackground} {@link #stopCheckBackground}
 * {@link #enterMeeting} <br/>
 */
@SuppressLint("HandlerLeak")
public class VideoSDKHelper implements Handler.Callback {

    /**
     * Receives the long-background notice from checkBackground on the handler's thread; it can be
     * called again after each further three-minute stretch in the background.
     */
    public interface CheckBackgroundCallback {
        /**
         * 长时间在后台
         */
        void backgroundLongTime();
    }

    private final static String TAG = "VideoCallSDKMgr";
    /**
     * Created lazily by getInstance and not reassigned afterwards.
     */
    private static VideoSDKHelper mInstance = null;

    /**
     * Bound to the Looper of the thread that first calls getInstance, which is why the instance
     * must be created on the main thread; a thread without a Looper makes the Handler constructor
     * throw.
     */
    private Handler mMainHandler = null;
    private static final int MSG_CHECK_BACKGROUND = 10000 + 1;
    /**
     * Time in milliseconds when the app was first seen in the background; 0 means no background
     * stretch is being timed.
     */
    private long mBackgroundTime = 0;
    private CheckBackgroundCallback mCheckBackgroundCallback = null;
    private boolean mBInMeeting = false;
    /**
     * Millisecond timestamp of the last successful meeting entry; it is 0 before any entry and
     * after message codes 17 or 18.
     */
    private long mEnterTime = 0;
    /**
     * Null while not logged in or after a login failure; it is filled by a login success or, in
     * enterMeeting, from the stored user's history name.
     */
    private String mLoginUserID = null;
    /**
     * Chat messages of the current meeting, cleared on every enter-meeting result.
     */
    private ArrayList<IMmsg> mIMmsgList = null;


    /**
     * Registers this object with both callback dispatchers as the receiver for login, meeting and
     * chat events.
     */
    private VideoSDKHelper() {
        mMainHandler = new Handler(this);
        mIMmsgList = new ArrayList<>();
        MgrCallback.getInstance().registerCallback(this);
        VideoCallback.getInstance().registerCallback(this);
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static VideoSDKHelper getInstance() {
        synchronized (TAG) {
            if (mInstance == null)
                mInstance = new VideoSDKHelper();
        }
        return mInstance;
    }


    /**
     * Handles both the SDK callbacks and the watchdog's own timer message; it always returns
     * false, so no message is marked as consumed.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Code 11 is treated the same as a login failure and drops the stored user id.
            case 11:
            case MgrCallback.MSG_LOGIN_FAIL:
                mLoginUserID = null;
                break;
            case MgrCallback.MSG_LOGIN_SUCCESS:
                // login succeeded, obj carries the user id
                mLoginUserID = (String)msg.obj;
                break;
            // Codes 17 and 18 only reset the meeting entry time and leave the in-meeting flag as
            // it is.
            case 17:
            case 18:
                mEnterTime = 0;
                break;
            case VideoCallback.MSG_ENTERMEETING_RSLT:
                enterMeetingRslt((CRVIDEOSDK_ERR_DEF) msg.obj);
                break;
            // A dropped or stopped system leaves the meeting but keeps the chat list and entry
            // time until the next enter result.
            case VideoCallback.MSG_SYSTEM_DROPPED:
            case VideoCallback.MSG_SYSTEM_STOPED:
                mBInMeeting = false;
                break;
            case VideoCallback.MSG_NOTIFY_IMMSG:
                // incoming IM message
                String userID = msg.getData().getString("UserID");
                String text = msg.getData().getString("Text");
                int sendTime = msg.getData().getInt("SendTime");
                notifyIMmsg(userID,text,sendTime);
                break;
            case MSG_CHECK_BACKGROUND:
                checkBackground();
                break;
        }
        return false;
    }

    /**
     * 开启监听后台
     *
     * @param callback
     */
    public void startCheckBackground(CheckBackgroundCallback callback) {
        // Resetting the timestamp means a background stretch seen before this call is not counted.
        mBackgroundTime = 0;
        mCheckBackgroundCallback = callback;
        // The first check runs 10 seconds after start and each check then reschedules itself;
        // calling start again before stop queues a second message, but the next check removes all
        // pending ones, so only one chain remains.
        mMainHandler.sendEmptyMessageDelayed(MSG_CHECK_BACKGROUND, 10 * 1000);
    }

    /**
     * 关闭后台监听
     */
    public void stopCheckBackground() {
        mBackgroundTime = 0;
        // Removing the pending message ends the self-rescheduling chain, because only
        // checkBackground posts the next check.
        mMainHandler.removeMessages(MSG_CHECK_BACKGROUND);
        mCheckBackgroundCallback = null;
    }

    private void checkBackground() {
        // Removing and then re-posting before testing the app state keeps at most one check
        // pending and keeps the 10-second chain running whichever branch follows.
        mMainHandler.removeMessages(MSG_CHECK_BACKGROUND);
        mMainHandler.sendEmptyMessageDelayed(MSG_CHECK_BACKGROUND, 10 * 1000);
        Context context = Application.getInstance().getApplicationContext();
        boolean forground = AndroidTool.isAppForground(context, context.getPackageName());
        CRLog.debug(TAG, "checkBackground forground:" + forground);
        if (forground) {
            mBackgroundTime = 0;
        } else {
            // The first background check only starts the timer, so background time is measured
            // from that check, which can be up to 10 seconds after the app actually left the
            // foreground.
            if (mBackgroundTime == 0) {
                mBackgroundTime = System.currentTimeMillis();
            } else {
                long time = System.currentTimeMillis() - mBackgroundTime;
                // Fires on the first check more than 180000 ms after the timer started; with
                // checks 10 seconds apart that is usually about 190 seconds after it.
                if (time > 3 * 60 * 1000) {
                    CRLog.debug(TAG, "checkBackground exitVideoCall");
                    // Resetting to 0 makes the next background check start a new three-minute
                    // stretch, so the callback repeats while the app stays in the background.
                    mBackgroundTime = 0;
                    if (mCheckBackgroundCallback != null)
                        mCheckBackgroundCallback.backgroundLongTime();
                }
            }
        }
    }

    public String getLoginUserID() {
        return mLoginUserID;
    }

    public boolean isInMeeting() {
        return mBInMeeting;
    }

    public long getEnterTime() {
        return mEnterTime;
    }

    /**
     * Returns the live list rather than a copy, so callers see new additions and the clear on the
     * next enter result.
     */
    public ArrayList<IMmsg> getIMmsgList() {
        return mIMmsgList;
    }

    /**
     * 进入会议
     *
     * @param meetId   会议ID
     * @param meetPsw  会议密码
     */
    public void enterMeeting(int meetId, String meetPsw) {
        // A null or blank id falls back to the stored user's history name, checked link by link to
        // avoid a null dereference; if that name is also null, the id stays null or blank and is
        // still passed on.
        if (mLoginUserID == null || mLoginUserID.trim().length() <= 0) {
            if (UserSingleton.getInstance() != null && UserSingleton.getInstance().getSysUser() != null &&
                    UserSingleton.getInstance().getSysUser().geteHistoryName() != null) {
                mLoginUserID = UserSingleton.getInstance().getSysUser().geteHistoryName();
            }
        }
        Log.e("DDD", "昵称********************："+mLoginUserID);
        // The same id is passed for both user arguments of the SDK call; the result arrives later
        // as an enter-meeting message handled by enterMeetingRslt.
        QualerexVideoMeeting.getInstance().enterMeeting(meetId, meetPsw, mLoginUserID, mLoginUserID);
    }


    private void enterMeetingRslt(CRVIDEOSDK_ERR_DEF err) {
        // Chat history is cleared on success and failure alike, so messages never carry over
        // between entry attempts.
        mIMmsgList.clear();
        if (err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
            mBInMeeting = true;
            mEnterTime = System.currentTimeMillis();
        } else {
            mBInMeeting = false;
        }
    }

    private void notifyIMmsg(String userID,String text,int sendtime){
        IMmsg info = new IMmsg();
        info.fromUserID = userID;
        info.text = text;
        // SendTime arrives in seconds; casting to long before multiplying keeps values above
        // 2,147,483 seconds from overflowing int, and a value of 5 becomes 5000 ms.
        info.sendTime = (long) sendtime * 1000;
        mIMmsgList.add(info);
    }

    /**
     * Maps SDK error codes to Chinese user-facing text; CRVIDEOSDK_NOERR and any code not listed
     * get the unknown-error text, and a null code throws NullPointerException from the enum
     * switch.
     */
    public String getErrStr(CRVIDEOSDK_ERR_DEF err) {
        String errStr;
        switch (err) {
            case CRVIDEOSDK_OUTOF_MEM:
                errStr = "内存不足";
                break;
            case CRVIDEOSDK_INNER_ERR:
                errStr = "SDK内部错误";
                break;
            case CRVIDEOSDK_MISMATCHCLIENTVER:
                errStr = "不支持的sdk版本";
                break;
            case CRVIDEOSDK_MEETPARAM_ERR:
                errStr = "参数错误";
                break;
            case CRVIDEOSDK_ERR_DATA:
                errStr = "无效数据";
                break;
            case CRVIDEOSDK_ANCTPSWD_ERR:
                errStr = "帐号密码不正确";
                break;
            case CRVIDEOSDK_LOGINSTATE_ERROR:
                errStr = "状态错误";
                break;
            case CRVIDEOSDK_USER_BEEN_KICKOUT:
                errStr = "被挤下线（帐号在别处登录）";
                break;
            case CRVIDEOSDK_SERVER_EXCEPTION:
                errStr = "服务异常";
                break;
            case CRVIDEOSDK_NETWORK_INITFAILED:
                errStr = "网络初始化失败";
                break;
            case CRVIDEOSDK_NO_SERVERINFO:
                errStr = "没有服务器信息";
                break;
            case CRVIDEOSDK_NOSERVER_RSP:
                errStr = "服务器无响应";
                break;
            case CRVIDEOSDK_CREATE_CONN_FAILED:
                errStr = "创建连接失败";
                break;
            case CRVIDEOSDK_SOCKETEXCEPTION:
                errStr = "socket异常";
                break;
            case CRVIDEOSDK_SOCKETTIMEOUT:
                errStr = "网络超时";
                break;
            case CRVIDEOSDK_FORCEDCLOSECONNECTION:
                errStr = "连接被关闭";
                break;
            case CRVIDEOSDK_CONNECTIONLOST:
                errStr = "连接丢失";
                break;
            case CRVIDEOSDK_QUE_ID_INVALID:
                errStr = "队列ID错误";
                break;
            case CRVIDEOSDK_QUE_NOUSER:
                errStr = "没有用户在排队";
                break;
            case CRVIDEOSDK_QUE_USER_CANCELLED:
                errStr = "排队用户已取消";
                break;
            case CRVIDEOSDK_QUE_SERVICE_NOT_START:
                errStr = "队列服务没有初始化";
                break;
            case CRVIDEOSDK_ALREADY_OTHERQUE:
                errStr = "已在其它队列排队(客户只能在一个队列排队)";
                break;
            case CRVIDEOSDK_INVALID_CALLID:
                errStr = "无效的呼叫ID";
                break;
            case CRVIDEOSDK_ERR_CALL_EXIST:
                errStr = "已在呼叫中";
                break;
            case CRVIDEOSDK_ERR_BUSY:
                errStr = "对方忙";
                break;
            case CRVIDEOSDK_ERR_OFFLINE:
                errStr = "对方不在线";
                break;
            case CRVIDEOSDK_ERR_NOANSWER:
                errStr = "对方无应答";
                break;
            case CRVIDEOSDK_ERR_USER_NOT_FOUND:
                errStr = "用户不存在";
                break;
            case CRVIDEOSDK_ERR_REFUSE:
                errStr = "对方拒接";
                break;
            case CRVIDEOSDK_MEETNOTEXIST:
                errStr = "会议不存在或已结束";
                break;
            case CRVIDEOSDK_AUTHERROR:
                errStr = "会议密码不正确";
                break;
            case CRVIDEOSDK_MEMBEROVERFLOWERROR:
                errStr = "会议终端数量已满（购买的license不够)";
                break;
            case CRVIDEOSDK_RESOURCEALLOCATEERROR:
                errStr = "分配会议资源失败";
                break;
            case CRVIDEOSDK_MEETROOMLOCKED:
                errStr = "会议已加锁";
                break;
            case CRVIDEOSDK_CATCH_SCREEN_ERR:
                errStr = "抓屏失败";
                break;
            case CRVIDEOSDK_RECORD_MAX:
                errStr = "单次录制达到最大时长(8h)";
                break;
            case CRVIDEOSDK_RECORD_NO_DISK:
                errStr = "磁盘空间不够";
                break;
            default:
                errStr = "未知错误";
        }
        return errStr;
    }

}
