/*
 * Binds ShopTracess entries to rows showing the station text and the time. Both are colored with
 * the primary color when the entry reports isHead, and black otherwise. The Context is kept so
 * those color resources can be resolved when a row is bound.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;

import java.util.List;

/**
 * 物流轨迹列表：站点与时间，最新一条（head）以主题色突出
 */
public class ShopTraceAdapter extends BaseAdapter {
    private final List<ShopTracess> list;
    private final LayoutInflater inflater;
    /**
     * Used only to reach getResources for the row colors in getView.
     */
    private final Context mContext;

    public ShopTraceAdapter(Context context, List<ShopTracess> list) {
        mContext = context;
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
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the row's XML layout parameters without
            // attaching the row here.
            convertView = inflater.inflate(R.layout.item_shop_trace, parent, false);
        }
        ShopTracess bean = list.get(position);
        TextView tvStation = (TextView) convertView.findViewById(R.id.tv_station);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        tvStation.setText(bean.getAcceptStation());
        tvTime.setText(bean.getAcceptTime());
        // The color is set on every bind, not only for the head entry, because a reused row could
        // otherwise keep the primary color from an earlier head entry.
        int color = mContext.getResources().getColor(bean.isHead() ? R.color.colorPrimary : R.color.colorBlack);
        tvStation.setTextColor(color);
        tvTime.setTextColor(color);
        return convertView;
    }
}
