// Stand-in for the PullToRefresh library's PullToRefreshBase (com.handmark, not served by any registry):
// a vertical container around a refreshable view with pull-down and pull-up refresh indicators.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library, this stub moves neither header nor content with the finger: a pull only
 * shows a text indicator, and a release refreshes after a fixed 60 dp of travel rather than the
 * indicator's full height.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {VERTICAL, HORIZONTAL}

    public enum AnimationStyle {ROTATE, FLIP}

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    protected final TextView mHeaderIndicator;
    protected final TextView mFooterIndicator;
    protected final FrameLayout mRefreshableViewWrapper; // the refreshable view's frame, which also holds the empty view
    private boolean mRefreshing;
    private Mode mPulling; // PULL_FROM_START or PULL_FROM_END while a gesture pulls, else null
    private float mDownY;
    private final int mTouchSlop;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * Unlike the library, no XML attributes such as ptrMode are read, so a container declared in a
     * layout stays PULL_FROM_START until setMode is called.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderIndicator = newIndicator(context);
        mFooterIndicator = newIndicator(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addHeaderIndicator(mHeaderIndicator);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterIndicator, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context);
        mMode = mode;
    }

    /**
     * animStyle is ignored here; the library uses it to pick the rotating or flipping indicator.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, mode);
    }

    private static TextView newIndicator(Context context) {
        TextView v = new TextView(context);
        v.setGravity(android.view.Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        v.setPadding(0, pad, 0, pad);
        v.setVisibility(GONE);
        return v;
    }

    /** Puts the pull-down indicator in place; list views hold it as their header row. */
    protected void addHeaderIndicator(View indicator) {
        super.addView(indicator, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullEnd();

    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Starts a refresh from the start (as a full pull-down would), if the mode allows it. */
    public final void setRefreshing() {
        setRefreshing(Mode.PULL_FROM_START);
    }

    /** Starts a refresh from the given end (PULL_FROM_START or PULL_FROM_END), if the mode allows it. */
    public final void setRefreshing(Mode from) {
        boolean start = from == Mode.PULL_FROM_START;
        if (mRefreshing || !(start ? mMode.permitsPullFromStart() : mMode.permitsPullFromEnd())) {
            return;
        }
        mRefreshing = true;
        TextView indicator = start ? mHeaderIndicator : mFooterIndicator;
        indicator.setText("正在加载...");
        indicator.setVisibility(VISIBLE);
        if (mListener != null) {
            if (start) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    /** Ends the current refresh and hides the indicators. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mPulling = null;
        mHeaderIndicator.setVisibility(GONE);
        mFooterIndicator.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mPulling = Mode.PULL_FROM_START;
                } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mPulling = Mode.PULL_FROM_END;
                }
                break;
        }
        return mPulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPulling == null) {
            return false;
        }
        boolean start = mPulling == Mode.PULL_FROM_START;
        TextView indicator = start ? mHeaderIndicator : mFooterIndicator;
        boolean farEnough = Math.abs(ev.getY() - mDownY) > indicatorThreshold();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                indicator.setVisibility(VISIBLE);
                indicator.setText(farEnough ? "松开刷新" : (start ? "下拉刷新" : "上拉加载"));
                return true;
            case MotionEvent.ACTION_UP:
                Mode from = mPulling;
                mPulling = null;
                indicator.setVisibility(GONE);
                if (farEnough) {
                    setRefreshing(from);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPulling = null;
                indicator.setVisibility(GONE);
                return true;
        }
        return true;
    }

    private float indicatorThreshold() {
        return 60 * getResources().getDisplayMetrics().density;
    }
}
