/*
 * Robolectric tests of the find-doctor tab, a department's paged doctor list and the keyword
 * search, all against the in-process server. Extra doctors are made by cloning an existing server
 * row under a new id, so the counts after each refresh show the page size of ten. Screens are
 * started either from the main activity or from the intent it started, and each step waits on the
 * main looper until the expected count or text appears.
 */
package com.gallevia.cloudplatform.doctor;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.TestServer;
import com.gallevia.cloudplatform.main.DoctorMoreInfoActivity;
import com.gallevia.cloudplatform.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

import static org.junit.Assert.assertEquals;

/** The find-doctor tab, a department's doctors page by page, and the search by keyword. */
@RunWith(RobolectricTestRunner.class)
public class FindDoctorTest {
    private StandInServer s;

    @Before
    public void setUp() {
        s = TestServer.start();
    }

    @Test
    public void departmentsThenMore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the tab loads the departments again unless its first load has ended, and a later load starts over from 推荐
        ListView left = main.findViewById(R.id.doctor_listview);
        // The wait for all three departments comes before the tab click, so the click does not
        // start a second load.
        TestServer.waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() == 3);
        main.findViewById(R.id.rdoBtn_second).performClick();
        assertEquals("推荐", ((TextView) left.getAdapter().getView(0, null, left)).getText().toString());
        assertEquals("中医内科", ((TextView) left.getAdapter().getView(1, null, left)).getText().toString());
        // Clicking position 1, 中医内科, loads its sections into the right-hand list.
        left.performItemClick(null, 1, 1);
        // The adapter can appear before its rows are complete, so the wait also requires the first
        // row's more button to be visible.
        TestServer.waitFor(() -> list(main).getAdapter() != null && list(main).getAdapter().getCount() == 3
                && row(main).findViewById(R.id.head_more).getVisibility() == View.VISIBLE);
        View first = row(main);
        assertEquals("脾胃科", ((TextView) first.findViewById(R.id.top_txt)).getText().toString());
        first.findViewById(R.id.head_more).performClick();
        Intent more = Support.next(main, DoctorMoreInfoActivity.class);
        // The more button hands on the section's department id, d11, and the page opened with it
        // loads that department's doctors.
        assertEquals("d11", more.getStringExtra("departmentId"));
        DoctorMoreInfoActivity page = Support.open(DoctorMoreInfoActivity.class, more);
        PullToRefreshListView moreList = page.findViewById(R.id.inner_fragment_list);
        TestServer.waitFor(() -> moreList.getRefreshableView().getAdapter().getCount() >= 3);
    }

    /** Ten doctors a page: pulling up adds the next page, pulling down starts again from the first. */
    @Test
    public void moreIsPaged() {
        // Nine copies of doc2 are added to the department, and the pages then hold 10 and 2
        // doctors, which is 12 in all.
        for (int i = 0; i < 9; i++) {
            JSONObject d = s.find("doctors", "internetId", "doc2").clone();
            d.put("internetId", "extra" + i);
            s.table("doctors").add(d);
        }
        Intent intent = new Intent().putExtra("depenname", "脾胃科").putExtra("departmentId", "d11");
        DoctorMoreInfoActivity page = Support.open(DoctorMoreInfoActivity.class, intent);
        PullToRefreshListView list = page.findViewById(R.id.inner_fragment_list);
        TestServer.waitFor(() -> Support.count(list) == 10);
        list.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
        TestServer.waitFor(() -> Support.count(list) == 12);
        // The main looper runs for two more seconds after the pull-up has loaded, before the
        // pull-down starts.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        list.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pulling down replaces the list with page one, so the count falls back to 10 instead of
        // growing.
        TestServer.waitFor(() -> Support.count(list) == 10);
    }

    /**
     * An empty keyword is refused; a keyword opens the search list, which a return from the detail reloads from page one;
     * a keyword no doctor has shows the no-result text in the list's place.
     */
    @Test
    public void searchByKeyword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rdoBtn_second).performClick();
        main.findViewById(R.id.find_search).performClick();
        // An empty keyword is refused by a toast, and no search screen is started.
        assertEquals("没有输入关键字!", ShadowToast.getTextOfLatestToast());
        // The search text field is looked up in the same parent as the search button.
        View bar = (View) main.findViewById(R.id.find_search).getParent();
        ((EditText) bar.findViewById(R.id.et_search)).setText("胃");
        main.findViewById(R.id.find_search).performClick();
        Intent search = Support.next(main, DoctorActivity.class);
        assertEquals("finddoctor", search.getStringExtra("where"));
        // Ten copies of doc3 are added after the intent is captured but before the search screen
        // starts. With the three existing matches for 胃 that makes 13: a page of 10, then 3 more
        // on pull-up.
        for (int i = 0; i < 10; i++) {
            JSONObject d = s.find("doctors", "internetId", "doc3").clone();
            d.put("internetId", "extra" + i);
            s.table("doctors").add(d);
        }
        ActivityController<DoctorActivity> c = Robolectric.buildActivity(DoctorActivity.class, search).setup();
        PullToRefreshListView list = c.get().findViewById(R.id.plv_doctor);
        TestServer.waitFor(() -> Support.count(list) == 10);
        list.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
        TestServer.waitFor(() -> Support.count(list) == 13);
        // Pausing and resuming stands in for returning from a detail, and the reload drops the
        // second page.
        c.pause().resume();
        TestServer.waitFor(() -> Support.count(list) == 10);
        ((EditText) bar.findViewById(R.id.et_search)).setText("骨折");
        main.findViewById(R.id.find_search).performClick();
        DoctorActivity none = Support.open(DoctorActivity.class, Support.next(main, DoctorActivity.class));
        View empty = none.findViewById(R.id.linNodata);
        // The check also needs a non-zero height, so the no-result view has been laid out and not
        // merely made visible.
        TestServer.waitFor(() -> empty.isShown() && empty.getHeight() > 0);
        assertEquals("暂无搜索结果", Support.text(none, R.id.vNoListData));
    }

    /**
     * The section list inside the find-doctor tab of the main activity.
     */
    private static ListView list(MainActivity main) {
        return main.findViewById(R.id.inner_fragment_list);
    }

    /**
     * A fresh view of the first section row, built with no convertView.
     */
    private static View row(MainActivity main) {
        return list(main).getAdapter().getView(0, null, list(main));
    }
}
