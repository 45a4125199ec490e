/*
 * Builds each row in code as a bare TextView and reuses convertView when given. Which row is
 * highlighted comes from each item's click flag, so changing the selection means updating those
 * flags and calling notifyDataSetChanged.
 */
package com.gallevia.cloudplatform.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevia.cloudplatform.main.bean.DoctorMessageBean;

import java.util.List;

/**
 * The left list of the find-doctor tab: one department name a row, the selected one highlighted.
 */
public class SingleDoctorListAdapter extends BaseAdapter {
    private Context mContext;
    private List<DoctorMessageBean.InfoBean> mItems;

    public SingleDoctorListAdapter(Context context, List<DoctorMessageBean.InfoBean> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on every row here being a TextView; any other row type would throw
        // ClassCastException.
        TextView name = (TextView) convertView;
        if (name == null) {
            name = new TextView(mContext);
            name.setGravity(Gravity.CENTER);
            // Height is 48 dp converted to pixels and truncated: density 3.0 gives 144, density
            // 1.33 gives 63.
            name.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (48 * mContext.getResources().getDisplayMetrics().density)));
        }
        DoctorMessageBean.InfoBean item = mItems.get(position);
        name.setText(item.getName());
        // Both colours are set on every bind, so a recycled row never keeps the look of its
        // previous item.
        name.setTextColor(item.isClick() ? Color.parseColor("#FF772E17") : Color.parseColor("#333333"));
        name.setBackgroundColor(item.isClick() ? Color.WHITE : Color.parseColor("#F2F2F2"));
        return name;
    }
}
