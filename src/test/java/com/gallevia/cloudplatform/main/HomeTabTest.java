/*
 * Exercises MainActivity's web tabs (home, personal, video): most tests open the screen, wait for
 * the home page to get a url, then call the page's NativeJsInterface.clickHomePro bridge or press
 * header buttons and check the screen or toast that follows. open drains the intents queued while
 * the screen starts and only then logs in, so next sees only the test's own starts and the screen
 * has to use a login made after it began. web keeps the home XWalkView so it stays reachable when
 * the lookup returns null. The QR tests pass a scanned text through CaptureActivity2 and back into
 * the screen's result handling.
 */
package com.gallevia.cloudplatform.main;

import static com.gallevia.cloudplatform.main.CartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cjj.MaterialRefreshLayout;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.common.constant.UrlConstant;
import com.gallevia.cloudplatform.doctor.DoctorActivity;
import com.gallevia.cloudplatform.doctor.DoctorDetailActivity;
import com.gallevia.cloudplatform.doctor.MySituation;
import com.gallevia.cloudplatform.doctor.PrivateMySituation;
import com.gallevia.cloudplatform.login.Accounts;
import com.google.zxing.client.android.CaptureActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

import server.StandInServer;

/** The web tabs of MainActivity (home, personal, video): their pages, the home shortcuts, search and QR scan. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private StandInServer s;
    /**
     * Set by open, or directly by the no-network test; the helpers below read it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        s = TestServer.start();
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> web(R.id.home_xwalk).getUrl() != null);
        // The loop body is empty because taking each queued intent is the whole work.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own permission requests
        }
        // Logging in only after the screen has started checks that the screen uses the user logged
        // in later, not the state at its start.
        Accounts.loginSeedUser(s);
    }

    /**
     * Last non-null home view, returned even when a later lookup finds none.
     */
    private XWalkView home;

    private XWalkView web(int id) {
        XWalkView web = (XWalkView) main.findViewById(id);
        if (id == R.id.home_xwalk && web != null) home = web;
        return id == R.id.home_xwalk ? home : web;
    }

    /** The page calls window.NativeJsInterface.clickHomePro(param), and the screen that it starts. */
    private Intent click(int web, String param) throws Exception {
        web(web).callJavascriptInterface("NativeJsInterface", "clickHomePro", param);
        return next(main);
    }

    private void record() {
        s.table("records").add(new JSONObject().fluentPut("clientId", "1").fluentPut("name", "示例用户"));
    }

    @Test
    public void homePageLoadsFromUrlConstantAndPullReloadsIt() {
        open();
        // The home url starts with the server's base url, so the page loads from the test server.
        String home = new UrlConstant().HOME_URL;
        assertTrue(home.startsWith(s.baseUrl()));
        assertEquals(home, web(R.id.home_xwalk).getUrl());

        // After another page is loaded, a pull refresh must load HOME_URL again rather than reload
        // the current page.
        web(R.id.home_xwalk).loadUrl(s.baseUrl() + "/?app=8443#/other");
        ((MaterialRefreshLayout) main.findViewById(R.id.home_pullview)).autoRefresh();
        assertEquals(home, web(R.id.home_xwalk).getUrl());
    }

    @Test
    public void clickHomeProRoutesEachParameter() throws Exception {
        open();
        UrlConstant c = new UrlConstant();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // other=0 and other=3 switch the view pager to pages 1 and 2 without starting a screen, so
        // they are checked by polling the current item.
        web(R.id.home_xwalk).callJavascriptInterface("NativeJsInterface", "clickHomePro", "other=0");
        TestServer.waitFor(() -> pager.getCurrentItem() == 1);
        web(R.id.home_xwalk).callJavascriptInterface("NativeJsInterface", "clickHomePro", "other=3");
        TestServer.waitFor(() -> pager.getCurrentItem() == 2);

        Intent free = click(R.id.home_xwalk, "other=1");
        assertEquals(FreeHealthActivity.class.getName(), free.getComponent().getClassName());
        String token = s.find("users", "ucode", "1").getString("token");
        // The constitution url carries the token of the users row with ucode 1 and client=1.
        assertEquals(c.CONSTITUTION + "?token=" + token + "&client=1", free.getStringExtra("freetijianurl"));
        assertEquals(XYY_MedicineActivity.class.getName(), click(R.id.home_xwalk, "other=2").getComponent().getClassName());
        Intent shop = click(R.id.home_xwalk, "other=4");
        assertEquals(XYYZ_ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(CategotyTypeEnum.CLASS_SHOP.getLevel(), shop.getStringExtra("type"));
        // other=5 only shows a toast.
        web(R.id.home_xwalk).callJavascriptInterface("NativeJsInterface", "clickHomePro", "other=5");
        assertEquals("静等开放", ShadowToast.getTextOfLatestToast());
        Intent doctor = click(R.id.home_xwalk, "msg=doc1");
        assertEquals(DoctorDetailActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("doc1", doctor.getStringExtra("internetId"));

        // The records row for client 1 is added before the join call.
        record();
        // Three orders of another client for doc4, each with status 9, make the queue count 3
        // shown in the dialog.
        for (int i = 0; i < 3; i++) s.table("consultOrders").add(new JSONObject().fluentPut("clientId", "2").fluentPut("expertId", "doc4").fluentPut("orderStatus", "9"));
        web(R.id.home_xwalk).callJavascriptInterface("NativeJsInterface", "clickHomePro", "join=doc4");
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog queue = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前排队人数3人，请耐心等待", ((TextView) queue.findViewById(android.R.id.message)).getText().toString());
        queue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent join = next(main);
        assertEquals(MySituation.class.getName(), join.getComponent().getClassName());
        assertEquals("doc4", join.getStringExtra("internetId"));
        // totalAmount is passed as the string 60.
        assertEquals("60", join.getStringExtra("totalAmount"));
        web(R.id.home_xwalk).callJavascriptInterface("NativeJsInterface", "clickHomePro", "con=success");
        // con=success starts nothing, so the queue stays empty.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void serviceRoomIsAskedInTheNameOfTheUserLoggedInSinceTheStart() {
        open();
        // Camera and audio are granted first so the left header button goes on to ask for a
        // service room.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.ib_comm_head_left).performClick();
        // Passing means the room request carries 示例用户, the user logged in after the screen had
        // started.
        TestServer.waitFor(() -> s.find("service_rooms", "name", "示例用户") != null);
    }

    @Test
    public void searchBoxOpensDoctorSearch() {
        open();
        main.findViewById(R.id.iv_search).performClick();
        // With an empty box the search shows a toast and starts nothing.
        assertEquals("没有输入关键字!", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.et_search)).setText("胃");
        main.findViewById(R.id.iv_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(DoctorActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("胃", search.getStringExtra("obj"));
        // The keyword goes in obj and Id is 0.
        assertEquals("0", search.getStringExtra("Id"));
    }

    /** Scans the text with the camera stand-in and gives its result back to the screen. */
    private void scan(String text) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.ib_comm_head_right).performClick();
        Intent camera = next(main);
        assertEquals(CaptureActivity2.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra("use_defualt_isbn_activity", false));
        // The scanner is built from a copy of the camera intent plus SCANNED_TEXT; its result code
        // and intent are then handed to main as the result of the camera request.
        Activity scanner = Robolectric.buildActivity(CaptureActivity2.class,
                new Intent(camera).putExtra(CaptureActivity2.SCANNED_TEXT, text)).setup().get();
        shadowOf(main).receiveResult(camera, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void qrScanOpensTheDoctorOfAPlatformLinkOnly() {
        // Set before open so the screen already has it when it starts, and cleared at the end of
        // the test.
        System.setProperty("cloudplatform.qr", s.baseUrl());
        open();
        // A link on another host is refused with a toast and starts nothing.
        scan("https://elsewhere.example/webservice/InternetHospital/getDoctorDetail.do?internetId=doc1");
        assertEquals("当前二维码为非法链接，请检查后重新扫码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A link under the base url opens that doctor by its internetId.
        scan(s.baseUrl() + "/InternetHospital/getDoctorDetail.do?internetId=doc1");
        Intent doctor = next(main);
        assertEquals(DoctorDetailActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("doc1", doctor.getStringExtra("internetId"));
        System.clearProperty("cloudplatform.qr");
    }

    @Test
    public void personalAndVideoPagesLoadAndPersonalCallOpensPrivateConsultation() throws Exception {
        open();
        UrlConstant c = new UrlConstant();
        main.findViewById(R.id.rdoBtn_third).performClick();
        // The person view may not exist right after the click, hence the null check before reading
        // its url.
        TestServer.waitFor(() -> web(R.id.person_xwalk) != null && web(R.id.person_xwalk).getUrl() != null && web(R.id.video_xwalk).getUrl() != null);
        assertEquals(c.PERSONAL_URL, web(R.id.person_xwalk).getUrl());
        assertEquals(c.VIDEO_URL, web(R.id.video_xwalk).getUrl());

        // msgt= from the personal page opens the private consultation for that doctor, with the
        // records row for client 1 in place.
        record();
        Intent consult = click(R.id.person_xwalk, "msgt=doc1");
        assertEquals(PrivateMySituation.class.getName(), consult.getComponent().getClassName());
        assertEquals("doc1", consult.getStringExtra("internetId"));
    }

    @Test
    public void withoutNetworkTheTabsShowTheDialogAndLoadNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, set before the screen is built.
        shadowOf(cm).setActiveNetworkInfo(null);
        // No login and no wait for a page, since nothing should load.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rdoBtn_third).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && web(R.id.video_xwalk) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("当前网络不可用，请检查网络状态", message.getText().toString());
        // Both views exist but never got a url.
        assertNull(web(R.id.person_xwalk).getUrl());
        assertNull(web(R.id.video_xwalk).getUrl());
    }
}
