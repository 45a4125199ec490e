/*
 * Robolectric tests of the consultation forms against the in-process server. Each test logs in and
 * sets up the record data in setUp, opens a form with a doctor id, fills it, saves, and then
 * checks the started intent together with the rows the server stored. The server tables are read
 * back through find, so the assertions cover both what the app sends and what it shows.
 */
package com.gallevia.cloudplatform.doctor;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.common.network.WaitingDialog;
import com.gallevia.cloudplatform.meeting.MeetingActivity;
import com.gallevia.cloudplatform.pay.PayActivity;
import com.gallevia.cloudplatform.view.MyWheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The situation forms: the complaint, the vital signs, one photo, then the order handed to payment or the meeting. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private StandInServer s;

    @Before
    public void setUp() {
        // TestServer.start reuses the server that TestApplication launched for this test, so the
        // setup rows below land in the same server the app talks to.
        s = TestServer.start();
        Support.login(s);
        Support.record(s);
    }

    @Test
    public void situationPlacesOrderForPayment() throws Exception {
        MySituation m = Support.open(MySituation.class, new Intent().putExtra("internetId", "doc2").putExtra("totalAmount", "40"));
        // Saving with an empty complaint is refused by a toast before anything is sent.
        m.findViewById(R.id.bt_save).performClick();
        assertEquals("请填写您有哪些不适！", ShadowToast.getTextOfLatestToast());
        // The form takes one photo at most, so the next pick is refused. Removing that photo hides
        // the whole grid, and the photo is then picked again for the order.
        Support.pickPhoto(m);
        GridView grid = m.findViewById(R.id.gv_photo);
        assertEquals(1, grid.getAdapter().getCount());
        m.findViewById(R.id.iv_sel_photo).performClick();
        assertEquals("您最多选择1张图片", ShadowToast.getTextOfLatestToast());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        Support.pickPhoto(m);
        ((EditText) m.findViewById(R.id.et_discomfort)).setText("胃胀");
        // Confirming the temperature dialog without a change keeps its default, 正常.
        m.findViewById(R.id.c_tiwen).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure).performClick();
        assertEquals("正常", Support.text(m, R.id.tv_animal_heat));
        m.findViewById(R.id.c_maibo).performClick();
        ((MyWheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_wv)).setSeletion(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel).performClick();
        m.findViewById(R.id.bt_save).performClick();
        // The amount from the launching intent is passed through to payment unchanged.
        Intent pay = Support.next(m, PayActivity.class);
        assertEquals("40", pay.getStringExtra("totalAmount"));
        JSONObject order = s.find("consultOrders", "orderId", pay.getStringExtra("orderId"));
        // A new order is stored with status "0" before payment.
        assertEquals("0", order.getString("orderStatus"));
        assertEquals("胃胀", order.getString("mainComplaint"));
        JSONObject note = s.find("docNotes", "orderId", order.getString("orderId"));
        assertEquals("正常", note.getString("animalHeat"));
        assertEquals("请选择", note.getString("pubse"));
        // The one photo reaches the stored note as a non-empty image URL.
        assertFalse(note.getString("imageUrl").isEmpty());
    }

    /** A refused order takes the spinner down. */
    @Test
    public void refusedOrderLeavesNoSpinner() {
        // The server has no doctor with the id nope, so saving ends in the 医生信息不存在 toast.
        MySituation m = Support.open(MySituation.class, new Intent().putExtra("internetId", "nope").putExtra("totalAmount", "40"));
        ((EditText) m.findViewById(R.id.et_discomfort)).setText("胃胀");
        m.findViewById(R.id.bt_save).performClick();
        TestServer.waitFor(() -> "医生信息不存在".equals(ShadowToast.getTextOfLatestToast()));
        // One more idle pass runs whatever the response posted after the toast, before the dialogs
        // are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof WaitingDialog && d.isShowing()));
    }

    /** The private doctor's form: with nobody waiting, the meeting opens; otherwise the queue is told and home follows. */
    @Test
    public void privateSituationEntersMeeting() {
        // doc4 has nobody waiting, so saving leads straight to the meeting with the server's
        // meeting id.
        PrivateMySituation p = Support.open(PrivateMySituation.class, new Intent().putExtra("internetId", "doc4"));
        ((EditText) p.findViewById(R.id.et_discomfort)).setText("心悸");
        p.findViewById(R.id.bt_save).performClick();
        Intent meeting = Support.next(p, MeetingActivity.class);
        assertEquals(60004, meeting.getIntExtra("meetID", 0));

        // doc1 has three people waiting, which the save reports as a queue toast instead of a
        // meeting.
        PrivateMySituation q = Support.open(PrivateMySituation.class, new Intent().putExtra("internetId", "doc1"));
        ((EditText) q.findViewById(R.id.et_discomfort)).setText("胃痛");
        q.findViewById(R.id.bt_save).performClick();
        TestServer.waitFor(() -> "目前还有3人排队".equals(ShadowToast.getTextOfLatestToast()));
    }
}
