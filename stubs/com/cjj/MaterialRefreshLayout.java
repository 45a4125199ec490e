// Stand-in for MaterialRefreshLayout (com.cjj, not served by any registry): a pull-down-to-refresh container.
// Pulling its content down (when no child can scroll up) and letting go past a threshold calls onRefresh.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Unlike the library, this stub draws no header or progress circle: a pull only shifts the
 * children by half the drag, and nothing here ever calls onRefreshLoadMore.
 */
public class MaterialRefreshLayout extends FrameLayout {
    private MaterialRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownY;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        mListener = listener;
    }

    /** Starts a refresh as a completed pull-down would. */
    public void autoRefresh() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        mRefreshing = false;
    }

    /** This layout starts no load-more pull, so there is nothing to end. */
    public void finishRefreshLoadMore() {
    }

    private boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == VISIBLE && getChildAt(i).canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    private void translateChildren(float y) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !canChildScrollUp()) {
            mPulling = true;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling) {
            return false;
        }
        float dy = Math.max(0, ev.getY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                translateChildren(dy / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                translateChildren(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && dy > 70 * getResources().getDisplayMetrics().density) {
                    autoRefresh();
                }
                break;
        }
        return true;
    }
}
