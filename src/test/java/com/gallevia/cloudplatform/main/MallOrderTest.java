/*
 * Drives the mall order screens under Robolectric against the in-process test server, which each
 * test starts with the seed user logged in. Each test taps views on the confirm, detail, tracking
 * and review screens. It then waits with TestServer.waitFor until the server's replies reach the
 * views, and checks both the screen text and the stored orders, reviews and goods. Robolectric
 * does not launch activities started by a tap, so a test builds the next screen itself from the
 * captured intent. It hands results back with receiveResult.
 */
package com.gallevia.cloudplatform.main;

import static com.gallevia.cloudplatform.main.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.login.Accounts;
import com.gallevia.cloudplatform.main.xyy.MallCart;
import com.gallevia.cloudplatform.my.AddressListActivity;
import com.gallevia.cloudplatform.my.bean.MallReceiver;
import com.gallevia.cloudplatform.pay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import server.StandInServer;

/** Confirming a shop order, the mall order detail and its actions. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderTest {
    /**
     * One order line of two g1 in spec 60粒, the same goods and count that confirm() puts in the
     * cart, so an order posted with it totals 124.00 as well.
     */
    private static final String LINE = "[{goodsId:'g1',spec:'60粒',quantity:2}]";
    private StandInServer s;

    @Before
    public void setUp() {
        // A fresh server per test, so orders created or deleted in one test do not leak into
        // another.
        s = TestServer.start();
        // Logging in stores the token in shared preferences, which the screens and the direct
        // addOrder post below read.
        Accounts.loginSeedUser(s);
    }

    private XYYZ_OrderDetailActivity detail(String orderId, String status) {
        // The detail screen reads the order from the orderId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XYYZ_OrderDetailActivity.class).putExtra("orderId", orderId);
        XYYZ_OrderDetailActivity a = Robolectric.buildActivity(XYYZ_OrderDetailActivity.class, intent).setup().get();
        // Waiting for the expected status text both proves the detail has loaded and checks the
        // status the order is in.
        TestServer.waitFor(() -> text(a, R.id.tv_order_status).equals(status));
        return a;
    }

    /** The confirm screen for two of g1, once its totals and coupons have come. */
    private ActivityController<XYYZ_ConfirmOrderActivity> confirm() {
        MallCart cart = new MallCart();
        cart.setGoodsId("g1");
        cart.setSpec("60粒");
        cart.setCount(2);
        ArrayList<MallCart> carts = new ArrayList<>();
        carts.add(cart);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XYYZ_ConfirmOrderActivity.class).putExtra("cartList", carts);
        ActivityController<XYYZ_ConfirmOrderActivity> controller = Robolectric.buildActivity(XYYZ_ConfirmOrderActivity.class, intent).setup();
        // The private coupons field turning non-null is taken as the sign that the coupon request
        // has answered, so the popup and totals are ready when the test goes on.
        TestServer.waitFor(() -> ReflectionHelpers.getField(controller.get(), "coupons") != null);
        return controller;
    }

    /** Opens the coupon popup and gives its list. */
    private static ListView coupons(XYYZ_ConfirmOrderActivity a) {
        a.findViewById(R.id.ll_coupon).performClick();
        // The popup is found through the application shadow because the activity keeps no
        // reference the test can reach; the latest window is the one just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.coupon_list);
    }

    @Test
    public void confirmWithCouponPickedAddressAndMemoThenPay() {
        // a coupon picked on a screen left with Back is not used in the next order
        XYYZ_ConfirmOrderActivity left = confirm().get();
        // Position 0 is the only coupon the 124.00 total qualifies for, as the count check further
        // down shows.
        coupons(left).performItemClick(null, 0, 0);
        // Leaving with the header's back button must drop the pick, so the next screen starts
        // without a coupon.
        left.findViewById(R.id.ib_comm_head_left).performClick();
        XYYZ_ConfirmOrderActivity plain = confirm().get();
        plain.findViewById(R.id.tv_ok).performClick();
        TestServer.waitFor(() -> plain.isFinishing());
        // The started intent carries the new order's id; a null couponId shows the earlier pick
        // did not carry over.
        assertNull(s.find("orders", "orderId", shadowOf(plain).getNextStartedActivity().getStringExtra("orderId")).getString("couponId"));

        ActivityController<XYYZ_ConfirmOrderActivity> controller = confirm();
        XYYZ_ConfirmOrderActivity a = controller.get();
        // Two of g1 with 8.00 postage give the 124.00 that the coupon rule is tested against.
        assertEquals("共2件商品 合计：￥124.00（含邮费8.00）", text(a, R.id.tv_total));
        assertEquals("收货人:张三", text(a, R.id.tv_receiver_name));

        // only the coupon whose condition the total meets is offered: 满100减10
        ListView coupons = coupons(a);
        // Only one coupon is listed, so any coupon whose condition 124.00 does not meet is
        // filtered out.
        assertEquals(1, coupons.getAdapter().getCount());
        coupons.performItemClick(null, 0, 0);
        assertEquals("满100元，减10元", text(a, R.id.tv_shopcoupon));
        // 124.00 minus the 10 off gives 114.0.
        assertEquals("实际付款：114.0", text(a, R.id.tv_actual_total));

        // another receiver picked from the address list stays after the screen resumes, and so does the coupon
        a.findViewById(R.id.ll_address).performClick();
        // The address tap must start AddressListActivity; its intent is reused to deliver the
        // picked receiver.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), pick.getComponent().getClassName());
        MallReceiver other = new MallReceiver();
        other.setName("李四");
        other.setPhone("13900000000");
        other.setDetailAddress("北京市东城区东单1号");
        // Pausing first makes the result arrive as it would on a real return, before onResume runs
        // again.
        controller.pause();
        shadowOf(a).receiveResult(pick, ProjectConstant.ADDRESS_RESULTCODE, new Intent().putExtra("addressBean", other));
        ((TextView) a.findViewById(R.id.tv_total)).setText("");
        controller.resume();
        TestServer.waitFor(() -> text(a, R.id.tv_total).length() > 0);
        assertEquals("收货人:李四", text(a, R.id.tv_receiver_name));
        // The coupon kept across resume still takes 10 off, giving 114.0 again.
        assertEquals("实际付款：114.0", text(a, R.id.tv_actual_total));

        ((TextView) a.findViewById(R.id.et_memo)).setText("请尽快发货");
        a.findViewById(R.id.tv_ok).performClick();
        // Submitting finishes the confirm screen and starts payment with the created order.
        TestServer.waitFor(() -> a.isFinishing());
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The amount passed to payment is formatted to two places, unlike the 114.0 shown on
        // screen.
        assertEquals("114.00", pay.getStringExtra("totalAmount"));
        assertEquals("lifeorder", pay.getStringExtra("formtype"));
        JSONObject order = s.find("orders", "orderId", pay.getStringExtra("orderId"));
        assertEquals("李四", order.getString("name"));
        assertEquals("请尽快发货", order.getString("memo"));
        assertEquals("cp1", order.getString("couponId"));
        // Status 0 is what an order holds right after it is created, before any payment.
        assertEquals(0, order.getIntValue("orderStatus"));

        // once the billing service's paid notice comes (as in PayTest), the detail shows the payment time
        Robolectric.buildActivity(PayActivity.class, pay).setup().get().findViewById(R.id.tv_affirm).performClick();
        TestServer.waitFor(() -> !s.table("prepays").isEmpty());
        // Posting the notice with that prepay id marks the order paid, so its detail then loads as
        // 待发货.
        Accounts.post(s, "/prepay/notify.do", "prepayid", s.table("prepays").getJSONObject(0).getString("prepayid"));
        // The time text must start with its label followed by a year, so it is filled once paid.
        assertTrue(text(detail(pay.getStringExtra("orderId"), "待发货"), R.id.tv_pay_time).startsWith("付款时间：20"));
    }

    @Test
    public void receivedOrderIsTrackedConfirmedAndReviewed() {
        // Order m1 is seeded as received-pending, which shows the tracking and confirm actions.
        XYYZ_OrderDetailActivity a = detail("m1", "待收货");
        assertEquals("共2件商品 合计：￥124.00（含邮费8.00）", text(a, R.id.tv_total));
        a.findViewById(R.id.tv_food_traces).performClick();
        XYYZ_ShopExpressageActivity track = Robolectric.buildActivity(XYYZ_ShopExpressageActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView traces = track.findViewById(R.id.lv_trace);
        // The trace list gets its adapter only when the tracking reply arrives, so waiting on it
        // orders the asserts after the load.
        TestServer.waitFor(() -> traces.getAdapter() != null);
        assertEquals("圆通快递", text(track, R.id.traces_from));
        assertEquals("在途中", text(track, R.id.traces_statu));
        assertEquals("YT1234567890", text(track, R.id.trace_num));

        // Confirming receipt moves the order to 已完成 and shows the review button.
        a.findViewById(R.id.tv_confirm_order).performClick();
        TestServer.waitFor(() -> text(a, R.id.tv_order_status).equals("已完成"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_comment_order).getVisibility());
        a.findViewById(R.id.tv_comment_order).performClick();
        Intent comment = shadowOf(a).getNextStartedActivity();
        // Type "0" in the intent selects the mall goods review form.
        assertEquals("0", comment.getStringExtra("type"));
        XYYZ_CommentActivity c = Robolectric.buildActivity(XYYZ_CommentActivity.class, comment).setup().get();
        ListView items = c.findViewById(R.id.lv_goods);
        // The review screen lists one row per goods line of m1, which holds one line.
        TestServer.waitFor(() -> items.getAdapter().getCount() == 1);
        ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.et_comment)).setText("很好用");
        c.findViewById(R.id.tv_comment).performClick();
        TestServer.waitFor(() -> c.isFinishing());
        assertEquals(1, s.find("orders", "orderId", "m1").getIntValue("reviewStatus"));
        // Submitting marks the order reviewed and stores the review text against the order.
        assertEquals("很好用", s.find("goodsReviews", "orderId", "m1").getString("content"));

        // an item left without text is sent with the placeholder on the first tap
        XYYZ_CommentActivity blank = Robolectric.buildActivity(XYYZ_CommentActivity.class,
                new Intent(comment).putExtra("orderId", "m2")).setup().get();
        ListView blankItems = blank.findViewById(R.id.lv_goods);
        TestServer.waitFor(() -> blankItems.getAdapter().getCount() == 1);
        blank.findViewById(R.id.tv_comment).performClick();
        TestServer.waitFor(() -> blank.isFinishing());
        // Tapping send with the text box empty stores the placeholder text instead of asking for
        // text.
        assertEquals("该用户暂无评论！", s.find("goodsReviews", "orderId", "m2").getString("content"));
    }

    @Test
    public void unpaidOrderIsPaidOrCancelledThenDeleted() {
        // The order is created by posting straight to the server with the stored token, so the
        // test starts at 待付款 without the confirm screen.
        String orderId = Accounts.post(s, "/order/addOrder.do", "clientId", "1", "token", SharedPreferencesUtil.get(RuntimeEnvironment.getApplication(), "token"),
                "goodsList", LINE, "type", "0", "name", "张三", "phone", "13800000000").getJSONObject("info").getString("orderId");
        XYYZ_OrderDetailActivity a = detail(orderId, "待付款");
        a.findViewById(R.id.tv_pay_order).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(orderId, pay.getStringExtra("orderId"));
        // The pay button passes the order id and its total; two of g1 again total 124.00.
        assertEquals("124.00", pay.getStringExtra("totalAmount"));

        a.findViewById(R.id.tv_cancel_order).performClick();
        TestServer.waitFor(() -> text(a, R.id.tv_order_status).equals("已取消"));
        // After cancelling, the test reads g1's first spec stock on the server and expects 20.
        assertEquals(20, s.find("goods", "goodsId", "g1").getJSONArray("stocks").getJSONObject(0).getIntValue("stock"));
        a.findViewById(R.id.tv_del_order).performClick();
        // Delete asks first; the sure button in the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
        TestServer.waitFor(() -> a.isFinishing());
        // Once deleted, the server no longer finds the order and the detail screen closes.
        assertNull(s.find("orders", "orderId", orderId));
    }
}
