/*
 * Drives the goods detail, cart and cart adapter code under Robolectric against a test server that
 * is started and logged in as the seed user before each test. Most tests build a screen and then
 * poll with TestServer.waitFor until it shows what the server sent, because the screens fill in
 * only after their requests return. Assertions check both the views and the server's tables
 * (favourites, carts), so each user action is shown to reach the server. The static helpers text
 * and next are imported by the other test classes in this package.
 */
package com.gallevia.cloudplatform.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.login.Accounts;
import com.gallevia.cloudplatform.main.xyy.CartAdapter;
import com.gallevia.cloudplatform.main.xyy.CartCallback;
import com.gallevia.cloudplatform.main.xyy.MallCart;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** Goods detail (data, images, reviews, collect, share), adding to the cart or buying now, and the cart. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private StandInServer s;

    @Before
    public void setUp() {
        s = TestServer.start();
        // Logging in right after the server starts makes each screen's requests carry the seed
        // user, whose client id 1 appears in the share link and the cart rows.
        Accounts.loginSeedUser(s);
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if no such
     * view is on the screen.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the screen has started another and gives its intent. */
    static Intent next(Activity a) {
        // Peeking leaves the queue untouched while waiting; only once an intent is queued is it
        // taken off, so the next call sees the one after it.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private XYYZ_GoodsDetailActivity detail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XYYZ_GoodsDetailActivity.class).putExtra("id", "g1");
        XYYZ_GoodsDetailActivity a = Robolectric.buildActivity(XYYZ_GoodsDetailActivity.class, intent).setup().get();
        // Waiting for the name of goods g1 makes sure the detail response has been shown before a
        // test reads the price, sales or comment count.
        TestServer.waitFor(() -> text(a, R.id.tv_name).equals("维生素C片"));
        return a;
    }

    /** Opens the spec popup with the button and confirms it with the count. */
    private void pick(Activity a, int button, String count) {
        // getLatestPopupWindow keeps returning the last popup ever shown, so the one from before
        // the click is kept to tell when a new popup has opened.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        a.findViewById(button).performClick();
        TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.et_count)).setText(count);
        popup.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void goodsDetailShowsImagesReviewsCollectsAndShares() {
        XYYZ_GoodsDetailActivity a = detail();
        assertEquals("￥58.00", text(a, R.id.tv_price));
        assertEquals("销量120笔", text(a, R.id.tv_num));
        assertEquals("商品评论(2条)", text(a, R.id.tv_comment_num));

        // Clicking the first image page starts the image viewer at once, so the intent is taken
        // without a wait; it carries both image urls and the viewer opens at 1 of 2.
        ShopTest.page(a.findViewById(R.id.vp_goods), 0).performClick();
        Intent images = shadowOf(a).getNextStartedActivity();
        assertEquals(2, images.getStringArrayListExtra("image_urls").size());
        XYYZ_ImagePagerActivity pager = Robolectric.buildActivity(XYYZ_ImagePagerActivity.class, images).setup().get();
        assertEquals("1/2", text(pager, R.id.tv_indicator));

        a.findViewById(R.id.tv_look_more).performClick();
        XYYZ_CommentListActivity reviews = Robolectric.buildActivity(XYYZ_CommentListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView list = (ListView) ((PullToRefreshBase<?>) reviews.findViewById(R.id.lv_comment)).getRefreshableView();
        // The pull-to-refresh list can hold header rows, so they are subtracted before comparing
        // with the two reviews.
        TestServer.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);

        // Two clicks on the same button toggle the favourite: the first adds a favourites row, the
        // second removes it, each confirmed by its toast.
        a.findViewById(R.id.tv_collect).performClick();
        TestServer.waitFor(() -> "您已成功添加收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, s.table("favourites").size());
        a.findViewById(R.id.tv_collect).performClick();
        TestServer.waitFor(() -> "您已成功取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(s.table("favourites").isEmpty());

        a.findViewById(R.id.iv_product_share).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("/share/goodsDetail.do?goodsId=g1&clientId=1"));
    }

    @Test
    public void addToCartBuyNowAndManageTheCart() {
        XYYZ_GoodsDetailActivity a = detail();
        // Confirming with count 2 creates one carts row that holds that count.
        pick(a, R.id.tv_add_cart, "2");
        TestServer.waitFor(() -> s.table("carts").size() == 1);
        assertEquals(2, s.table("carts").getJSONObject(0).getIntValue("count"));
        // Buying now starts order confirmation directly, with a one-item cartList whose spec is
        // 60粒.
        pick(a, R.id.tv_buy, "1");
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(XYYZ_ConfirmOrderActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("60粒", ((List<MallCart>) buy.getSerializableExtra("cartList")).get(0).getSpec());

        XYYZ_CartActivity c = Robolectric.setupActivity(XYYZ_CartActivity.class);
        ListView list = c.findViewById(R.id.lv_cart);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
        c.findViewById(R.id.ll_all).performClick();
        // Select all sums the single row: price 58 from the detail screen times count 2 gives 116,
        // shown as ￥116.0.
        assertEquals("￥116.0", text(c, R.id.tv_total));
        c.findViewById(R.id.tv_ok).performClick();
        assertEquals(1, ((List<?>) shadowOf(c).getNextStartedActivity().getSerializableExtra("cartList")).size());

        // 编辑: a new count is saved with 完成; the reload also brings a row added meanwhile
        c.findViewById(R.id.txt_comm_head_right).performClick();
        ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.et_count)).setText("3");
        // Added straight into the server table while the cart is in edit mode, so it shows only
        // after the reload that follows 完成.
        s.table("carts").add(JSONObject.parseObject("{cartId:'k2',clientId:'1',goodsId:'g2',spec:'900克',count:1,type:'0'}"));
        c.findViewById(R.id.txt_comm_head_right).performClick();
        // The second press on the header button (完成) saves the edited count 3 to the first carts
        // row.
        TestServer.waitFor(() -> s.table("carts").getJSONObject(0).getIntValue("count") == 3);

        // 删除 the selected row after the confirmation, once the reload has ended too; the row left shows "X n" again
        TestServer.waitFor(() -> text(c, R.id.txt_comm_head_right).equals("编辑") && list.getAdapter().getCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        c.findViewById(R.id.txt_comm_head_right).performClick();
        // Row 1 is selected while in edit mode, where tv_ok asks to delete instead of starting an
        // order.
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_choice).performClick();
        c.findViewById(R.id.tv_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
        TestServer.waitFor(() -> s.table("carts").size() == 1 && list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_goods_num).getVisibility());
    }

    /** The selected total adds line totals exactly (BigDecimalUtil), and a recycled row keeps its count to its own item. */
    @Test
    public void cartTotalIsExactAndRowsKeepTheirCounts() {
        // A one-slot array lets the anonymous callback hand its latest result back to the test.
        String[] total = new String[1];
        List<MallCart> carts = new ArrayList<>();
        // Each triple is cartId, price, count: 0.1 × 1 + 0.1 × 2 gives exactly 0.3, where double
        // addition would give 0.30000000000000004.
        for (String[] c : Arrays.asList(new String[]{"1", "0.1", "1"}, new String[]{"2", "0.1", "2"})) {
            MallCart cart = JSONObject.parseObject("{cartId:'" + c[0] + "'}", MallCart.class);
            cart.setPrice(new BigDecimal(c[1]));
            cart.setCount(Integer.parseInt(c[2]));
            carts.add(cart);
        }
        CartAdapter adapter = new CartAdapter(RuntimeEnvironment.getApplication(), carts, "0", new CartCallback() {
            @Override
            public void onItemSelected(String totalPrice, int orderNum) {
                // Stores e.g. ￥0.3/2 for two selected rows worth 0.3 in total.
                total[0] = totalPrice + "/" + orderNum;
            }

            @Override
            public void AddCartSuccess(String cartId, BigDecimal price, int count) {
            }
        });
        adapter.selectAll(true);
        assertEquals("￥0.3/2", total[0]);
        // Passing row 0's view as the convertView for row 1 reuses it; item 0 must keep count 1
        // rather than take row 1's count 2.
        adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(1, carts.get(0).getCount());
        adapter.selectAll(false);
        // Deselecting all reports a zero total over zero rows.
        assertEquals("￥0.0/0", total[0]);
    }
}
