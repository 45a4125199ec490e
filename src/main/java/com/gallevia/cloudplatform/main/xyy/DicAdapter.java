/*
 * Feeds a list of Dic entries into a list view with one row per entry, showing the entry's name
 * and its price after a yuan sign, and reuses rows when the view passes back a convertView.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.order.bean.Dic;

import java.util.List;

/**
 * 只读的加工/配送方式列表：名称和价格
 */
public class DicAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference, so changes made to that list show after
     * notifyDataSetChanged.
     */
    private List<Dic> list;
    private LayoutInflater inflater;

    public DicAdapter(Context context, List<Dic> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled one is given; a recycled row keeps its child
        // views and is refilled below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dic, null);
        }
        // The price text is the sign joined to whatever getPrice yields under string
        // concatenation, with no extra formatting.
        Dic bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + bean.getPrice());
        return convertView;
    }
}
