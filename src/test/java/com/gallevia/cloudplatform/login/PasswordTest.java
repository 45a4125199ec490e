/*
 * The tests cover three password flows: registration with the code the server texts, resetting a
 * forgotten password, and changing the password in the settings. Each flow is run through and also
 * checked with bad input. setUp starts a fresh server, grants permissions and builds a
 * MainActivity, so a main screen exists when a flow returns to it. textedCode asks a screen for a
 * code and reads it from the server's smsCodes table, as the phone would receive it. Each later
 * screen is built from the intent the one before it started, taken with started(). After a reset
 * or change, the server's stored password and the app's userPwd preference are compared against
 * the MD5 of the new password.
 */
package com.gallevia.cloudplatform.login;

import static com.gallevia.cloudplatform.login.Accounts.PHONE;
import static com.gallevia.cloudplatform.login.Accounts.PWD;
import static com.gallevia.cloudplatform.login.Accounts.checks;
import static com.gallevia.cloudplatform.login.Accounts.started;
import static com.gallevia.cloudplatform.login.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.common.utility.MD5;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.main.MainActivity;
import com.gallevia.cloudplatform.my.SetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Registering with the texted code, resetting a forgotten password, changing the password; each screen's checks. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * A phone with no account, unlike the seeded PHONE.
     */
    private static final String NEW_PHONE = "13900000001";
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The flows return to this main screen, as assertBackOnTheMainScreen checks.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Asks for a code on the screen and gives the one the server texted. */
    private String textedCode(Activity screen, int getCode, String phone) {
        type(screen.findViewById(R.id.et_phone), phone);
        screen.findViewById(getCode).performClick();
        // The server writes the code to smsCodes keyed by mobile; waiting until the row appears is
        // how the request's end is detected.
        TestServer.waitFor(() -> server.find("smsCodes", "mobile", phone) != null);
        return server.find("smsCodes", "mobile", phone).getString("code");
    }

    /** The screen goes on to the main screen, whose one launch mode brings back the one already there (still logged in). */
    private void assertBackOnTheMainScreen() throws Exception {
        ComponentName main = started(MainActivity.class).getComponent();
        // singleTask brings back the MainActivity already in the task instead of creating a second
        // one, so the logged-in state survives.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(main, 0).launchMode);
    }

    @Test
    public void registerWithTheTextedCodeThenLogIn() {
        BeforeRegisterActivity reg = Robolectric.buildActivity(BeforeRegisterActivity.class).setup().get();
        String code = textedCode(reg, R.id.mtv_get_code, NEW_PHONE);
        type(reg.findViewById(R.id.et_code), code, reg.findViewById(R.id.et_pwd), "abc123");
        reg.findViewById(R.id.mbt_next).performClick();
        // The screen finishes only after the server accepts the registration.
        TestServer.waitFor(reg::isFinishing);
        JSONObject user = server.find("users", "phone", NEW_PHONE);
        // The server stores the MD5 of the password, not the password itself.
        assertEquals(MD5.GetMD5Code("abc123"), user.getString("password"));
        // Registering also logs the new user in, so the stored ucode is the new account's.
        assertEquals(user.getString("ucode"), SharedPreferencesUtil.get(app, "ucode"));
        // showedToast looks at every toast shown, so later toasts cannot hide this one.
        assertTrue(ShadowToast.showedToast("您已成功注册"));
    }

    @Test
    public void registerScreenChecksItsInputAndShowsTheStatement() throws Exception {
        BeforeRegisterActivity reg = Robolectric.buildActivity(BeforeRegisterActivity.class).setup().get();
        EditText phone = reg.findViewById(R.id.et_phone), code = reg.findViewById(R.id.et_code), pwd = reg.findViewById(R.id.et_pwd);
        View next = reg.findViewById(R.id.mbt_next);
        // Each row gives phone, code and password, then the erring field and its error. For
        // example, "1380000" has seven digits and fails the phone format, "123" is not six digits,
        // and "abc" is three characters, below the minimum of 6. The 21-character password is over
        // the limit of 20, and six Chinese characters pass the length checks but are not letters
        // or digits.
        checks(next, new EditText[]{phone, code, pwd}, new Object[][]{
                {"", "", "", phone, "请输入手机号"}, {"1380000", "", "", phone, "手机号格式不正确"},
                {NEW_PHONE, "", "", code, "请输入验证码"}, {NEW_PHONE, "123", "", code, "验证码为六位数字"},
                {NEW_PHONE, "123456", "", pwd, "登录密码不能为空"}, {NEW_PHONE, "123456", "abc", pwd, "字符太少，字符数不少于6个"},
                {NEW_PHONE, "123456", "abcdefghijk1234567890", pwd, "字符太多，字符数不多于20个"},
                {NEW_PHONE, "123456", "密码密码密码", pwd, "密码为6-16位字母或数字"}});
        type(pwd, "abc123");
        next.performClick();
        // Every field now passes the screen's checks, but 123456 was never texted, so the server
        // refuses the code.
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) reg.findViewById(R.id.mcb_agree)).setChecked(false);
        // Unchecking the agreement shows the other next button.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.mbt_no_next).getVisibility());
        next.performClick();
        // A click on the original next button is still refused, with a toast asking to agree
        // first.
        assertEquals("请同意注册声明！", ShadowToast.getTextOfLatestToast());
        reg.findViewById(R.id.mtv_register_desc).performClick();
        RegisterNoticeActivity notice = Robolectric.buildActivity(RegisterNoticeActivity.class, started(RegisterNoticeActivity.class)).setup().get();
        assertEquals("注册声明", ((TextView) notice.findViewById(R.id.txt_comm_head_title)).getText().toString());
        // The statement screen loads a page from the server's base URL; fetching that URL confirms
        // the page holds the statement heading.
        String page = shadowOf((WebView) notice.findViewById(R.id.wv_content)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/userpt.html", page);
        assertTrue(Accounts.page(page).contains("<h1>注册声明</h1>"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCodeThenLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // Built from the intent the login screen's forgotten-password link started.
        BeforeForgetPwdActivity before = Robolectric.buildActivity(BeforeForgetPwdActivity.class, started(BeforeForgetPwdActivity.class)).setup().get();
        // PHONE is registered, so the server texts a code for it.
        type(before.findViewById(R.id.et_code), textedCode(before, R.id.tv_get_code, PHONE));
        before.findViewById(R.id.tv_next).performClick();
        // The first screen finishes once the code is accepted and starts the reset screen.
        TestServer.waitFor(before::isFinishing);
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class, started(ForgetPwdActivity.class)).setup().get();
        type(reset.findViewById(R.id.et_pwd), "newpass1", reset.findViewById(R.id.et_repwd), "newpass1");
        reset.findViewById(R.id.tv_next).performClick();
        TestServer.waitFor(reset::isFinishing);
        assertEquals(MD5.GetMD5Code("newpass1"), server.find("users", "phone", PHONE).getString("password"));
        // The app also stores the new password's MD5, as it would after a login with it.
        assertEquals(MD5.GetMD5Code("newpass1"), SharedPreferencesUtil.get(app, "userPwd"));
        assertBackOnTheMainScreen();
    }

    @Test
    public void resetScreensCheckTheirInput() {
        BeforeForgetPwdActivity before = Robolectric.buildActivity(BeforeForgetPwdActivity.class).setup().get();
        EditText phone = before.findViewById(R.id.et_phone), code = before.findViewById(R.id.et_code);
        checks(before.findViewById(R.id.tv_next), new EditText[]{phone, code}, new Object[][]{
                {"", "", phone, "请输入手机号"}, {"1380000", "", phone, "手机号格式不正确"},
                {PHONE, "", code, "请输入验证码"}, {PHONE, "12345", code, "验证码为六位数字"}});
        type(phone, NEW_PHONE);
        before.findViewById(R.id.tv_get_code).performClick();
        // The code request for an unregistered phone is refused by the server, shown as a toast.
        TestServer.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // Built without an intent, since only its field checks are exercised here.
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        EditText pwd = reset.findViewById(R.id.et_pwd), again = reset.findViewById(R.id.et_repwd);
        // The first password must pass before the repeat is checked, so the last two rows use the
        // valid "abc123".
        checks(reset.findViewById(R.id.tv_next), new EditText[]{pwd, again}, new Object[][]{
                {"", "", pwd, "请输入密码"}, {"密码密码密码", "", pwd, "密码为6-16位字母或数字"},
                {"abc", "", pwd, "字符太少，字符数不少于6个"}, {"abcdefghijk1234567890", "", pwd, "字符太多，字符数不多于20个"},
                {"abc123", "", again, "请输入密码"}, {"abc123", "abc124", again, "两次输入的密码不一致"}});
    }

    @Test
    public void passwordChangeNeedsTheOldOneThenLogsInWithTheNew() throws Exception {
        // Logs in through the server and keeps the user as the app does, so the settings and
        // change screens start signed in without going through the login screen.
        Accounts.loginSeedUser(server);
        Robolectric.buildActivity(SetActivity.class).setup().get().findViewById(R.id.tv_Modify_password).performClick();
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, started(ChangePwdActivity.class)).setup().get();
        EditText old = change.findViewById(R.id.et_pwd), pwd = change.findViewById(R.id.et_repwd), again = change.findViewById(R.id.et_next_repwd);
        // The third row has a valid old password and an empty new password and repeat; its error
        // lands on the repeat field.
        checks(change.findViewById(R.id.tv_next), new EditText[]{old, pwd, again}, new Object[][]{
                {"", "", "", old, "请输入密码"}, {"abc", "", "", old, "字符太少，字符数不少于6个"},
                {PWD, "", "", again, "重复登录密码不能为空"}, {PWD, "654321", "654320", again, "两次输入密码不一致"}});
        type(old, "wrong1", pwd, "654321", again, "654321");
        change.findViewById(R.id.tv_next).performClick();
        // The screen's checks pass, and the server rejects the wrong old password.
        TestServer.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(old, PWD);
        change.findViewById(R.id.tv_next).performClick();
        // The screen finishes only after the server accepts the change.
        TestServer.waitFor(change::isFinishing);
        assertEquals(MD5.GetMD5Code("654321"), server.find("users", "phone", PHONE).getString("password"));
        assertEquals(MD5.GetMD5Code("654321"), SharedPreferencesUtil.get(app, "userPwd"));
        assertBackOnTheMainScreen();
    }
}
