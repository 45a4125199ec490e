/*
 * Holds only category names, rebuilt from a MallCategory list whenever setList is called.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 二级分类列表：一行一个分类名
 */
public class TwoLevelAdapter extends ArrayAdapter<String> {

    public TwoLevelAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    public void setList(List<MallCategory> list) {
        // Clears first so repeated calls replace the rows instead of appending; ArrayAdapter
        // notifies the view on clear and on each add by default.
        clear();
        for (MallCategory category : list) {
            add(category.getName());
        }
    }
}
