/*
 * Exercises the order list and the detail, pay, queue, share, comment and tracking screens it
 * leads to. Each test runs against a fresh server with the seed user logged in and three
 * consultation orders added; the other rows are orders already in the server's orders table, such
 * as m1, m2 and zy5. Rows are read from the pull-to-refresh list's adapter. Helpers wait until the
 * expected count has loaded, and also until every mall order (type "0") has its separately loaded
 * shop detail. Button states are read from row views rebuilt from the adapter, and clicks yield
 * intents from the activity's shadow, from which the next screens are built.
 */
package com.gallevia.cloudplatform.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.comment.CommentActivity;
import com.gallevia.cloudplatform.login.Accounts;
import com.gallevia.cloudplatform.main.SpecalOrderDetailActivity;
import com.gallevia.cloudplatform.main.XYY_MedicineOrderDetailActivity;
import com.gallevia.cloudplatform.meeting.MeetingActivity;
import com.gallevia.cloudplatform.order.bean.OrderInfo;
import com.gallevia.cloudplatform.pay.PayActivity;
import com.gallevia.cloudplatform.share.ShareActivity;
import com.gallevia.cloudplatform.view.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** My orders: the list by tab with paging, each type's detail, the actions per status, queue, tracking. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        Accounts.loginSeedUser(server);
        // The three statuses give one unpaid order (c1), one paid order (c2) and one at status "3"
        // (c3). The largest addTime puts c1 first and the smallest puts c2 last.
        consult("c1", "0", 1704240000000L);
        consult("c2", "9", 1500000000000L);
        consult("c3", "3", 1703000000000L);
    }

    /** A consultation of the seed user with doctor doc2 (nobody else waits for doc2). */
    private void consult(String id, String status, long addTime) {
        JSONObject o = new JSONObject();
        o.put("orderId", id);
        o.put("orderSn", "YS" + id);
        // clientId "1" is the seed user. totalAmount "50" is what the pay screen receives, and
        // meetId "60002" comes back as the int extra 60002 when joining the meeting.
        o.put("clientId", "1");
        o.put("expertId", "doc2");
        o.put("docName", "李华");
        o.put("departmentName", "脾胃科");
        o.put("type", "7");
        o.put("orderStatus", status);
        o.put("totalAmount", "50");
        o.put("meetId", "60002");
        o.put("addTime", addTime);
        server.table("consultOrders").add(o);
    }

    private static MyOrderActivity open(String tab) {
        // The tab is passed as the "Id" extra. "0" lists all orders, and the other values filter
        // by status.
        return Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("Id", tab)).setup().get();
    }

    private static ListView list(Activity a) {
        // The wrapper holds an inner ListView that may carry header views, which is why row
        // positions are offset by getHeaderViewsCount below.
        return ((PullToRefreshListView) a.findViewById(R.id.plv_order)).getRefreshableView();
    }

    private static List<OrderInfo> shown(Activity a) {
        ListView lv = list(a);
        List<OrderInfo> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Null adapter items are skipped, so only order rows are collected and counted.
            if (lv.getAdapter().getItem(i) != null) rows.add((OrderInfo) lv.getAdapter().getItem(i));
        }
        return rows;
    }

    /** The rows shown once the list (and the mall orders' details) have loaded. */
    private static List<OrderInfo> rows(Activity a, int expected) {
        // A matching count alone is not enough. A mall order's shop detail arrives after the list,
        // and its buttons depend on it.
        TestServer.waitFor(() -> shown(a).size() == expected
                && shown(a).stream().allMatch(o -> !o.getType().equals("0") || o.getUi_guangchangshops() != null));
        return shown(a);
    }

    /** Waits until the mall order is shown (reloaded) with the status. */
    private static List<OrderInfo> mallShown(Activity a, String orderId, int status) {
        // Matching on the mall status, not only the id, makes the wait last through the reload
        // that follows a confirm or cancel, instead of returning stale rows.
        TestServer.waitFor(() -> shown(a).stream().anyMatch(o -> o.getOrderId().equals(orderId)
                && o.getUi_guangchangshops() != null && o.getUi_guangchangshops().getOrderStatus() == status));
        return shown(a);
    }

    private static View row(Activity a, List<OrderInfo> rows, String orderId) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getOrderId().equals(orderId)) {
                ListView lv = list(a);
                // With a null convertView, getView builds a fresh row bound to the current data
                // rather than returning the on-screen view. Its click listeners still act on the
                // activity.
                return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
            }
        }
        // If the id is not among the rows, the test fails with the id as the message.
        throw new AssertionError(orderId);
    }

    private static Intent clickRow(Activity a, List<OrderInfo> rows, String orderId) {
        ListView lv = list(a);
        for (int i = 0; i < rows.size(); i++) {
            // Only the matching row is clicked. The returned intent is null when the click starts
            // nothing, as for mall order m1.
            if (rows.get(i).getOrderId().equals(orderId)) lv.performItemClick(null, i + lv.getHeaderViewsCount(), 0);
        }
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void allOrdersNewestFirstEachTypeOpensItsDetail() {
        MyOrderActivity a = open("0");
        // The ten rows are the three consultations plus seven orders already on the server.
        List<OrderInfo> rows = rows(a, 10);
        assertEquals("c1", rows.get(0).getOrderId());
        assertEquals("c2", rows.get(9).getOrderId());
        // A mall order row opens no detail screen.
        assertNull(clickRow(a, rows, "m1"));
        assertEquals(XYY_MedicineOrderDetailActivity.class.getName(), clickRow(a, rows, "zy1").getComponent().getClassName());
        Intent specal = clickRow(a, rows, "zy2");
        assertEquals(SpecalOrderDetailActivity.class.getName(), specal.getComponent().getClassName());
        assertEquals("zy2", specal.getStringExtra("id"));
        Intent consult = clickRow(a, rows, "c3");
        assertEquals(OrderDeatilActivity.class.getName(), consult.getComponent().getClassName());
        // The consultation detail receives the row's type "7", which decides what it loads.
        assertEquals("7", consult.getStringExtra("type"));
        OrderDeatilActivity detail = Robolectric.buildActivity(OrderDeatilActivity.class, consult).setup().get();
        // The detail fills in after its request returns, so the test waits for the doctor's name
        // before reading the order number.
        TestServer.waitFor(() -> "姓名：李华".contentEquals(((TextView) detail.findViewById(R.id.doctor_name)).getText()));
        assertEquals("YSc3", ((TextView) detail.findViewById(R.id.tv_ordersn)).getText().toString());
    }

    @Test
    public void tabsFilterByStatusAndPullUpPages() {
        MyOrderActivity a = open("1");
        // Tab "1" shows only status "0" orders, here just c1.
        for (OrderInfo o : rows(a, 1)) assertEquals("0", o.getOrderStatus());
        HorizontalListView tabs = a.findViewById(R.id.hor_listview);
        // Tab position 4 lists the three status "2" orders, and position 2 lists only c2. Opening
        // with "2" gives the same single row.
        tabs.performItemClick(null, 4, 4);
        for (OrderInfo o : rows(a, 3)) assertEquals("2", o.getOrderStatus());
        tabs.performItemClick(null, 2, 2);
        assertEquals("c2", rows(a, 1).get(0).getOrderId());
        assertEquals("c2", rows(open("2"), 1).get(0).getOrderId());

        // The twelve added orders (p0 to p11) have addTimes from 1600000000000 to 1600000000011.
        // All are newer than c2 and p0 is the oldest of them. With 22 orders in total, newest
        // first, c2 is 22nd, p0 21st and p1 20th.
        for (int i = 0; i < 12; i++) consult("p" + i, "3", 1600000000000L + i);
        MyOrderActivity all = open("0");
        rows(all, 10);
        ((PullToRefreshListView) all.findViewById(R.id.plv_order)).setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
        assertEquals("p1", rows(all, 20).get(19).getOrderId());
    }

    @Test
    public void eachStatusOffersItsActions() {
        MyOrderActivity a = open("0");
        List<OrderInfo> rows = rows(a, 10);
        // Each status offers different buttons. Unpaid c1 shows pay but no queue, paid c2 shows
        // queue, shipped zy5 shows tracking and contact, m1 can be confirmed, and finished m2 can
        // be commented on and shared but not deleted.
        assertEquals(View.VISIBLE, row(a, rows, "c1").findViewById(R.id.tv_pay).getVisibility());
        assertEquals(View.GONE, row(a, rows, "c1").findViewById(R.id.tv_queue).getVisibility());
        assertEquals(View.VISIBLE, row(a, rows, "c2").findViewById(R.id.tv_queue).getVisibility());
        View shipped = row(a, rows, "zy5");
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.tv_express).getVisibility());
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.tv_connection).getVisibility());
        assertEquals(View.VISIBLE, row(a, rows, "m1").findViewById(R.id.tv_confirm_order).getVisibility());
        View finished = row(a, rows, "m2");
        assertEquals(View.VISIBLE, finished.findViewById(R.id.tv_comment_order).getVisibility());
        assertEquals(View.VISIBLE, finished.findViewById(R.id.tv_share_order).getVisibility());
        assertEquals(View.GONE, finished.findViewById(R.id.tv_del_order).getVisibility());

        finished.findViewById(R.id.tv_share_order).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share link names the goods by a goodsId parameter.
        assertTrue(share.getStringExtra("url").contains("goodsId="));
        row(a, rows, "c1").findViewById(R.id.tv_pay).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives the order's totalAmount "50" from the row.
        assertEquals("50", pay.getStringExtra("totalAmount"));
        TextView review = row(a, rows, "c3").findViewById(R.id.tv_wait_eval);
        // The review label is only set after its own request returns, so the test waits for the
        // text before clicking.
        TestServer.waitFor(() -> "评价".contentEquals(review.getText()));
        review.performClick();
        assertEquals(CommentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // a type 13 order loads only the medicine detail, whose total its pay bar passes on
        server.find("orders", "orderId", "zy3").put("orderStatus", 0);
        OrderDeatilActivity custom = Robolectric.buildActivity(OrderDeatilActivity.class, new Intent().putExtra("id", "zy3").putExtra("type", "13")).setup().get();
        // The status text fills in once the medicine detail has loaded, and only then does the pay
        // button carry the total.
        TestServer.waitFor(() -> "待付款".contentEquals(((TextView) custom.findViewById(R.id.tv_order_staus)).getText()));
        custom.findViewById(R.id.tv_pay).performClick();
        assertEquals("16", shadowOf(custom).getNextStartedActivity().getStringExtra("totalAmount"));
    }

    @Test
    public void confirmCancelAndDeleteChangeTheOrderAndReloadTheList() {
        // m2 is reset to status 0 so it offers cancel instead of the finished-order actions.
        server.find("orders", "orderId", "m2").put("orderStatus", 0);
        MyOrderActivity a = open("0");
        List<OrderInfo> rows = rows(a, 10);
        row(a, rows, "m1").findViewById(R.id.tv_confirm_order).performClick();
        mallShown(a, "m1", 3);
        // Confirming writes status 3 to the server's row as well as to the reloaded list.
        assertEquals(3, server.find("orders", "orderId", "m1").getIntValue("orderStatus"));
        // The list reloads after the confirm, so rows are fetched again before m2's row view is
        // rebuilt.
        row(a, rows(a, 10), "m2").findViewById(R.id.tv_cancel_order).performClick();
        rows = mallShown(a, "m2", 4);
        View cancelled = row(a, rows, "m2");
        // Only after cancelling, at status 4, does m2 offer delete.
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.tv_del_order).getVisibility());
        cancelled.findViewById(R.id.tv_del_order).performClick();
        // Delete asks first, and the latest dialog is that confirmation.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除", ((TextView) confirm.findViewById(R.id.vContent)).getText().toString());
        confirm.findViewById(R.id.btnSure).performClick();
        // After deleting, the list reloads to nine rows without m2, and the server's row is gone.
        assertFalse(rows(a, 9).stream().anyMatch(o -> o.getOrderId().equals("m2")));
        assertNull(server.find("orders", "orderId", "m2"));
    }

    @Test
    public void queueOfAPaidConsultationJoinsTheMeeting() {
        MyOrderActivity a = open("0");
        row(a, rows(a, 10), "c2").findViewById(R.id.tv_queue).performClick();
        // The queue dialog gets its count from a request, so the test waits until the dialog with
        // tv_num is showing.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_num) != null);
        Dialog queue = ShadowDialog.getLatestDialog();
        // The count is "0" because no other order waits for doc2.
        assertEquals("0", ((TextView) queue.findViewById(R.id.tv_num)).getText().toString());
        queue.findViewById(R.id.tv_btn_joinin).performClick();
        Intent meeting = shadowOf(a).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        // The meeting id travels as an int extra, taken from the order's meetId "60002".
        assertEquals(60002, meeting.getIntExtra("meetID", 0));
    }

    @Test
    public void shipmentIsTrackedFromTheListAndTheDetail() {
        server.find("orders", "orderId", "zy2").put("orderStatus", 4); // priced, cancelled before it was confirmed
        MyOrderActivity a = open("0");
        List<OrderInfo> rows = rows(a, 10);
        // The price is shown with two decimals after the currency sign, even for a cancelled
        // order.
        assertEquals("￥6.00", ((TextView) row(a, rows, "zy2").findViewById(R.id.tv_price)).getText().toString());
        View advised = row(a, rows, "zy5");
        assertEquals("专家姓名：张明", ((TextView) advised.findViewById(R.id.doctor_name)).getText().toString());
        assertEquals("科室：脾胃科", ((TextView) advised.findViewById(R.id.doctor_title)).getText().toString());
        // Clicking zy5 yields the SpecalOrderDetailActivity intent, and the detail is built from
        // it.
        SpecalOrderDetailActivity detail = Robolectric.buildActivity(SpecalOrderDetailActivity.class, clickRow(a, rows, "zy5")).setup().get();
        // The detail has loaded once the status text is non-empty, and only then does the
        // logistics button have its image URL.
        TestServer.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_status)).length() > 0);
        detail.findViewById(R.id.tv_examine_logistics).performClick();
        assertEquals("https://img.cloudplatform.example/rx/m5.jpg", shadowOf(detail).getNextStartedActivity().getStringExtra("imgurl"));
        // The list row stays usable after the detail was opened. Its tracking button passes the
        // logistics number.
        advised.findViewById(R.id.tv_express).performClick();
        Intent track = shadowOf(a).getNextStartedActivity();
        assertEquals("YT1234567890", track.getStringExtra("logisticsnum"));
        ExpressActivity express = Robolectric.buildActivity(ExpressActivity.class, track).setup().get();
        ListView traces = express.findViewById(R.id.lv_trace);
        // The adapter is set only once the traces arrive, so its presence marks the end of
        // loading.
        TestServer.waitFor(() -> traces.getAdapter() != null);
        assertEquals("圆通快递", ((TextView) express.findViewById(R.id.traces_from)).getText().toString());
        // Three trace items are shown, and the first is marked as the head entry.
        assertEquals(3, traces.getAdapter().getCount());
        assertTrue(((com.gallevia.cloudplatform.order.bean.TracesInfo) traces.getAdapter().getItem(0)).isHead());
    }
}
