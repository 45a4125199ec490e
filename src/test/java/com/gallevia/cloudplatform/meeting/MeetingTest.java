/*
 * Runs the meeting screen against the video SDK singleton, whose peer methods raise the events
 * another participant would cause, and checks what the screen shows for each one. Most tests enter
 * a meeting through enter, which opens MeetingActivity with a meeting ID and records its
 * controller so that tearDown can destroy it, because the SDK and VideoSDKHelper are singletons
 * that outlive each test. SDK events reach the activity through the main looper, so each test
 * idles the looper before it reads the wall, the shared screen, the media view or the message
 * list. Two tests work on VideoSDKHelper alone: the background warning, driven by a faked process
 * importance, and the error texts.
 */
package com.gallevia.cloudplatform.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.login.Accounts;
import com.gallevia.cloudplatform.main.MainActivity;
import com.gallevia.cloudplatform.meeting.common.VideoCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.VideoUIView;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.ScreenMarkData;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.VIDEO_WALL_MODE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/** The video consultation: the service room from the home tab, the meeting screen and its rules. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    private StandInServer server;
    /** The meeting service: its peer... methods are what the other side does. */
    private final QualerexVideoMeeting service = QualerexVideoMeeting.getInstance();
    /**
     * Holds every controller that enter builds, so that tearDown can destroy each one.
     */
    private final ArrayList<ActivityController<MeetingActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<MeetingActivity> meeting : opened)
            meeting.destroy();  // the meeting screens stop taking the SDK's events
    }

    /**
     * Idles the main looper after setup so the enter result is handled before the test reads the
     * screen. In these tests meeting 1001 enters and meeting 0 fails.
     */
    private MeetingActivity enter(int meetID) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingActivity.class).putExtra("meetID", meetID);
        ActivityController<MeetingActivity> meeting = Robolectric.buildActivity(MeetingActivity.class, intent).setup();
        opened.add(meeting);
        ShadowLooper.idleMainLooper();
        return meeting.get();
    }

    private static ArrayList<VideoUIView> tiles(MeetingActivity meeting) {
        // The wall's first child is the VideoWallView, and its mVideoViews list holds the tiles in
        // wall order. Callers fetch it again after each idle because its size follows the wall
        // mode.
        FrameLayout box = meeting.findViewById(R.id.meeting_videowall);
        return ((VideoWallView) box.getChildAt(0)).mVideoViews;
    }

    private static String user(VideoUIView tile) {
        // Returns null for an empty tile, which carries no video ID.
        return tile.getUsrVideoId() == null ? null : tile.getUsrVideoId().userId;
    }

    @Test
    public void homeTabOpensTheServiceRoomAfterTheSdkLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // With camera and audio already granted, this request goes on to the SDK login and then
        // starts the meeting screen, and awaitStarted waits for that start.
        main.requestVidoPermission();
        Intent started = Accounts.awaitStarted(MeetingActivity.class);
        String guest = Application.getInstance().getTempUser();
        // The meeting ID passed on must be the one the server keeps for the room named after the
        // guest user.
        assertEquals(server.find("service_rooms", "name", guest).getIntValue("MeetID"), started.getIntExtra("meetID", 0));
        assertEquals("1", started.getStringExtra("goHome"));
        assertEquals(guest, VideoSDKHelper.getInstance().getLoginUserID());
        assertTrue(Application.getInstance().getMSGLoginSuccess());
        // tearDown destroys only the meetings opened through enter, so the main screen is
        // destroyed here.
        controller.destroy();
    }

    @Test
    public void theWallShowsTheMembersUntilTheyLeaveAndExitLeavesTheMeeting() {
        MeetingActivity meeting = enter(1001);
        assertTrue(VideoSDKHelper.getInstance().isInMeeting());
        service.peerEnter("doctor");
        service.peerEnter("nurse");
        ShadowLooper.idleMainLooper();
        // Members take tiles in the order they entered, and the doctor's tile carries video ID 1.
        assertEquals(new UsrVideoId("doctor", (short) 1), tiles(meeting).get(0).getUsrVideoId());
        assertEquals("nurse", user(tiles(meeting).get(1)));
        assertNull(tiles(meeting).get(2).getUsrVideoId());
        service.peerLeave("doctor");
        ShadowLooper.idleMainLooper();
        // Leaving empties only that member's tile. The nurse stays in tile 1 rather than moving
        // up.
        assertNull(tiles(meeting).get(0).getUsrVideoId());
        assertEquals("nurse", user(tiles(meeting).get(1)));
        meeting.findViewById(R.id.meeting_exit).performClick();
        assertTrue(meeting.isFinishing());
        // A null user ID for this side shows that exit also left the meeting in the SDK.
        assertNull(service.getMyUserID());
    }

    @Test
    public void aFailedEnterShowsTheErrorTextAndCloses() {
        // Meeting 0 fails to enter. The toast puts the SDK error text in brackets after the
        // failure text, and the screen closes.
        MeetingActivity meeting = enter(0);
        assertEquals("进入会议失败 ( 会议不存在或已结束 )", ShadowToast.getTextOfLatestToast());
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void theSharedScreenShowsAndTakesPenMarks() {
        MeetingActivity meeting = enter(1001);
        View screen = meeting.findViewById(R.id.meeting_screenshare);
        // A non-zero size starts a screen share, and the last step shows that a size of 0 by 0
        // ends it.
        service.peerShareScreen("doctor", 320, 240);
        // Idles 100 ms of looper time rather than only the queued tasks, so any delayed display
        // step runs as well.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, screen.getVisibility());
        service.peerStartMark(true);
        ShadowLooper.idleMainLooper();
        // The touch points start at the centre of the shared view and move right and down.
        float x = screen.getWidth() / 2f, y = screen.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + 10, y + 5, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + 20, y + 10, 0));
        ArrayList<ScreenMarkData> marks = new ArrayList<>();
        // Collects the list from the message that carries all the mark data. Any other message
        // makes it return false.
        Handler.Callback relay = msg -> msg.what == VideoCallback.MSG_NOTIFY_SCREENMARK_SENDALLDATA
                && marks.addAll((ArrayList<ScreenMarkData>) msg.obj);
        // Registered only around the request and removed afterwards, because VideoCallback is a
        // shared instance.
        VideoCallback.getInstance().registerCallback(relay);
        service.getAllMarkData();
        ShadowLooper.idleMainLooper();
        VideoCallback.getInstance().unregisterCallback(relay);
        assertEquals(1, marks.size());
        assertEquals(1, marks.get(0).mousePosSeq[0]);  // a pen mark
        // The expected length is written as 3 + 4 * 3, which is 15, for the three touch events
        // sent.
        assertEquals(3 + 4 * 3, marks.get(0).mousePosSeq.length);
        service.peerShareScreen("doctor", 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, screen.getVisibility());
    }

    @Test
    public void mediaAndTextMessagesShow() {
        MeetingActivity meeting = enter(1001);
        service.peerPlayMedia("doctor");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.meeting_media).getVisibility());
        // Passing null stops the media, and the text message arrives in the same idle.
        service.peerPlayMedia(null);
        service.peerSendIMmsg("doctor", "请把药单拿到镜头前");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, meeting.findViewById(R.id.meeting_media).getVisibility());
        ListView msgs = meeting.findViewById(R.id.meeting_msgs);
        assertEquals(1, msgs.getAdapter().getCount());
        // Only the end of the row is checked: other text comes before the sender name and the
        // full-width colon.
        assertTrue(msgs.getAdapter().getItem(0).toString().endsWith(" doctor：请把药单拿到镜头前"));
        assertEquals(Color.WHITE, ((TextView) msgs.getAdapter().getView(0, null, msgs)).getCurrentTextColor());  // light on the dark room
    }

    @Test
    public void theWallHasTwoFourOrSixViewsByMode() {
        MeetingActivity meeting = enter(1001);
        for (String member : new String[]{"doctor", "nurse", "family"})
            service.peerEnter(member);
        ShadowLooper.idleMainLooper();
        // Three members with no mode set give a wall of four tiles.
        assertEquals(4, tiles(meeting).size());
        service.peerSetVideoWallMode(VIDEO_WALL_MODE.VLO_1v1_M);
        ShadowLooper.idleMainLooper();
        // The 1v1 mode shrinks the wall to two tiles and keeps the first two members in order.
        assertEquals(2, tiles(meeting).size());
        assertEquals("doctor", user(tiles(meeting).get(0)));
        assertEquals("nurse", user(tiles(meeting).get(1)));
        service.peerSetVideoWallMode(VIDEO_WALL_MODE.VLO_WALL6_M);
        ShadowLooper.idleMainLooper();
        assertEquals(6, tiles(meeting).size());
        assertEquals("family", user(tiles(meeting).get(2)));
        // The six tiles hold the three members in order and leave the other tiles empty.
        assertNull(tiles(meeting).get(3).getUsrVideoId());
    }

    private static void foreground(boolean fore) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The ActivityManager shadow will then report only this record, for the app's own package
        // and pid, with the chosen importance.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        p.importance = fore ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(p));
    }

    @Test
    public void aLongTimeInTheBackgroundWarns() throws Exception {
        enter(1001);
        VideoSDKHelper helper = VideoSDKHelper.getInstance();
        // the check compares wall-clock times, which the test's looper clock does not move: it sets the noted time back
        Field since = VideoSDKHelper.class.getDeclaredField("mBackgroundTime");
        since.setAccessible(true);
        foreground(false);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);  // the first background tick only notes the time
        assertTrue(since.getLong(helper) > 0);
        // A time noted 170 seconds ago is too recent for a warning.
        since.setLong(helper, System.currentTimeMillis() - 170000);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, ShadowToast.shownToastCount());
        // A time noted 181 seconds ago brings the warning on the next tick, so the limit lies
        // between 170 and 181 seconds.
        since.setLong(helper, System.currentTimeMillis() - 181000);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("视频会诊仍在进行中，请尽快回到会议", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The warning leaves the noted time in place, so later ticks still count from it.
        assertTrue(since.getLong(helper) > 0);
        foreground(true);   // a foreground tick starts the count again
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Zero means no background period is being counted.
        assertEquals(0, since.getLong(helper));
    }

    @Test
    public void sdkErrorsReadInChinese() {
        VideoSDKHelper helper = VideoSDKHelper.getInstance();
        // Each known code gets its own text, and the unknown-error code gets the generic text.
        assertEquals("会议密码不正确", helper.getErrStr(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_AUTHERROR));
        assertEquals("帐号密码不正确", helper.getErrStr(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_ANCTPSWD_ERR));
        assertEquals("未知错误", helper.getErrStr(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_UNKNOWERR));
    }
}
