/*
 * Each test starts a fresh server and grants runtime permissions, and most tests build
 * MainActivity first. MainActivity holds the isLogin flag, the socket to the server and the tab
 * fragments that the tests inspect. Logins go through the login screen, the quick-login dialog,
 * WeChat or launch-time preferences. The tests then check the stored preferences (ucode, token,
 * userPwd, userType), UserSingleton and how many sockets user "1" has open on the server. The
 * system property standin.signin picks the id that WeChat sign-in returns, and it is cleared after
 * every test. Started screens are read from the application's queue with started(), which drops
 * the intents it passes over.
 */
package com.gallevia.cloudplatform.login;

import static com.gallevia.cloudplatform.login.Accounts.PHONE;
import static com.gallevia.cloudplatform.login.Accounts.PWD;
import static com.gallevia.cloudplatform.login.Accounts.checks;
import static com.gallevia.cloudplatform.login.Accounts.started;
import static com.gallevia.cloudplatform.login.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.common.dialog.LoginConflictActivity;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.MD5;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.UserLoginUtility;
import com.gallevia.cloudplatform.main.MainActivity;
import com.gallevia.cloudplatform.my.SetActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AccountEndpoints;
import server.StandInServer;

/** Logging in (phone, quick dialog, WeChat with binding, at launch), logging out and the forced logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the screens' permission checks pass without a request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void signOutOfTheSignInService() {
        // The property is JVM-wide, so without this a WeChat id set by one test would leak into
        // the next.
        System.clearProperty("standin.signin");
    }

    private MainActivity main() {
        // Built first so its login listener, socket and fragments exist before any login happens.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private LoginActivity login(LoginActivity login, String phone, String pwd) {
        type(login.findViewById(R.id.et_phone), phone, login.findViewById(R.id.et_pwd), pwd);
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    private LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private boolean socketOpen() {
        // Exactly one socket for user "1" means the session is open; after a logout the count
        // returns to 0.
        return AccountEndpoints.sockets(server, "1") == 1;
    }

    @Test
    public void phoneLoginKeepsTheUserOpensTheSessionAndTheMyTabShowsIt() {
        MainActivity main = main();
        // The fifth tab shows fragment index 4, which the test reads after login.
        main.findViewById(R.id.rdoBtn_five).performClick();
        LoginActivity login = login(loginScreen(), PHONE, PWD);
        // Finishing the screen and opening the socket are separate asynchronous steps, so both are
        // awaited.
        TestServer.waitFor(() -> login.isFinishing() && socketOpen());
        assertEquals("1", SharedPreferencesUtil.get(app, "ucode"));
        assertEquals(server.find("users", "ucode", "1").getString("token"), SharedPreferencesUtil.get(app, "token"));
        // The password is kept as its MD5 code, the same form the launch test stores before
        // logging in from preferences.
        assertEquals(MD5.GetMD5Code(PWD), SharedPreferencesUtil.get(app, "userPwd"));
        // Runs the main-thread work posted by the login so the My tab has redrawn before its views
        // are read.
        ShadowLooper.idleMainLooper();
        View my = main.fragments.get(4).getView();
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_login).getVisibility());
        assertEquals("示例用户", ((TextView) my.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void loginScreenChecksItsInput() {
        main();
        LoginActivity login = loginScreen();
        EditText phone = login.findViewById(R.id.et_phone), pwd = login.findViewById(R.id.et_pwd);
        // Each row gives the phone and password texts, the field that should carry the error and
        // the error text; errors are read from the field's setError, not from toasts.
        checks(login.findViewById(R.id.tv_login), new EditText[]{phone, pwd}, new Object[][]{
                {"", "", phone, "请输入手机号码"}, {"12345", "", phone, "手机号码不正确"}, {PHONE, "", pwd, "请输入密码"}});
        login(login, PHONE, "wrong1");
        // The wrong password reaches the server, and its refusal shows as a toast while the screen
        // stays open.
        TestServer.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void quickLoginDialogChecksLogsInAndTellsTheCaller() {
        MainActivity main = main();
        List<Integer> told = new ArrayList<>();
        // The handler records the message codes the dialog sends back; 201 is the code awaited as
        // success.
        UserLoginUtility.showLoginDialog(main, new Handler(Looper.getMainLooper(), m -> told.add(m.what)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText phone = dialog.findViewById(R.id.edt_phone), pwd = dialog.findViewById(R.id.edt_pw);
        // Each row gives phone, password and expected toast; this dialog reports its checks as
        // toasts, not field errors.
        String[][] cases = {{"", "", "请填写手机号"}, {PHONE, "", "请填写登录密码"}, {"1234", PWD, "电话号码格式错误"}};
        for (String[] c : cases) {
            type(phone, c[0], pwd, c[1]);
            dialog.findViewById(R.id.right).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        dialog.findViewById(R.id.left).performClick();
        // The left button starts registration, found in the started-screen queue.
        assertNotNull(started(BeforeRegisterActivity.class));
        type(phone, PHONE, pwd, PWD);
        dialog.findViewById(R.id.right).performClick();
        TestServer.waitFor(() -> told.contains(201));
        // A successful login closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals("1", SharedPreferencesUtil.get(app, "ucode"));
        assertTrue(com.gallevia.cloudplatform.Application.getInstance().getMSGLoginSuccess());
    }

    @Test
    public void weChatLoginBindsAnUnboundIdToThePhoneAccountThenLogsInWithIt() {
        MainActivity main = main();
        LoginActivity login = loginScreen();
        login.findViewById(R.id.wx_login).performClick();
        // Without a package under WeChat's name, the button only shows this toast.
        assertEquals("未安装微信APP应用", ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = SHARE_MEDIA.WEIXIN.getAppPackage();
        // Installing a package under that name makes the app see WeChat as installed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // WeChat sign-in now returns "wx-new", an id no user is bound to, so the app asks for a
        // phone login first.
        System.setProperty("standin.signin", "wx-new");
        login.findViewById(R.id.wx_login).performClick();
        TestServer.waitFor(() -> "登录成功后便可绑定账户，没有账户请先注册".equals(ShadowToast.getTextOfLatestToast()));
        // The phone login made while an unbound id is pending binds that id to user 1's record.
        login(login, PHONE, PWD);
        TestServer.waitFor(() -> login.isFinishing() && socketOpen());
        assertEquals("wx-new", server.find("users", "ucode", "1").getString("wxOpenId"));
        // The socket is closed and awaited so the second login starts with no open session.
        main.closeWebSocket();
        TestServer.waitFor(() -> !socketOpen());
        LoginActivity again = loginScreen();
        again.findViewById(R.id.wx_login).performClick();
        // The now-bound id logs in without a phone or password.
        TestServer.waitFor(again::isFinishing);
        // userType "2" marks a WeChat login, with the id kept in userTypeWx; the launch test seeds
        // the same pair.
        assertEquals("2", SharedPreferencesUtil.get(app, "userType"));
        assertEquals("wx-new", SharedPreferencesUtil.get(app, "userTypeWx"));
    }

    @Test
    public void launchLogsInWithTheStoredPhoneAndPassword() {
        SharedPreferencesUtil.save(app, "ucode", "1");
        // userType "1" with phone and MD5 password is the pair MainActivity uses to log in at
        // launch.
        SharedPreferencesUtil.save(app, "userType", "1");
        SharedPreferencesUtil.save(app, "userPhone", PHONE);
        SharedPreferencesUtil.save(app, "userPwd", MD5.GetMD5Code(PWD));
        MainActivity main = main();
        // The launch login is asynchronous; isLogin and an open socket together mark it done.
        TestServer.waitFor(() -> main.isLogin && socketOpen());
        assertEquals(server.find("users", "ucode", "1").getString("token"), SharedPreferencesUtil.get(app, "token"));
        assertEquals(PHONE, UserSingleton.getInstance().getSysUser().getPhone());
    }

    @Test
    public void launchLogsInWithTheStoredWeChatId() {
        // With userType "2" the launch login sends the stored WeChat id instead of a phone and
        // password, and the token must match user 1's.
        SharedPreferencesUtil.save(app, "ucode", "1");
        SharedPreferencesUtil.save(app, "userType", "2");
        SharedPreferencesUtil.save(app, "userTypeWx", "wx-unionid-1");
        MainActivity main = main();
        TestServer.waitFor(() -> main.isLogin && socketOpen());
        assertEquals(server.find("users", "ucode", "1").getString("token"), SharedPreferencesUtil.get(app, "token"));
    }

    @Test
    public void aLoginElsewhereLogsThisClientOutWithTheConflictNotice() {
        MainActivity main = main();
        login(loginScreen(), PHONE, PWD);
        TestServer.waitFor(this::socketOpen);
        // A second login of the same account, made directly against the server as another client
        // would.
        Accounts.post(server, "/client/login.do", "phone", PHONE, "password", MD5.GetMD5Code(PWD));
        // The app's reaction clears the stored ucode, which is awaited because it arrives
        // asynchronously.
        TestServer.waitFor(() -> SharedPreferencesUtil.get(app, "ucode").isEmpty());
        assertNotNull(started(LoginConflictActivity.class));
        assertFalse(main.isLogin);
        LoginConflictActivity notice = Robolectric.buildActivity(LoginConflictActivity.class).setup().get();
        // A back press does not close the conflict notice; only its OK button does.
        notice.onBackPressed();
        assertFalse(notice.isFinishing());
        notice.findViewById(R.id.tv_ok).performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void logOutInTheSettingsClearsTheUserAndClosesTheSession() {
        MainActivity main = main();
        login(loginScreen(), PHONE, PWD);
        TestServer.waitFor(this::socketOpen);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.m_bt_exit).performClick();
        // The exit button finishes the settings screen and clears ucode and token at once, while
        // the socket closes later, hence the final wait.
        assertTrue(set.isFinishing());
        assertEquals("", SharedPreferencesUtil.get(app, "ucode"));
        assertEquals("", SharedPreferencesUtil.get(app, "token"));
        assertFalse(main.isLogin);
        TestServer.waitFor(() -> !socketOpen());
    }
}
