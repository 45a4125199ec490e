package com.gallevia.cloudplatform.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.MD5;
import com.gallevia.cloudplatform.main.bean.SysUser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.StandInServer;

/** Test support for the account and personal tests. */
public final class Accounts {
    public static final String PHONE = "13800000000", PWD = "123456";

    private Accounts() {
    }

    /** Posts a form to the stand-in server as another client would and gives the answer. */
    public static JSONObject post(StandInServer s, String path, String... kv) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The web page at the address, as a browser gets it. */
    public static String page(String url) throws IOException {
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Logs the seeded user in and keeps it as the app does (prefs and UserSingleton). */
    public static void loginSeedUser(StandInServer s) {
        JSONObject a = post(s, "/client/login.do", "phone", PHONE, "password", MD5.GetMD5Code(PWD));
        UserSingleton.getInstance().saveUser(RuntimeEnvironment.getApplication(),
                a.getJSONObject("info").toJavaObject(SysUser.class), a.getString("token"));
    }

    /** Types the texts into the fields (pairs of EditText, text). */
    public static void type(Object... fieldText) {
        for (int i = 0; i < fieldText.length; i += 2) ((EditText) fieldText[i]).setText((String) fieldText[i + 1]);
    }

    /** The next activity started (by any screen) of the class, skipping others; null when none. */
    public static Intent started(Class<?> cls) {
        Intent i;
        while ((i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    /** Waits until an activity of the class is started (by any screen), skipping others, and gives its intent. */
    public static Intent awaitStarted(Class<?> cls) {
        Intent[] found = new Intent[1];
        TestServer.waitFor(() -> (found[0] = started(cls)) != null);
        return found[0];
    }

    public static String error(TextView field) {
        return field.getError() == null ? null : field.getError().toString();
    }

    /** Each case: the texts for the fields, then the field expected to show the error, then the error. */
    static void checks(View submit, EditText[] fields, Object[][] cases) {
        for (Object[] c : cases) {
            for (int i = 0; i < fields.length; i++) fields[i].setText((String) c[i]);
            submit.performClick();
            assertEquals(c[fields.length + 1], error((TextView) c[fields.length]));
        }
    }
}
