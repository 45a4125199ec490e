/*
 * Wraps a RecyclerView in the pull-to-refresh library's base view so the list can be pulled
 * vertically to refresh. The base class calls createRefreshableView to obtain the inner view,
 * which is also kept in mRefreshableView for the edge checks. Pulling from the end is never
 * allowed. Pulling from the start is allowed only when there is no adapter, the list is empty, or
 * the first item sits at its top edge.
 */
package com.gallevia.cloudplatform.main.bean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullLinearLayoutView extends PullToRefreshBase {
    private RecyclerView mRefreshableView;

    public PullLinearLayoutView(Context context) {
        super(context);
    }

    public PullLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullLinearLayoutView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullLinearLayoutView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        mRefreshableView = new RecyclerView(context, attrs);
        return mRefreshableView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }

    @Override
    protected boolean isReadyForPullStart() {
        RecyclerView recyclerView = (RecyclerView) getRefreshableView();
        android.support.v7.widget.RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();

        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        } else {
            if (getFirstVisiblePosition() == 0) {
                // At adapter position 0, the first child's top is compared with the RecyclerView's
                // own top, and pulling starts only when the child's value is not smaller.
                return mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getTop();
            }
        }
        return false;
    }

    private int getFirstVisiblePosition() {

        View firstVisibleChild = mRefreshableView.getChildAt(0);

        if (firstVisibleChild != null) {
            return mRefreshableView.getChildAdapterPosition(firstVisibleChild);
        }

        // A result of -1 means no child is laid out. Since -1 never equals 0, isReadyForPullStart
        // then returns false.
        return -1;

    }
}
