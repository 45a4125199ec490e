/*
 * A vertical picker wheel that measures, draws and scrolls its own item views instead of hosting
 * them as children. The adapter builds item views on demand, and they are cached per index. A
 * data-set observer clears that cache and the row height, keeps the current index in range and
 * asks for a new layout. Drawing shifts the rows around the current index by mScrollOffset. Touch
 * input moves that offset through dragBy, which turns each whole row passed into a change of the
 * current item. On release the wheel settles through setCurrentItem, which reports every real
 * change to the listeners in the order they were added.
 */
package com.gallevia.cloudplatform.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.gallevia.cloudplatform.view.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: the current item sits in the middle between two lines, with
 * visibleItems rows shown in all. Dragging turns the wheel one item per item height and lets it
 * settle on the nearest item; tapping a row above or below turns the wheel to it. Every change of
 * the current item, by the user or by setCurrentItem, is reported to the changing listeners after
 * the new item has become current.
 */
public class WheelView extends View {
    /**
     * May be null; itemsCount then gives 0, and every path that builds item views checks for a
     * non-empty list first.
     */
    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    /**
     * Pixels by which the rows are drawn away from their resting place; positive moves them down.
     * After dragBy it always stays smaller than one row height.
     */
    private int mScrollOffset;
    /**
     * Where the gesture began; it is used only to decide whether the move has passed the touch
     * slop.
     */
    private float mDownY;
    /**
     * Y of the last applied move. It stays at the down point until dragging starts, so the first
     * applied step includes the slop distance.
     */
    private float mLastY;
    private boolean mDragging;
    private final int mTouchSlop;
    private final Paint mLinePaint = new Paint();
    /**
     * Passed to the adapter as the parent for inflation only; it is never attached to a window,
     * and the item views are measured, laid out and drawn by hand in onDraw.
     */
    private final FrameLayout mItemsParent;
    /**
     * Item views by adapter index. They are built once and reused until the data changes.
     */
    private final SparseArray<View> mItemViews = new SparseArray<>();
    /** Row height, measured on first use after the items changed; 0 until then. */
    private int mItemHeight;
    /**
     * Listeners are not checked for duplicates; a listener added twice hears each change twice.
     */
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    /**
     * Runs on adapter notifications and also directly from setViewAdapter. The cached views and
     * height belong to the old data, so both are dropped. The height is remeasured on next use,
     * which is why a layout is requested.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mItemViews.clear();
            mItemHeight = 0;
            // Clamping here does not go through changeCurrent, so a shrink of the list never
            // triggers a change report.
            clampCurrent();
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movement below this distance is treated as a tap, not a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mItemsParent = new FrameLayout(context);
        mLinePaint.setColor(0xFFCCCCCC);
        // A stroke one density unit wide gives the divider lines the same physical thickness on
        // every screen.
        mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    /**
     * The old adapter is unregistered so that its later notifications no longer reset this wheel.
     * The current index is only clamped, not reset to 0, so callers that want the first item must
     * call setCurrentItem(0) themselves.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mObserver.onChanged();
    }

    public void setVisibleItems(int count) {
        // The measured height is rows times row height, so a new count needs a new layout.
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Drops any partial drag offset so the wheel rests exactly on the item. The index is clamped,
     * and listeners hear only a real change.
     */
    public void setCurrentItem(int index) {
        mScrollOffset = 0;
        changeCurrent(index);
        invalidate();
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /** A shorter list keeps the current index within it, without a change report. */
    private void clampCurrent() {
        // Example: with 3 items, a current index of 5 becomes 2. With no items, max(0, min(5, -1))
        // gives 0.
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, itemsCount() - 1));
    }

    private void changeCurrent(int index) {
        int count = itemsCount();
        // On an empty list the current index stays as it is and nobody is notified.
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // The loop runs over a copy, so a listener may add listeners during the report without
            // breaking the iteration.
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private View itemView(int index) {
        View view = mItemViews.get(index);
        if (view == null) {
            // No view is reused, because convertView is null. Callers only reach this with an
            // index below itemsCount, so mAdapter is not null here.
            view = mAdapter.getItem(index, null, mItemsParent);
            mItemViews.put(index, view);
        }
        return view;
    }

    private int itemHeight() {
        // The value 0 marks the height as not yet known; the observer sets it back to 0 on every
        // data change.
        if (mItemHeight == 0) {
            mItemHeight = measureItemHeight();
        }
        return mItemHeight;
    }

    private int measureItemHeight() {
        if (itemsCount() > 0) {
            View first = itemView(0);
            // Measured unconstrained so the row takes its natural height from the first item's
            // content.
            first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (first.getMeasuredHeight() > 0) {
                return first.getMeasuredHeight();
            }
        }
        // Used when the list is empty or the first item measures 0 high, so a drag step never
        // divides by zero.
        return (int) (36 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 40 px rows with 7 visible items need 280 px plus padding; resolveSize lets the
        // parent's limits win.
        int wanted = itemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        int centerTop = (getHeight() - itemHeight) / 2;
        // One extra row is drawn on each side so that rows sliding in during a drag appear.
        // Example: 7 visible items give half 4, so indexes current-4 to current+4 are drawn,
        // skipping any outside the list.
        int half = mVisibleItems / 2 + 1;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            if (i < 0 || i >= itemsCount()) {
                continue;
            }
            View view = itemView(i);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, itemHeight);
            canvas.save();
            // Each row sits its distance from the current index times the row height above or
            // below the centre slot, plus the drag offset.
            canvas.translate(getPaddingLeft(), centerTop + (i - mCurrentItem) * itemHeight + mScrollOffset);
            view.draw(canvas);
            canvas.restore();
        }
        // These lines frame the centre slot, whose top is centerTop and whose height is one row.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to other views when the wheel is disabled or empty.
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        int itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                mDragging = false;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the vertical drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    dragBy((int) (event.getY() - mLastY), itemHeight);
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // The offset is below one row, so at most one more step is needed. Example:
                    // with 80 px rows, an offset of 50 exceeds 40, so the previous item becomes
                    // current; an offset of -30 keeps the current one.
                    int target = mCurrentItem;
                    if (mScrollOffset > itemHeight / 2) {
                        target--;
                    } else if (mScrollOffset < -itemHeight / 2) {
                        target++;
                    }
                    setCurrentItem(target);
                } else {
                    // A tap turns the wheel by the rounded number of rows between the tap and the
                    // centre. Example: view 280 px high, rows 40 px, tap at y 250 gives
                    // (250-140)/40 = 2.75, which rounds to 3 rows down. changeCurrent clamps the
                    // result at the ends.
                    setCurrentItem(mCurrentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only removes the offset. Items already passed during the
                // drag stay current.
                mScrollOffset = 0;
                invalidate();
                return true;
        }
        return true;
    }

    /** Moves the items by dy pixels (down is positive), passing whole items on to the current index. */
    private void dragBy(int dy, int itemHeight) {
        mScrollOffset += dy;
        // Integer division truncates toward zero. Example: 80 px rows and an offset of 170 give 2
        // steps; the current index goes from 5 to 3 and the offset drops to 170-160 = 10.
        int steps = mScrollOffset / itemHeight;
        if (steps != 0) {
            int before = mCurrentItem;
            changeCurrent(mCurrentItem - steps);
            // Only the rows actually moved are taken off the offset. Near an end, clamping can
            // move fewer rows than steps, and the remainder is then cleared below.
            mScrollOffset -= (before - mCurrentItem) * itemHeight;
        }
        // The first item cannot be pulled further down and the last item cannot be pushed further
        // up, so the offset is cleared at either end.
        if ((mCurrentItem == 0 && mScrollOffset > 0) || (mCurrentItem == itemsCount() - 1 && mScrollOffset < 0)) {
            mScrollOffset = 0;
        }
        invalidate();
    }
}
