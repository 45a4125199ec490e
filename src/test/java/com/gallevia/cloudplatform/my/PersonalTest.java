/*
 * Covers the My tab of the main screen and the profile screen against the test server's users
 * table. The tab shows a login prompt until the seed user logs in and the fragment's handler is
 * told to refresh. It then shows the user's name and entries that start the profile, address,
 * order and share screens. The profile reads the user from the server, and each edit, made through
 * its own dialog, is saved there and shown again. The avatar test lists two picture files through
 * a provider registered for the media authority, picks one in PicturePickActivity, hands the
 * result back to the profile and fetches the uploaded bytes from the URL the server stores.
 */
package com.gallevia.cloudplatform.my;

import static com.gallevia.cloudplatform.login.Accounts.started;
import static com.gallevia.cloudplatform.login.Accounts.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.login.Accounts;
import com.gallevia.cloudplatform.login.LoginActivity;
import com.gallevia.cloudplatform.main.MainActivity;
import com.gallevia.cloudplatform.main.fragment.MyFragment;
import com.gallevia.cloudplatform.order.MyOrderActivity;
import com.gallevia.cloudplatform.share.ShareActivity;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.view.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import server.StandInServer;

/** The My tab and the profile: shown from the server, each edit saved there and shown again, the avatar upload. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Held before any screen starts, so none of these tests meets a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void myTabOffersLoginThenShowsTheUserAndOpensItsEntries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rdoBtn_five).performClick();
        ShadowLooper.idleMainLooper();
        // Index 4 of fragments is the fifth tab's page.
        MyFragment fragment = (MyFragment) main.fragments.get(4);
        View my = fragment.getView();
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_no_login).getVisibility());
        // While logged out, the address entry shows a dialog asking for a phone number instead of
        // starting the address list.
        my.findViewById(R.id.tv_address).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edt_phone));
        my.findViewById(R.id.tv_no_login).performClick();
        assertNotNull(started(LoginActivity.class));
        Accounts.loginSeedUser(server);
        // Message 201 makes the fragment show the now logged-in user.
        fragment.handler.sendEmptyMessage(201);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_login).getVisibility());
        assertEquals("示例用户", ((TextView) my.findViewById(R.id.tv_name)).getText().toString());
        my.findViewById(R.id.iv_head).performClick();
        assertNotNull(started(PersonalActivity.class));
        my.findViewById(R.id.tv_address).performClick();
        assertNotNull(started(AddressListActivity.class));
        ((RecyclerView) my.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1", started(MyOrderActivity.class).getStringExtra("Id"));
        my.findViewById(R.id.tv_share).performClick();
        Intent share = started(ShareActivity.class);
        assertEquals("示例医馆私人医生", share.getStringExtra("title"));
        // The share link is the SOFT_SHARE method with client ID 1 and type 1 as its query.
        assertEquals(ServerUrlEnum.SOFT_SHARE.getMethod() + "?clientId=1&type=1", share.getStringExtra("url"));
    }

    @Test
    public void profileIsShownAndEachEditIsSavedAndShownAgain() {
        Accounts.loginSeedUser(server);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        TextView nick = personal.findViewById(R.id.tv_nickname), sex = personal.findViewById(R.id.tv_sex),
                birth = personal.findViewById(R.id.tv_birth), region = personal.findViewById(R.id.tv_address);
        // The profile loads from the server, so the test waits for the nickname before it reads
        // the other fields.
        TestServer.waitFor(() -> "示例用户".equals(nick.getText().toString()));
        assertEquals("男 1990-1-1 山东省济南市历下区", sex.getText() + " " + birth.getText() + " " + region.getText());
        nick.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty nickname is refused with a toast.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(dialog.findViewById(R.id.et_name), "新昵称");
        dialog.findViewById(R.id.tv_ok).performClick();
        TestServer.waitFor(() -> "新昵称".equals(nick.getText().toString()));
        // A saved nickname is also copied to the userName preference.
        assertEquals("新昵称", SharedPreferencesUtil.get(app, "userName"));
        sex.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_woman).performClick();
        TestServer.waitFor(() -> "女".equals(sex.getText().toString()));
        birth.performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.id_day)).setCurrentItem(10);
        ((WheelView) dialog.findViewById(R.id.id_hour)).setCurrentItem(2);
        ((WheelView) dialog.findViewById(R.id.id_minus)).setCurrentItem(14);
        // The wheels set before this confirm are item 10 of id_day, item 2 of id_hour and item 14
        // of id_minus. The expected text reads these as 40 years before the current year, month 3,
        // day 15.
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Built from the current year, so the expected date holds in any year.
        String born = (Calendar.getInstance().get(Calendar.YEAR) - 40) + "-3-15";
        TestServer.waitFor(() -> born.equals(birth.getText().toString()));
        region.performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.id_city)).setCurrentItem(1);
        // As in the address form, item 1 of the city wheel picks the region checked below.
        dialog.findViewById(R.id.btn_confirm).performClick();
        TestServer.waitFor(() -> "山东省青岛市市南区".equals(region.getText().toString()));
        // Checks the server row as text: each edited value must appear in it, with the region
        // saved as cityId 370200.
        String saved = server.find("users", "ucode", "1").toJSONString();
        for (String s : new String[]{"新昵称", "\"女\"", birth.getText().toString(), "\"cityId\":\"370200\""}) {
            assertTrue(s, saved.contains(s));
        }
    }

    @Test
    public void avatarIsPickedUploadedAndServedBack() throws Exception {
        // Four known bytes, so the download can be compared with them byte for byte.
        byte[] face = {1, 2, 3, 4};
        File picture = new File(app.getFilesDir(), "face.jpg"), other = new File(app.getFilesDir(), "other.jpg");
        Files.write(picture.toPath(), face);
        // A second picture lets the test tap past the one-picture limit.
        Files.write(other.toPath(), new byte[]{5});
        // Queries to the media authority now list these two paths.
        ShadowContentResolver.registerProviderInternal("media", new Pictures(picture.getPath(), other.getPath()));
        Accounts.loginSeedUser(server);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        TestServer.waitFor(() -> ((TextView) personal.findViewById(R.id.tv_nickname)).length() > 0);
        personal.findViewById(R.id.iv_head).performClick();
        // Tapping the head asks for a picture with SEL_PHOTO_REQUESTCODE, and that request's
        // intent builds the picker just as a real start would.
        ShadowActivity.IntentForResult ask = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(ProjectConstant.SEL_PHOTO_REQUESTCODE, ask.requestCode);
        PicturePickActivity pick = Robolectric.buildActivity(PicturePickActivity.class, ask.intent).setup().get();
        GridView grid = pick.findViewById(R.id.gv_picture);
        grid.performItemClick(null, 0, 0);
        // The second pick goes over the limit of one and is refused with a toast, leaving only the
        // first.
        grid.performItemClick(null, 1, 1);
        assertEquals("您最多选择1张图片", ShadowToast.getTextOfLatestToast());
        pick.findViewById(R.id.txt_comm_head_right).performClick();
        Intent picked = shadowOf(pick).getResultIntent();
        assertEquals(Arrays.asList(picture.getPath()), picked.getStringArrayListExtra("choicePicture"));
        // Hands the picker's result to the profile as if the picker had returned to it, which
        // starts the upload.
        shadowOf(personal).receiveResult(ask.intent, Activity.RESULT_OK, picked);
        TestServer.waitFor(() -> ShadowToast.showedToast("保存成功！"));
        // The test server serves the stored avatar URL, and its bytes must match the picked file.
        try (InputStream in = new URL(server.find("users", "ucode", "1").getString("avatar")).openStream()) {
            assertArrayEquals(face, in.readAllBytes());
        }
    }

    /** The device's pictures as the media store lists them. */
    private static class Pictures extends ContentProvider {
        private final String[] paths;

        Pictures(String... paths) {
            this.paths = paths;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Each row holds only the path, so the query must ask for exactly one column, because
            // MatrixCursor rejects rows whose length differs from the column count.
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider ready. The other operations return null or 0.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
