/*
 * Lists MallCategory names in a unit row layout; setList swaps in a whole new list and refreshes
 * the view.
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
 * 药品单位列表
 */
public class UnitTypeAdapter extends BaseAdapter {
    private List<MallCategory> list;
    private LayoutInflater inflater;

    public UnitTypeAdapter(Context context, List<MallCategory> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reads the current list on every call, so after setList the count follows the new list.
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
            // A row is inflated only when nothing is recycled; a reused row just gets its text
            // replaced.
            convertView = inflater.inflate(R.layout.item_unit_type, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
        return convertView;
    }

    public void setList(List<MallCategory> list) {
        // Replaces the reference without copying, so later changes to the passed list show up on
        // the next refresh.
        this.list = list;
        notifyDataSetChanged();
    }
}
