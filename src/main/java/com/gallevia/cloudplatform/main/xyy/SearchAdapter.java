/*
 * Shows each keyword as one row of the platform's single-line layout, backed directly by the list
 * handed to the constructor.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * 搜索记录列表：一行一个关键字；clear 清空传入的列表本身
 */
public class SearchAdapter extends ArrayAdapter<String> {

    public SearchAdapter(Context context, ArrayList<String> keyWords) {
        super(context, android.R.layout.simple_list_item_1, keyWords);
    }
}
