// Stand-in for the PullToRefresh library's PullToRefreshGridView (com.handmark, not served by any registry):
// a GridView with pull-down/pull-up refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView grid = new GridView(context, attrs);
        grid.setVisibility(VISIBLE); // the container's XML visibility belongs to the container
        grid.setId(android.R.id.list);
        return grid;
    }
}
