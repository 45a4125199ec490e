// Stand-in for the PullToRefresh library's PullToRefreshListView (com.handmark, not served by any registry):
// a ListView with pull-down/pull-up refresh; like the library, the list's first header row is the pull-down indicator.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        list.setVisibility(VISIBLE); // the container's XML visibility belongs to the container
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    protected void addHeaderIndicator(View indicator) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(indicator, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        getRefreshableView().addHeaderView(frame, null, false);
    }
}
