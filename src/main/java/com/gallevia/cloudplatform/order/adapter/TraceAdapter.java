/*
 * Binds tracking steps to item_trace rows with station text, time and a dot, caching the three
 * views in a ViewHolder stored as the row's tag. Each step's isHead flag sets one color, primary
 * or black, for all three views at once.
 */
package com.gallevia.cloudplatform.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.order.bean.TracesInfo;

import java.util.List;

/**
 * 物流轨迹列表：最新的一条（head）高亮
 */
public class TraceAdapter extends BaseAdapter {
    private Context mContext;
    private List<TracesInfo> list;
    private LayoutInflater inflater;

    public TraceAdapter(Context context, List<TracesInfo> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must not be null; unlike MedcineAdapter, there is no null check here.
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
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_trace, null);
            vh = new ViewHolder();
            vh.tvStation = (TextView) convertView.findViewById(R.id.tv_station);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            vh.ivDot = convertView.findViewById(R.id.iv_dot);
            // The holder is stored on the row so that recycled rows skip findViewById on later
            // binds.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        TracesInfo bean = list.get(position);
        vh.tvStation.setText(bean.getAcceptStation());
        vh.tvTime.setText(bean.getAcceptTime());
        // The color is set on every bind, because a recycled row may have shown the head step
        // before. The dot takes the color as its background.
        int color = mContext.getResources().getColor(bean.isHead() ? R.color.colorPrimary : R.color.colorBlack);
        vh.tvStation.setTextColor(color);
        vh.tvTime.setTextColor(color);
        vh.ivDot.setBackgroundColor(color);
        return convertView;
    }

    class ViewHolder {
        TextView tvStation;
        TextView tvTime;
        View ivDot;
    }
}
