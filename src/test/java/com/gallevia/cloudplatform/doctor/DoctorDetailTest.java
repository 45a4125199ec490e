/*
 * Robolectric tests of a doctor's detail page, the My Doctors list and a consultation's details
 * against the in-process server. Each test seeds or edits server rows, opens a screen through
 * Support.open, waits on the main looper until the loaded text appears, and then checks the views
 * and the intents started. The second test walks the booking checks in order: login, then a
 * medical record, then the queue notice.
 */
package com.gallevia.cloudplatform.doctor;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.comment.CommentListActivity;
import com.gallevia.cloudplatform.my.MedicalRActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.xwalk.core.XWalkView;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A doctor's page with its newest review, my and recommended doctors, and the checks before a consultation. */
@RunWith(RobolectricTestRunner.class)
public class DoctorDetailTest {
    private StandInServer s;

    @Before
    public void setUp() {
        s = TestServer.start();
    }

    @Test
    public void detailWithReviewAndPictures() {
        // One picture string is split two ways: "@" separates the comment's pictures from the
        // follow-up's, and commas separate pictures within each part. Here a,b@c gives 2 comment
        // pictures and 1 follow-up picture, as the grids below assert.
        s.find("reviews", "reviewId", "r1").put("imageUrlList", "http://127.0.0.1/a.jpg,http://127.0.0.1/b.jpg@http://127.0.0.1/c.jpg");
        DoctorDetailActivity a = Support.open(DoctorDetailActivity.class, new Intent().putExtra("internetId", "doc1"));
        // The review count appears once the page's data has loaded, so the other assertions wait
        // on it.
        TestServer.waitFor(() -> Support.text(a, R.id.mEvaluate).equals("1条评论"));
        assertTrue(Support.text(a, R.id.tv_doctor_name).contains("张明"));
        assertEquals("当前正有3人排队", Support.text(a, R.id.tv_queue_people));
        assertEquals("4.5", Support.text(a, R.id.tv_grade));
        assertEquals(1, ((GridView) a.findViewById(R.id.gridview_photo)).getAdapter().getCount());
        assertEquals("张医生很耐心，吃药一周胃不疼了", Support.text(a, R.id.tv_comment));
        assertEquals("复诊后基本痊愈", Support.text(a, R.id.tv_review_comment));
        assertEquals(2, ((GridView) a.findViewById(R.id.gv_comment_photo)).getAdapter().getCount());
        assertEquals(1, ((GridView) a.findViewById(R.id.gv_review_photo)).getAdapter().getCount());
        a.findViewById(R.id.tv_look_more).performClick();
        CommentListActivity all = Support.open(CommentListActivity.class, Support.next(a, CommentListActivity.class));
        // The comment list is a web page whose address ends with the doctor's id as the test
        // parameter.
        assertTrue(((XWalkView) all.findViewById(R.id.web_view)).getUrl().endsWith("test=doc1"));
    }

    /** Booking asks for a login, then for a medical record; with one, a queue of three or more is shown first. */
    @Test
    public void loginRecordAndQueueBeforeBooking() {
        // setUp does not log in, so the first booking attempt meets the login dialog.
        DoctorDetailActivity a = Support.open(DoctorDetailActivity.class, new Intent().putExtra("internetId", "doc2"));
        // The buy button is enabled only after the doctor has loaded, so clicking earlier would
        // test nothing.
        TestServer.waitFor(() -> a.findViewById(R.id.tv_buy).isEnabled());
        a.findViewById(R.id.tv_buy).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edt_phone));
        Support.login(s);
        // Logged in but with no medical record, booking asks to create one and opens the record
        // form in create mode, "0".
        a.findViewById(R.id.tv_buy).performClick();
        Support.confirm("您还没有创建病历信息，是否去创建？");
        Intent create = Support.next(a, MedicalRActivity.class);
        assertEquals("0", create.getStringExtra("isEdit"));

        // With a record, the recommended list shows three doctors. The first, doc1, has three
        // waiting, so the queue notice comes before the form, which carries doc1's fee of 50.
        Support.record(s);
        MyDoctorActivity mine = Support.open(MyDoctorActivity.class, new Intent());
        ListView recommended = mine.findViewById(R.id.lv_recommend_doctor);
        TestServer.waitFor(() -> recommended.getAdapter().getCount() == 3);
        recommended.getAdapter().getView(0, null, recommended).findViewById(R.id.to_doc_offer).performClick();
        Support.confirm("当前排队人数3人，请耐心等待");
        Intent form = Support.next(mine, MySituation.class);
        assertEquals("doc1", form.getStringExtra("internetId"));
        assertEquals("50", form.getStringExtra("totalAmount"));
    }

    /** My doctors come from my consultations; a row opens the consultation's details with the doctor's advice. */
    @Test
    public void myDoctorsAndConsultationDetail() {
        Support.login(s);
        // The order is added straight to the server table, so the list below shows exactly this
        // one consultation.
        JSONObject o = new JSONObject();
        o.put("orderId", "o1");
        o.put("orderSn", "YSo1");
        o.put("clientId", "u1");
        o.put("expertId", "doc2");
        o.put("docName", "李华");
        // The title code "2" must be shown as 副主任医师 on the details page, as the check near the end
        // requires.
        o.put("title", "2");
        o.put("departmentName", "脾胃科");
        o.put("type", "7");
        o.put("orderStatus", "3");
        o.put("addTime", 1546300800000L);
        o.put("bloodPressure", "正常");
        o.put("note", "忌辛辣，一周后复诊");
        s.table("consultOrders").add(o);
        MyDoctorActivity mine = Support.open(MyDoctorActivity.class, new Intent());
        ListView list = mine.findViewById(R.id.lv_all_doctor);
        // The all-doctors list comes from the consultations, so one order gives one row.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.moreinfo_detaul).performClick();
        Intent detail = Support.next(mine, ParticularsActivity.class);
        assertEquals("o1", detail.getStringExtra("orderid"));
        ParticularsActivity p = Support.open(ParticularsActivity.class, detail);
        // The order number shown is the order's orderSn, and its note appears as the diagnosis.
        TestServer.waitFor(() -> Support.text(p, R.id.tv_order_number).equals("YSo1"));
        assertEquals("副主任医师", Support.text(p, R.id.tv_title));
        assertEquals("忌辛辣，一周后复诊", Support.text(p, R.id.tv_diagnosis));
    }
}
