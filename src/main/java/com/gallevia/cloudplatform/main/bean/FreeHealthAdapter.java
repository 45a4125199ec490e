/*
 * Adapts a list of health-check records for a list view: each row shows the record's name and,
 * when an add time is present, that time formatted to the minute after a fixed label. The
 * constructor keeps the given list by reference, so the count and positions follow any later
 * change to it, and each item id is simply its row position.
 */
package com.gallevia.cloudplatform.main.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class FreeHealthAdapter extends BaseAdapter {
    private List<FreeHealthBean.SingleInfo> mItems = null;
    private Context mContext=null;
    public FreeHealthAdapter(Context context,List<FreeHealthBean.SingleInfo> item)
    {
        super();
        mContext = context;
        mItems=item;
    }
    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final FreeHealthBean.SingleInfo info = mItems.get(i);
        // Every call inflates a new row, so when a record has no add time the time field keeps the
        // text the layout gives it.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_freen_healthlistitem, null);
        TextView fname = (TextView)convertView.findViewById(R.id.f_name);
        TextView ftime =(TextView)convertView.findViewById(R.id.f_time);
        fname.setText(info.getName());
        // Pattern gives four-digit year, month and day separated by dashes, then the
        // 24-hour hour and minutes after a space. Seconds are dropped.
        SimpleDateFormat simple=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if(info.getAddTime() !=null) {
            ftime.setText("体检时间：" + simple.format(info.getAddTime()));
        }
        return convertView;
    }
}
