/*
 * Builds its rows as TextViews in an inner vertical LinearLayout, with offset blank rows at each
 * end, so scrollY divided by the item height is the index of the middle item. mSelection drives
 * the text colours. The settle check and setSeletion both go through select, which reports only
 * real changes. setOffset must come before setItems, which adds the blank rows.
 */
package com.gallevia.cloudplatform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column picker: a list of texts scrolled under a fixed middle row. offset blank rows above
 * and below let the first and last items reach the middle, so the view is 2 * offset + 1 rows tall.
 * When a scroll comes to rest it settles on the nearest item; a new selection (by the user, or by
 * setSeletion once a listener is set) is reported to the OnWheelViewListener.
 */
public class MyWheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout mRows;
    private final Paint mLinePaint = new Paint();
    /**
     * The row height is 40dp, converted to pixels once, and all index and scroll arithmetic uses
     * it.
     */
    private final int mItemHeight;
    private List<String> mItems = new ArrayList<>();
    private int mOffset = 1;
    private int mSelection;
    private OnWheelViewListener mListener;
    /**
     * Scroll position seen at the previous settle check; -1 forces at least one more check.
     */
    private int mLastScrollY = -1;

    private final Runnable mSettleCheck = new Runnable() {
        @Override
        public void run() {
            // Rechecks every 50 ms until the scroll position stops changing, since a fling may
            // still be moving after the finger lifts.
            if (getScrollY() != mLastScrollY) {
                mLastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            // Rounds to the nearest item. For example, with 40px rows a scrollY of 95 gives 2.375,
            // so index 2, which snaps to 80. With no items the clamp gives 0, and select then
            // skips the listener.
            int index = Math.round(getScrollY() / (float) mItemHeight);
            index = Math.max(0, Math.min(index, mItems.size() - 1));
            smoothScrollTo(0, index * mItemHeight);
            select(index);
        }
    };

    public MyWheelView(Context context) {
        this(context, null);
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mItemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        mRows = new LinearLayout(context);
        mRows.setOrientation(LinearLayout.VERTICAL);
        addView(mRows);
        mLinePaint.setColor(0xFF83CDE6);
        mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setItems(List<String> items) {
        mItems = new ArrayList<>(items);
        mRows.removeAllViews();
        for (int i = 0; i < mOffset; i++) {
            mRows.addView(newRow(""));
        }
        for (String item : mItems) {
            mRows.addView(newRow(item));
        }
        for (int i = 0; i < mOffset; i++) {
            mRows.addView(newRow(""));
        }
        requestLayout();
        // Reapplies the kept selection index, which colours the new rows and scrolls to that
        // index.
        setSeletion(mSelection);
    }

    /** Moves the wheel to item position (an index into the items). */
    public void setSeletion(final int position) {
        select(position);
        // Posted so that the scroll happens after the pending layout, when the new rows have their
        // final heights.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * mItemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    private TextView newRow(String text) {
        TextView row = new TextView(getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
        row.setGravity(Gravity.CENTER);
        row.setTextSize(18);
        row.setText(text);
        return row;
    }

    private void select(int index) {
        // Only a change of index fires the listener, so reselecting the same item, as setItems
        // does, stays quiet.
        boolean changed = index != mSelection;
        mSelection = index;
        // Item i sits in child mOffset + i because of the leading blank rows.
        for (int i = 0; i < mItems.size(); i++) {
            ((TextView) mRows.getChildAt(mOffset + i)).setTextColor(i == index ? 0xFF0288CE : 0xFFBBBBBB);
        }
        if (changed && mListener != null && index >= 0 && index < mItems.size()) {
            mListener.onSelected(index, mItems.get(index));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, offset 1 with 40px rows gives a height of 120px.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mLastScrollY = -1;
            removeCallbacks(mSettleCheck);
            // Any earlier pending check is removed first, so only one settle check runs at a time.
            post(mSettleCheck);
        }
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Uses content coordinates, so the two lines frame the middle row wherever the wheel is
        // scrolled.
        int top = getScrollY() + mItemHeight * mOffset;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
    }
}
