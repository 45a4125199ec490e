/*
 * Checks the free health check screens against a fresh test server with the seed user logged in:
 * the web test page, the paged report list, and the report screen with its score bars, doctor list
 * and goods list. The report helper opens a report by id and waits until the score bars are built,
 * which marks the report response as shown. The goods tests reuse that report, pick a spec in the
 * popup opened from the second goods row, then check either the started order confirmation or the
 * carts row saved on the server.
 */
package com.gallevia.cloudplatform.main;

import static com.gallevia.cloudplatform.main.CartTest.next;
import static com.gallevia.cloudplatform.main.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.login.Accounts;
import com.gallevia.cloudplatform.main.xyy.MallCart;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

import java.util.ArrayList;

import server.StandInServer;

/** The free health check: the test page, the list of reports, the report with its bars, doctors and goods. */
@RunWith(RobolectricTestRunner.class)
public class FreeHealthTest {
    private StandInServer s;

    @Before
    public void setUp() {
        s = TestServer.start();
        Accounts.loginSeedUser(s);
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private FreeHealthResultActivity report(String id) {
        FreeHealthResultActivity a = Robolectric.buildActivity(FreeHealthResultActivity.class,
                intent(FreeHealthResultActivity.class).putExtra("reportId", id)).setup().get();
        // A non-zero child count in the bar container is the signal that the report has been
        // drawn.
        TestServer.waitFor(() -> ((LinearLayout) a.findViewById(R.id.inner_zhuz_whole)).getChildCount() > 0);
        return a;
    }

    @Test
    public void testPageLoadsAndItsReportCallOpensTheReport() throws Exception {
        // The url is passed in the extra and must come back unchanged as the loaded url.
        String url = "http://127.0.0.1/webservice/?app=8443#/constitution?token=t&client=1";
        FreeHealthActivity a = Robolectric.buildActivity(FreeHealthActivity.class,
                intent(FreeHealthActivity.class).putExtra("freetijianurl", url)).setup().get();
        XWalkView web = (XWalkView) a.findViewById(R.id.freehealth_xwalk);
        assertEquals(url, web.getUrl());
        // A con=id parameter sent by the page opens the report screen for that report id.
        web.callJavascriptInterface("NativeJsInterface", "clickHomePro", "con=rp1");
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(FreeHealthResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("rp1", result.getStringExtra("reportId"));
    }

    @Test
    public void listShowsTheUsersReportsPageByPage() {
        // Ten reports for client 1 dated 2023-01-10 to 2023-01-19, plus one report for client 2
        // that must not be listed.
        for (int i = 0; i < 10; i++) {
            s.table("reports").add(new JSONObject().fluentPut("reportId", "x" + i).fluentPut("clientId", "1")
                    .fluentPut("name", "复测" + i).fluentPut("addTime", "2023-01-1" + i + " 08:00:00"));
        }
        s.table("reports").add(new JSONObject().fluentPut("reportId", "other").fluentPut("clientId", "2")
                .fluentPut("name", "别人的").fluentPut("addTime", "2025-01-01 08:00:00"));
        FreeHealthListActivity a = Robolectric.buildActivity(FreeHealthListActivity.class).setup().get();
        PullToRefreshListView plv = (PullToRefreshListView) a.findViewById(R.id.free_listorder);
        ListView list = plv.getRefreshableView();
        // The adapter count includes one header row, so 10 + 1 means a first page of ten.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 10 + 1);
        // Pulling from the end asks for the next page; 12 reports for client 1 in total means it
        // adds two, and the client 2 report stays out.
        plv.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 12 + 1);

        // Position 1 is the first data row after the header; it holds a 2024 report, ahead of the
        // 2023 rows added above.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("体质测试报告", ((TextView) first.findViewById(R.id.f_name)).getText().toString());
        assertEquals("体检时间：2024-06-15 10:05", ((TextView) first.findViewById(R.id.f_time)).getText().toString());
        // Position 1 is passed because the header takes position 0.
        list.performItemClick(first, 1, 0);
        assertEquals("rp2", next(a).getStringExtra("reportId"));
        View back = a.findViewById(R.id.ib_comm_head_left);
        assertEquals(View.VISIBLE, back.getVisibility());
        // The header's back button finishes the list screen.
        back.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void reportShowsTextsNineScoreBarsDoctorsAndGoods() {
        FreeHealthResultActivity a = report("rp1");
        assertEquals("姓名：示例用户", text(a, R.id.i_name));
        assertEquals("体质类型：以气虚质为主。", text(a, R.id.one_1_t));
        assertEquals("季节养生：春季注意保暖。", text(a, R.id.three_5_t));
        assertEquals("复测建议：三个月后复测。", text(a, R.id.three_7_t));

        LinearLayout bars = (LinearLayout) a.findViewById(R.id.inner_zhuz_whole);
        // One bar per constitution type gives nine children.
        assertEquals(9, bars.getChildCount());
        // width = score% of the 240 dp bar + 1 dp, at the test's density 1 (mdpi)
        assertEquals(1f, a.getResources().getDisplayMetrics().density, 0f);
        String[] scores = {"62", "30", "25", "48", "20", "15", "33", "10", "40"};
        // With 240 × score% + 1: score 62 gives 149.8 and score 48 gives 116.2, expected as 150
        // and 116, so the width is rounded to the nearest pixel, not cut off.
        int[] widths = {150, 73, 61, 116, 49, 37, 80, 25, 97};
        for (int i = 0; i < 9; i++) {
            View bar = bars.getChildAt(i);
            assertEquals(scores[i], ((TextView) bar.findViewById(R.id.zhi_scroe)).getText().toString());
            assertEquals(widths[i], bar.findViewById(R.id.zhi_bg).getLayoutParams().width);
        }
        assertEquals("平和质", ((TextView) bars.getChildAt(8).findViewById(R.id.zhi_name)).getText().toString());

        ListView docs = (ListView) a.findViewById(R.id.i_zhuanj_list);
        assertEquals(2, docs.getAdapter().getCount());
        // Row 1 is the second of the two doctors.
        View doc = docs.getAdapter().getView(1, null, docs);
        assertEquals("赵强", ((TextView) doc.findViewById(R.id.doc_name)).getText().toString());
        ListView goods = (ListView) a.findViewById(R.id.i_yao_list);
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals("电子血压计", ((TextView) goods.getAdapter().getView(1, null, goods).findViewById(R.id.igood_name)).getText().toString());
    }

    /** Presses the goods row's button, picks the spec in the popup and confirms it. */
    private void pick(FreeHealthResultActivity a, int button, int spec) {
        ListView goods = (ListView) a.findViewById(R.id.i_yao_list);
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        goods.getAdapter().getView(1, null, goods).findViewById(button).performClick();
        TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView specs = (GridView) popup.findViewById(R.id.gv_type);
        // The click goes to the popup's spec grid at the given index with no row view; position
        // and id are both that index.
        specs.performItemClick(null, spec, spec);
        popup.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void buyNowOpensTheOrderConfirmationWithThePickedSpec() {
        FreeHealthResultActivity a = report("rp1");
        // Spec 1 of goods g3 is 语音款 at 239; compareTo is used so the BigDecimal's scale does not
        // affect the check.
        pick(a, R.id.igood_innerbuy, 1);
        Intent confirm = next(a);
        assertEquals(XYYZ_ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        MallCart item = ((ArrayList<MallCart>) confirm.getSerializableExtra("cartList")).get(0);
        assertEquals("g3", item.getGoodsId());
        assertEquals("语音款", item.getSpec());
        assertEquals(0, item.getPrice().compareTo(new java.math.BigDecimal("239")));
    }

    @Test
    public void addToCartKeepsTheGoodsInTheUsersCart() {
        FreeHealthResultActivity a = report("rp1");
        // Spec 0 is 标准款; the saved carts row for g3 must belong to client 1 with count 1.
        pick(a, R.id.igood_innershopcar, 0);
        TestServer.waitFor(() -> "商品已成功加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject cart = s.find("carts", "goodsId", "g3");
        assertEquals("1", cart.getString("clientId"));
        assertEquals("标准款", cart.getString("spec"));
        assertEquals(1, cart.getIntValue("count"));
    }
}
