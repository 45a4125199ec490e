/*
 * Each test starts a fresh TestServer and signs in user u1 through Support.login, which seeds the
 * users table and stores ucode and token in the preferences so the screens send them. The tests
 * drive the screens by clicking views and confirming dialogs, then check the server's tables and
 * the texts shown. One test runs a full create, show and edit cycle. In that cycle the record
 * screen and the edit screen read back what MedicalRActivity saved, and the edit screen is opened
 * from the intent the record screen started. The other test seeds a doctor's note and follows it
 * from the list tab to its detail screen.
 */
package com.gallevia.cloudplatform.doctor;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.my.MedicalRActivity;
import com.gallevia.cloudplatform.my.RecordActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The medical record: created with its pictures and wheels, shown in its tabs, edited, and the doctors' notes. */
@RunWith(RobolectricTestRunner.class)
public class MedicalRecordTest {
    /**
     * Replaced before each test, so no table rows carry over between tests.
     */
    private StandInServer s;

    @Before
    public void setUp() {
        s = TestServer.start();
        Support.login(s);
    }

    @Test
    public void createShowAndEdit() throws Exception {
        // isEdit "0" opens the screen for a new record; the edit screen later is opened from the
        // record screen's own intent instead.
        MedicalRActivity m = Support.open(MedicalRActivity.class, new Intent().putExtra("isEdit", "0"));
        // Saving with every field empty must stop at the name check, which comes before any other
        // check.
        m.findViewById(R.id.txt_comm_head_right).performClick();
        assertEquals("请输入您的姓名！", ShadowToast.getTextOfLatestToast());
        ((EditText) m.findViewById(R.id.et_name)).setText("王五");
        // The gender wheel is confirmed without being turned, and the saved sex is asserted as 男,
        // so the wheel's initial choice is what gets stored.
        m.findViewById(R.id.et_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure).performClick();
        ((EditText) m.findViewById(R.id.et_age)).setText("30");
        ((EditText) m.findViewById(R.id.et_phone)).setText("13800000000");
        ((TextView) m.findViewById(R.id.et_mailing_address)).setText("山东省济南市历下区");
        ((EditText) m.findViewById(R.id.et_family_member)).setText("3");
        // The smoking wheel is likewise confirmed at its first choice, which the record screen
        // later shows as 吸烟.
        m.findViewById(R.id.tv_Smoking_situation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure).performClick();
        // The picker returns the path of a three-byte temp file, so the save has an image to
        // upload and imagesUrl comes back non-empty.
        Support.pickPhoto(m);
        m.findViewById(R.id.txt_comm_head_right).performClick();
        // The save is asynchronous; the screen finishing is the signal that the server has the
        // record.
        TestServer.waitFor(m::isFinishing);
        JSONObject record = s.find("records", "clientId", "u1");
        assertEquals("男", record.getString("sex"));
        assertFalse(record.getString("imagesUrl").isEmpty());

        RecordActivity r = Support.open(RecordActivity.class, new Intent());
        // The record screen loads from the server, so the wait polls until the name appears with
        // its label prefix.
        TestServer.waitFor(() -> Support.text(r, R.id.et_user_name).equals("姓名：王五"));
        assertEquals("吸烟情况：吸烟", Support.text(r, R.id.et_user_smok));
        r.findViewById(R.id.txt_comm_head_right).performClick();
        // Support.next takes the intent the record screen queued for MedicalRActivity, skipping
        // any other started screens, so the edit screen gets exactly the extras it would in the
        // app.
        MedicalRActivity edit = Support.open(MedicalRActivity.class, Support.next(r, MedicalRActivity.class));
        // The fields are filled from the server after opening, hence the wait before reading them.
        TestServer.waitFor(() -> Support.text(edit, R.id.et_name).equals("王五"));
        assertEquals("3", Support.text(edit, R.id.et_family_member));
        assertEquals("吸烟", Support.text(edit, R.id.tv_Smoking_situation));
    }

    /** The record's second tab lists the consultations' notes; one opens with the doctor's advice. */
    @Test
    public void adviceHistory() {
        // Seeds record e1 for u1; the note's eId points at it.
        Support.record(s);
        JSONObject n = new JSONObject();
        n.put("id", "n1");
        n.put("clientId", "u1");
        n.put("eId", "e1");
        n.put("docName", "李华");
        n.put("mainComplaint", "胃胀");
        n.put("note", "忌辛辣，一周后复诊");
        n.put("imageUrl", "");
        // addTime is in epoch milliseconds.
        n.put("addTime", 1546300800000L);
        s.table("docNotes").add(n);
        RecordActivity r = Support.open(RecordActivity.class, new Intent());
        r.findViewById(R.id.rb_list).performClick();
        // The list view may not exist until the tab is shown, so the wait checks for null before
        // counting rows.
        TestServer.waitFor(() -> r.findViewById(R.id.ptf_Record_List) != null
                && Support.count(r.findViewById(R.id.ptf_Record_List)) == 1);
        ListView list = ((PullToRefreshListView) r.findViewById(R.id.ptf_Record_List)).getRefreshableView();
        // Item positions count header views, so the first data row sits at the header count; with
        // no header it is row 0.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        RecordDeatilActivity detail = Support.open(RecordDeatilActivity.class, Support.next(r, RecordDeatilActivity.class));
        assertEquals("忌辛辣，一周后复诊", Support.text(detail, R.id.tv_suggest));
        // The detail screen shows the record's patient name, not the note's doctor name.
        assertEquals("王五", Support.text(detail, R.id.tv_name));
    }
}
