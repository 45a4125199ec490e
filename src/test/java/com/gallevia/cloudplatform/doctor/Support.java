package com.gallevia.cloudplatform.doctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.login.Accounts;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import server.StandInServer;

/** Shared steps of the doctor-area tests: a signed-in user, dialogs, the next screen, a picked photo, list rows. */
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

    /**
     * Waits until the screen starts one of the given type and gives that intent (other screens it starts are passed over);
     * the screens' started activities are the app's one queue.
     */
    static Intent next(Activity a, Class<? extends Activity> type) {
        return Accounts.awaitStarted(type);
    }

    /** Opens the screen that the intent names. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    /** The list's rows, without its header and footer views. */
    static int count(PullToRefreshListView list) {
        ListView inner = list.getRefreshableView();
        return inner.getAdapter() == null ? 0 : inner.getAdapter().getCount() - inner.getHeaderViewsCount() - inner.getFooterViewsCount();
    }

    /** Picks a photo on the screen with its picture picker. */
    static void pickPhoto(Activity a) throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        a.findViewById(R.id.iv_sel_photo).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(a).getNextStartedActivityForResult();
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        Shadows.shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("choicePicture", chosen));
    }
}
