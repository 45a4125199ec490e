package com.gallevia.cloudplatform.doctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Shared steps of the doctor-area tests: a signed-in user, dialogs, the next screen. */
final class Support {
    private Support() {
    }

    /** A user with a session on the stand-in server, whose clientId and token the app keeps as after login. */
    static void login(StandInServer s) {
        JSONObject u = new JSONObject();
        u.put("ucode", "u1");
        u.put("token", "t1");
        u.put("nickName", "小王");
        u.put("avatar", "");
        s.table("users").add(u);
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.save(c, "ucode", "u1");
        SharedPreferencesUtil.save(c, "token", "t1");
    }

    /** Gives the user a medical record. */
    static void record(StandInServer s) {
        JSONObject r = new JSONObject();
        r.put("id", "e1");
        r.put("clientId", "u1");
        r.put("name", "王五");
        r.put("sex", "男");
        r.put("imagesUrl", "");
        s.table("records").add(r);
    }

    /** Waits for the newest dialog, which must show the text, and presses its positive button. */
    static void confirm(String text) {
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message(ShadowDialog.getLatestDialog()).contains(text));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String message(Dialog d) {
        TextView t = d.findViewById(android.R.id.message);
        return t == null ? "" : String.valueOf(t.getText());
    }

    /** Waits until the screen starts one of the given type and gives that intent (other screens it starts are passed over). */
    static Intent next(Activity a, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        TestServer.waitFor(() -> {
            Intent i = Shadows.shadowOf(a).getNextStartedActivity();
            if (i != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the screen that the intent names. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }
}
