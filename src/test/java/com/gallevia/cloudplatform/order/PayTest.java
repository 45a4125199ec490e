/*
 * Tests paying for one consultation order, c1, which each test adds to a fresh server. PayActivity
 * starts with the order id and amount, and with no method chosen it pays through WeChat: it
 * requests a prepay from the server, then starts an activity. WXPayEntryActivity is built from
 * that intent, as the app would receive WeChat's answer. The static WXAPIFactory.paid flag decides
 * whether the answer is paid and is reset after each test.
 */
package com.gallevia.cloudplatform.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.login.Accounts;
import com.gallevia.cloudplatform.meeting.MeetingActivity;
import com.gallevia.cloudplatform.pay.PayActivity;
import com.gallevia.cloudplatform.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.StandInServer;

/** Paying an order: WeChat Pay's stand-in answers unpaid; paid (set by the test) runs the success path. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private StandInServer server;
    /**
     * Kept so tests can read the status the server writes into this same object, as "0" or "9".
     */
    private JSONObject order;

    @Before
    public void setUp() {
        server = TestServer.start();
        Accounts.loginSeedUser(server);
        order = new JSONObject();
        order.put("orderId", "c1");
        order.put("clientId", "1");
        order.put("expertId", "doc2");
        order.put("type", "7");
        order.put("orderStatus", "0");
        order.put("totalAmount", "50");
        order.put("meetId", "60002");
        order.put("addTime", System.currentTimeMillis());
        server.table("consultOrders").add(order);
    }

    @After
    public void tearDown() {
        // paid is static, so it is reset to keep one test's setting from reaching the next.
        WXAPIFactory.paid = false;
    }

    private ActivityController<PayActivity> payWithWeChat() {
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("orderId", "c1").putExtra("totalAmount", "50")).setup();
        // The amount extra is shown as the order total before paying.
        assertEquals("订单总价 50", ((TextView) pay.get().findViewById(R.id.tv_price)).getText().toString());
        pay.get().findViewById(R.id.tv_affirm).performClick();
        // The pay click first waits for the prepay request, so the test waits until an activity
        // has been started. peek leaves that intent for wechatReturns to take.
        TestServer.waitFor(() -> shadowOf(pay.get()).peekNextStartedActivity() != null);
        return pay;
    }

    /** WeChat's answer comes back to the app's result activity, as WeChat returns it. */
    private static WXPayEntryActivity wechatReturns(ActivityController<PayActivity> pay) {
        Intent back = shadowOf(pay.get()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), back.getComponent().getClassName());
        // PayActivity is paused while the result screen runs and resumed afterwards, matching the
        // lifecycle around leaving the app and coming back.
        pay.pause();
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, back).setup().get();
        // Idling runs the result screen's posted work, such as its toast and finishing.
        ShadowLooper.idleMainLooper();
        pay.resume();
        return result;
    }

    @Test
    public void weChatAnswersUnpaidSoTheOrderStaysUnpaid() {
        ActivityController<PayActivity> pay = payWithWeChat();
        WXPayEntryActivity result = wechatReturns(pay);
        assertTrue(result.isFinishing());
        assertEquals("支付已取消，订单未支付", ShadowToast.getTextOfLatestToast());
        // Advancing six seconds runs delayed follow-up work. PayActivity must still be open, and
        // the status must stay "0" both locally and on the server's status endpoint.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(pay.get().isFinishing());
        assertEquals("0", order.getString("orderStatus"));
        assertEquals("0", Accounts.post(server, "/order/getOrderStatus.do", "orderId", "c1").getString("info"));
    }

    @Test
    public void paidChecksTheStatusThenQueuesIntoTheMeeting() {
        JSONObject record = new JSONObject();
        record.put("id", "e1");
        record.put("clientId", "1");
        record.put("name", "张三");
        // The paid path runs with a record for client "1" on the server.
        server.table("records").add(record);
        WXAPIFactory.paid = true;
        ActivityController<PayActivity> pay = payWithWeChat();
        // the billing service's paid notice reaches the server, as WeChat's would
        String prepayid = server.table("prepays").getJSONObject(0).getString("prepayid");
        assertEquals("1", Accounts.post(server, "/prepay/notify.do", "prepayid", prepayid).getString("status"));
        wechatReturns(pay);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        TestServer.waitFor(() -> shadowOf(pay.get()).peekNextStartedActivity() != null);
        // The success toast has a space at each end.
        assertEquals(" 支付成功！ ", ShadowToast.getTextOfLatestToast());
        Intent meeting = shadowOf(pay.get()).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals(60002, meeting.getIntExtra("meetID", 0));
        // The order ends at status "9", the paid state that offers queueing in the order list.
        assertEquals("9", order.getString("orderStatus"));
    }

    @Test
    public void alipayAndBalanceAreNotOpen() {
        // No totalAmount extra is given here.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("orderId", "c1")).setup().get();
        ((RadioButton) pay.findViewById(R.id.rb_alipay)).setChecked(true);
        pay.findViewById(R.id.tv_affirm).performClick();
        assertEquals("支付宝支付暂未开放！请用微信支付", ShadowToast.getTextOfLatestToast());
        ((RadioButton) pay.findViewById(R.id.rb_yue)).setChecked(true);
        pay.findViewById(R.id.tv_affirm).performClick();
        assertEquals("余额支付暂未开放！请用微信支付", ShadowToast.getTextOfLatestToast());
        // Neither option starts an activity or creates a prepay row.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertTrue(server.table("prepays").isEmpty());
    }
}
