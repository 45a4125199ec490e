/*
 * Drives the settings, feedback, share and main screens under Robolectric against a server
 * restarted before each test, then checks the toasts, started intents, dialogs and rows the server
 * stored. State is set up ahead of each click: a cache file is placed through reflection, the seed
 * user is logged in, or rows are added to server tables. Results are read from Robolectric
 * shadows. Steps that depend on background work wait through TestServer.waitFor before asserting.
 */
package com.gallevia.cloudplatform.my;

import static com.gallevia.cloudplatform.login.Accounts.error;
import static com.gallevia.cloudplatform.login.Accounts.started;
import static com.gallevia.cloudplatform.login.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.ScreenUtils;
import com.gallevia.cloudplatform.login.Accounts;
import com.gallevia.cloudplatform.main.MainActivity;
import com.gallevia.cloudplatform.order.MyOrderActivity;
import com.gallevia.cloudplatform.share.ShareActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import server.StandInServer;

/** Settings (cache, service call, about us), feedback, sharing, and the unfinished-order reminder. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.start();
        // The Robolectric application's shadow is where started activities are read from and where
        // runtime permissions are granted.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void settingsClearTheCacheCallTheServiceAndShowAboutUs() throws Exception {
        // The cache directory comes from a private static field, so the test puts its file exactly
        // where clearing looks; get(null) works because the field is static.
        Field dir = SetActivity.class.getDeclaredField("IMAGE_CACHE");
        dir.setAccessible(true);
        File cached = new File((String) dir.get(null), "a.jpg");
        // mkdirs creates the directory first, so createNewFile does not fail when the folder is
        // absent.
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // This test never logs in, and the exit button is expected to be hidden.
        assertEquals(View.GONE, set.findViewById(R.id.m_bt_exit).getVisibility());
        set.findViewById(R.id.tv_clear_cache).performClick();
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        set.findViewById(R.id.ll_service).performClick();
        // getNextStartedActivity removes the intent it returns. Action and data are compared as
        // one string so a failure shows both.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:400-0000000", dial.getAction() + " " + dial.getDataString());
        set.findViewById(R.id.tv_about_us).performClick();
        // Clicking about-us only records an intent, so the activity is built from the
        // AboutUsActivity intent that Accounts.started returns.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started(AboutUsActivity.class)).setup().get();
        // The WebView shadow only records the URL. The page content is fetched from the server
        // separately through Accounts.page.
        String page = shadowOf((WebView) about.findViewById(R.id.wv_content)).getLastLoadedUrl();
        assertEquals(ServerUrlEnum.ABOUT_US.getMethod(), page);
        assertTrue(Accounts.page(page).contains("<h1>关于我们</h1>"));
    }

    @Test
    public void feedbackIsCheckedAndSent() {
        // Feedback needs a logged-in user, and the seed user's clientId "1" is what the stored row
        // must carry.
        Accounts.loginSeedUser(server);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = feedback.findViewById(R.id.et_desc);
        // Clicking with an empty field must set an error on the field.
        feedback.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入反馈信息", error(text));
        type(text, "希望增加夜间问诊");
        feedback.findViewById(R.id.tv_ok).performClick();
        // The activity finishes only after submitting, so waiting for isFinishing ensures the
        // feedback table holds the row before index 0 is read.
        TestServer.waitFor(feedback::isFinishing);
        JSONObject sent = server.table("feedback").getJSONObject(0);
        assertEquals("1 希望增加夜间问诊", sent.getString("clientId") + " " + sent.getString("content"));
        // showedToast matches any toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("反馈信息已成功提交，感谢您的反馈！"));
    }

    @Test
    public void shareHandsTheTitleTextLinkAndImageToTheShareService() {
        // The title, content, url and image extras become the shared page's title, description,
        // link and thumbnail.
        Intent intent = new Intent(app, ShareActivity.class).putExtra("title", "当归").putExtra("content", "好药")
                .putExtra("url", "http://127.0.0.1/share/goodsDetail.do?goodsId=1").putExtra("image", "http://127.0.0.1/g1.jpg");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.ll_wx).performClick();
        // ShareAction.last holds the most recently built share action, which shows what the screen
        // handed over.
        UMWeb web = ShareAction.last.getMedia();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.getPlatform());
        assertEquals("当归 好药 http://127.0.0.1/share/goodsDetail.do?goodsId=1 http://127.0.0.1/g1.jpg",
                web.getTitle() + " " + web.getDescription() + " " + web.toUrl() + " " + web.getThumbImage().asUrlImage());
        // The share reports failure here, and the toast joins the platform name with the failure
        // text; afterwards the activity is finishing.
        assertEquals("微信 分享失败啦", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void returningToTheAppRemindsOfUnfinishedOrders() {
        // All these permissions are granted before MainActivity is built, so its setup runs with
        // them held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Accounts.loginSeedUser(server);
        // The socket connects for client "1", matching the seed user and the unfinished order
        // added below.
        main.webSocketConnect("1");
        JSONObject order = new JSONObject();
        order.put("clientId", "1");
        order.put("orderStatus", "1");
        server.table("orders").add(order);
        // Setting isActive to 1 makes building the next activity count as a return to the app,
        // which is what prompts the order check.
        ScreenUtils.isActive = 1;
        Robolectric.buildActivity(SetActivity.class).setup();
        // The reminder appears after a server round trip, so the test waits for a dialog rather
        // than asserting at once.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您当前还有未完成的订单，请前往订单中心查看", shadowOf(reminder).getMessage().toString());
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the navigation posted by the positive button before the
        // started intent is read.
        ShadowLooper.idleMainLooper();
        // Tab "0" is the all-orders tab, the same value MyOrdersTest opens for every order.
        assertEquals("0", started(MyOrderActivity.class).getStringExtra("Id"));
    }
}
