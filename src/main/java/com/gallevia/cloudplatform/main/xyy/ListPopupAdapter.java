/*
 * Shows each string of the given list as one row of the platform's single-line text layout.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 下拉列表弹框的内容：一行一个文字
 */
public class ListPopupAdapter extends ArrayAdapter<String> {

    public ListPopupAdapter(Context context, List<String> dataList) {
        super(context, android.R.layout.simple_list_item_1, dataList);
    }
}
