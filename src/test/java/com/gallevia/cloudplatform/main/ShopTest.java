/*
 * Drives the shop and goods search screens under Robolectric against the in-process test server.
 * The tests wait for server replies to fill the lists, then check the listed names after sorting,
 * category filtering, paging and keyword search. The helpers reach into the pull-to-refresh
 * widget, the list's header rows and the category pager so taps go to the views the activity
 * listens on. Search history kept by one search screen is read back by a new one, so the later
 * steps depend on the earlier searches.
 */
package com.gallevia.cloudplatform.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.pay.bean.MallGoods;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** The shop (banner, categories, sorts, paging) and the goods search with its history. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private StandInServer s;

    @Before
    public void setUp() {
        // No login is needed; the shop and search screens are used signed out.
        s = TestServer.start();
    }

    /** Adds goods of the category to the server: name + i, price 10 + i. */
    private void addGoods(String name, String categoryId, int n) {
        // For example name 维生素B and n 9 add goods 维生素B0 to 维生素B8, with ids x维生素B0 onward and
        // prices 10 to 18, all in the given category with no stock entries.
        for (int i = 0; i < n; i++) {
            s.table("goods").add(JSONObject.parseObject("{goodsId:'x" + name + i + "',name:'" + name + i + "',content:'',type:'0',price:"
                    + (10 + i) + ",salesCnt:1,categoryId:'" + categoryId + "',stocks:[]}"));
        }
    }

    /**
     * Names of the goods in a list or grid in display order; an empty list while the adapter is
     * still null lets waits poll safely.
     */
    static List<String> names(AbsListView list) {
        ListAdapter adapter = list.getAdapter();
        // A ListView with header rows wraps its adapter, so the goods adapter is taken from inside
        // that wrapper.
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) names.add(((MallGoods) adapter.getItem(i)).getName());
        return names;
    }

    /** A page of the pager: the one it shows, or else made by its adapter. */
    static View page(ViewPager pager, int position) {
        // A page that is not yet a child of the pager, when it has fewer than position plus one
        // children, is made by the adapter so its grid can still be tapped.
        return pager.getChildCount() > position ? pager.getChildAt(position) : (View) pager.getAdapter().instantiateItem(pager, position);
    }

    /** The view of that id in the header rows of the shop's list (the banner, the sort bar). */
    private static View header(ListView list, int id) {
        // For a header position, the wrapping adapter hands back the header view itself, so taps
        // on what is found reach the activity's own listeners.
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) return found;
        }
        // Null when no header row holds that id.
        return null;
    }

    @SuppressWarnings("unchecked")
    private static PullToRefreshBase<AbsListView> pull(View v) {
        // The refreshable view is typed as AbsListView; the shop casts it to ListView and the
        // search to GridView.
        return (PullToRefreshBase<AbsListView>) v;
    }

    @Test
    public void shopShowsBannerCategoriesSortsAndFilters() {
        XYYZ_ShopActivity a = Robolectric.setupActivity(XYYZ_ShopActivity.class);
        ListView list = (ListView) pull(a.findViewById(R.id.pgv_product)).getRefreshableView();
        // Both the first goods page of three and the category pager's adapter must be in before
        // the headers are read.
        TestServer.waitFor(() -> names(list).size() == 3 && ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter() != null);
        ViewPager banner = (ViewPager) header(list, R.id.vp_home);
        TestServer.waitFor(() -> banner.getAdapter() != null);
        // The banner shows two images.
        assertEquals(2, banner.getAdapter().getCount());

        header(list, R.id.rb_highest_sale).performClick();
        // Sorting by sales shows all three seeded goods in the asserted order.
        TestServer.waitFor(() -> names(list).equals(List.of("维生素C片", "电子血压计", "乳清蛋白粉")));

        // first level 营养保健, then its second level 蛋白粉 from the drop-down
        ((GridView) page(a.findViewById(R.id.viewpager), 0)).performItemClick(null, 0, 0);
        // The first category leaves two of the three goods listed.
        TestServer.waitFor(() -> names(list).size() == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_category).getVisibility());
        // The click is repeated on each poll until a popup exists, so it still works if the second
        // levels arrive after the first tap.
        TestServer.waitFor(() -> {
            a.findViewById(R.id.ll_category).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView levels = (ListView) popup.getContentView();
        // Row 1 of the drop-down is the second level 蛋白粉.
        assertEquals("蛋白粉", levels.getAdapter().getItem(1));
        levels.performItemClick(null, 1, 1);
        TestServer.waitFor(() -> names(list).equals(List.of("乳清蛋白粉")));

        a.findViewById(R.id.iv_search).performClick();
        // The search icon opens the search screen.
        assertEquals(XYYZ_SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Pull-up appends the next page; pull-down starts again from page 0. */
    @Test
    public void pagingAppendsAndResets() {
        // With nine goods added, the waits expect a first page of eight and twelve after one
        // pull-up.
        addGoods("维生素B", "c11", 9);
        XYYZ_ShopActivity a = Robolectric.setupActivity(XYYZ_ShopActivity.class);
        PullToRefreshBase<AbsListView> pull = pull(a.findViewById(R.id.pgv_product));
        TestServer.waitFor(() -> names(pull.getRefreshableView()).size() == 8);
        pull.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
        // Pull-up adds the next page to the rows already shown.
        TestServer.waitFor(() -> names(pull.getRefreshableView()).size() == 12);
        pull.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pull-down drops the appended rows and reloads page 0, back to eight.
        TestServer.waitFor(() -> names(pull.getRefreshableView()).size() == 8);
    }

    @Test
    public void searchSortsAndKeepsHistory() {
        // A second 维生素 goods priced 88.00 gives the search two results to sort.
        s.table("goods").add(JSONObject.parseObject("{goodsId:'g9',name:'维生素E软胶囊',content:'',type:'0',price:88.00,salesCnt:1,categoryId:'c11',stocks:[]}"));
        // A search screen opened with keyWords runs that search at once and keeps the keyword in
        // its history.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XYYZ_SearchActivity.class).putExtra("keyWords", "维生素");
        XYYZ_SearchActivity a = Robolectric.buildActivity(XYYZ_SearchActivity.class, intent).setup().get();
        GridView grid = (GridView) pull(a.findViewById(R.id.pgv_product)).getRefreshableView();
        TestServer.waitFor(() -> names(grid).size() == 2);
        a.findViewById(R.id.rb_highest_price).performClick();
        // Highest price first puts the 88.00 goods ahead.
        TestServer.waitFor(() -> names(grid).equals(List.of("维生素E软胶囊", "维生素C片")));
        a.findViewById(R.id.rb_lowest_price).performClick();
        TestServer.waitFor(() -> names(grid).equals(List.of("维生素C片", "维生素E软胶囊")));

        // after paging on, a new keyword starts again from page 0
        PullToRefreshBase<AbsListView> pull = pull(a.findViewById(R.id.pgv_product));
        pull.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
        // Waiting until the refresh ends makes sure the page number has moved on before the new
        // keyword is searched.
        TestServer.waitFor(() -> !pull.isRefreshing());
        ((TextView) a.findViewById(R.id.et_search)).setText("蛋白");
        a.findViewById(R.id.iv_search).performClick();
        // The new keyword lists only 乳清蛋白粉, from page 0.
        TestServer.waitFor(() -> names(grid).equals(List.of("乳清蛋白粉")));

        // a new search screen lists the kept keywords, newest first, and clears them
        XYYZ_SearchActivity b = Robolectric.setupActivity(XYYZ_SearchActivity.class);
        ListView history = b.findViewById(R.id.lv_history);
        // History is newest first, so 蛋白 comes before 维生素.
        assertEquals("蛋白", history.getAdapter().getItem(0));
        assertEquals("维生素", history.getAdapter().getItem(1));
        b.findViewById(R.id.tv_clear_history).performClick();
        // Clearing empties the list at once.
        assertEquals(0, history.getAdapter().getCount());
        // A fresh search screen with no history keeps the clear button hidden.
        assertTrue(Robolectric.setupActivity(XYYZ_SearchActivity.class).findViewById(R.id.tv_clear_history).getVisibility() != View.VISIBLE);
    }
}
