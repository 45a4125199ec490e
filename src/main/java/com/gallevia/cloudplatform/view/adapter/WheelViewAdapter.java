/*
 * Contract for supplying a wheel's rows: an item count, a view per index or for empty slots (with
 * convertView offered for reuse), and registration of data-change observers.
 */
package com.gallevia.cloudplatform.view.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

}
