/*
 * Supplies wheel rows from a fixed array. It reuses a TextView passed in as convertView or builds
 * a centred, padded row. Indexes outside the array and empty slots get blank text.
 */
package com.gallevia.cloudplatform.view.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: each item is shown as its toString() text, centred in one row.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private final Context mContext;
    private final T[] mItems;

    public ArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as zero items.
        return mItems == null ? 0 : mItems.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A convert view that is not a TextView is ignored, and a new row is built instead.
        TextView text = convertView instanceof TextView ? (TextView) convertView : newRow();
        // String.valueOf turns a null element into the text null instead of throwing.
        text.setText(index >= 0 && index < getItemsCount() ? String.valueOf(mItems[index]) : "");
        return text;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : newRow();
        text.setText("");
        return text;
    }

    private TextView newRow() {
        TextView text = new TextView(mContext);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(16);
        text.setTextColor(0xFF333333);
        // The 8dp vertical padding is converted to pixels, and together with the text size it sets
        // the row height.
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        text.setPadding(0, pad, 0, pad);
        return text;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
