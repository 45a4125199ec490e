/*
 * Renders tab titles from a string list and marks the tab at nowPos with the primary color and a
 * visible underline. Callers move the mark with setNowPos, which redraws all tabs.
 */
package com.gallevia.cloudplatform.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;

import java.util.List;

/**
 * 订单状态标签栏：当前选中的标签高亮
 */
public class TitleAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> list;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first tab is marked before any selection. A value outside the list marks
     * no tab.
     */
    private int nowPos = 0;

    public TitleAdapter(Context context, List<String> list) {
        this.mContext = context;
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
            convertView = inflater.inflate(R.layout.item_order_title, null);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        View line = convertView.findViewById(R.id.tv_line);
        tvTitle.setText(list.get(position));
        // Both branches set the color and the underline, because a recycled row may still carry
        // the previous tab's state.
        if (position == nowPos) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            line.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
            // INVISIBLE rather than GONE keeps the underline's space, so unmarked tabs keep the
            // same height.
            line.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public void setNowPos(int nowPos) {
        this.nowPos = nowPos;
        notifyDataSetChanged();
    }
}
