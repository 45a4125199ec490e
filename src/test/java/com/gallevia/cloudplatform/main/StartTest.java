/*
 * Drives the app's opening screens in Robolectric against the test server that TestServer.start()
 * brings up before each test. The start screen loads its ad image, counts down by the looper clock
 * and then opens either the guide or the main screen, keeping a launch count in the preference
 * stored under "0". The main-screen tests cover the location lookup, the five tab buttons, the
 * version check, the unfinished-order prompt on return and the two-press exit. Saved preferences
 * decide which path a launch takes, so each test seeds them before it builds its activity.
 */
package com.gallevia.cloudplatform.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.common.util.ScreenUtils;
import com.gallevia.cloudplatform.common.utility.MD5;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.order.MyOrderActivity;
import com.gallevia.cloudplatform.view.CustomViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.StandInServer;

/** The start: splash with its ad and countdown, the guide on first launch, the main tabs, the version check, exit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Built anew for each test in setUp; tests add rows to its tables, such as versions and
     * orders, before the app reads them.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so the screens find these permissions already held
        // and go on without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void firstLaunchShowsTheAdCountsDownAndOpensTheGuide() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ImageView ad = start.findViewById(R.id.imgView_start);
        // The image loader works off the main thread, so the test polls until it has taken a URI
        // for the ad view, and then checks only the start of that URI.
        TestServer.waitFor(() -> ImageLoader.getInstance().getLoadingUriForView(ad) != null);
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(ad).startsWith("https://img.cloudplatform.example/ad/start1.jpg"));
        TextView count = start.findViewById(R.id.tv_count);
        assertEquals("5 跳过", count.getText().toString());
        // Advancing the looper clock by one second runs one countdown tick, taking the count from
        // 5 to 4.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("4 跳过", count.getText().toString());
        // Four more seconds bring the count to zero after five in all, which opens the guide and
        // finishes the start screen.
        for (int second = 0; second < 4; second++) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(GuideActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
        // A first launch leaves "1" under key "0". The next test shows that a launch finding "1"
        // there writes "2" and goes to the main screen instead of the guide.
        assertEquals("1", SharedPreferencesUtil.get(app, "0"));
    }

    @Test
    public void laterLaunchSkipsStraightToMain() {
        // A stored "1" marks an earlier launch, so this launch skips the guide. The stored city is
        // checked afterwards to have been emptied.
        SharedPreferencesUtil.save(app, "0", "1");
        SharedPreferencesUtil.save(app, "city", "济南市");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Tapping skip ends the countdown at once, without idling the looper.
        start.findViewById(R.id.ll_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", SharedPreferencesUtil.get(app, "0"));
        assertEquals("", SharedPreferencesUtil.get(app, "city"));

        // left with back during the countdown, the start screen opens nothing later
        ActivityController<StartActivity> left = Robolectric.buildActivity(StartActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Idles through the whole five-second countdown, so any tick still queued after destroy
        // would have run and started a screen.
        for (int second = 0; second < 5; second++) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void guideDotsJumpAndTheLastPageStartsMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vpGuide);
        // The guide has four pages. The dot views jump straight to a page: three_tv to index 2 and
        // four_tv to index 3.
        assertEquals(4, pager.getAdapter().getCount());
        guide.findViewById(R.id.three_tv).performClick();
        assertEquals(2, pager.getCurrentItem());
        guide.findViewById(R.id.four_tv).performClick();
        assertEquals(3, pager.getCurrentItem());
        // The start button belongs to the last page's view, so it is looked up through the pager
        // once that page is showing.
        pager.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void mainLocatesTheUserWhenNoCityIsKnown() {
        // Read as comma-separated fields. The city, district and latitude asserted below are its
        // third, fourth and sixth fields, and the property is cleared in finally so that later
        // tests launch without it.
        System.setProperty("standin.location", "中国,山东省,济南市,历下区,117.02,36.67");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Runs the tasks the launch queued on the main looper before the saved values are
            // read.
            ShadowLooper.idleMainLooper();
            assertEquals("济南市", SharedPreferencesUtil.get(app, "city"));
            assertEquals("历下区", SharedPreferencesUtil.get(app, "district"));
            assertEquals("36.67", SharedPreferencesUtil.get(app, "lat"));
        } finally {
            System.clearProperty("standin.location");
        }
    }

    @Test
    public void radioButtonsSwitchTheFiveTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        // Clicked in this order, each button maps to the page at the same index in pages. Ending
        // on the first button brings the pager back to page 0.
        int[] buttons = {R.id.rdoBtn_second, R.id.rdoBtn_third, R.id.rdoBtn_fourth, R.id.rdoBtn_five, R.id.rdoBtn_first};
        int[] pages = {1, 2, 3, 4, 0};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(pages[i], pager.getCurrentItem());
            assertTrue(((RadioButton) main.findViewById(buttons[i])).isChecked());
            // The fragments list is indexed by page, and a fragment's view exists once its page
            // has been shown.
            assertNotNull(main.fragments.get(pages[i]).getView());
        }
        // Checking the first button cleared the fifth, so the buttons act as a single group.
        assertFalse(((RadioButton) main.findViewById(R.id.rdoBtn_five)).isChecked());
    }

    @Test
    public void onlyANewerServerVersionOffersTheUpdate() {
        // This first launch meets only version 1, and the dialog count below proves that it
        // offered no update.
        Robolectric.buildActivity(MainActivity.class).setup();  // the server's version 1 is the installed one
        JSONObject v = new JSONObject();
        v.put("deviceType", "android");
        v.put("type", "3");
        // Version 2 is newer than the installed 1, so the second launch offers this row's download
        // URL.
        v.put("sysVersioin", "2");
        v.put("sysUrl", "https://download.cloudplatform.example/app-2.apk");
        server.table("versions").add(v);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // requests run in order, so the first launch's answer has been handled when the second one's dialog shows
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Counts every dialog shown so far that holds the update button. Exactly one means the
        // first launch offered nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.version_update) != null).count());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.version_update).performClick();
        // The update button opens the download URL through an ACTION_VIEW intent.
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.cloudplatform.example/app-2.apk", download.getDataString());
    }

    @Test
    public void returningWithUnfinishedOrdersOffersTheOrderList() {
        JSONObject order = new JSONObject();
        order.put("clientId", "1");
        // An order for client 1 with status 0, which matches the ucode "1" saved below for the
        // logged-in user.
        order.put("orderStatus", 0);
        server.table("orders").add(order);
        SharedPreferencesUtil.save(app, "ucode", "1");
        SharedPreferencesUtil.save(app, "userPhone", "13800000000");
        // The password is saved as its MD5 hash.
        SharedPreferencesUtil.save(app, "userPwd", MD5.GetMD5Code("123456"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The prompt is tested only after the automatic login has finished, so the pause and
        // resume below act on a logged-in user.
        TestServer.waitFor(() -> main.isLogin);
        // The pause and resume act out leaving the app and coming back. Setting isActive by hand
        // takes the place of the onStop that is not run here.
        controller.pause();
        ScreenUtils.isActive = 1;  // what onStop records when the whole app has gone to the background
        controller.resume();
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The positive button opens the order list with "0" in the Id extra.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("0", orders.getStringExtra("Id"));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Discards the intent started during setup, so the checks below see only what the back
        // presses start.
        shadowOf(main).getNextStartedActivity();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first press only warns and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second press, with no clock time passed, starts the home-category intent and so leaves
        // the app.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
