/*
 * Renders MallStore records into store-list rows. It fills in the store name and puts fixed
 * Chinese labels before the address and the phone, reusing rows when the list view passes back a
 * convertView.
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
 * 拿中药的门店列表：门店名、地址、电话
 */
public class MedicineMallStoreAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount reads its size on every call.
     */
    private List<MallStore> list;
    private LayoutInflater inflater;

    public MedicineMallStoreAdapter(Context context, List<MallStore> list) {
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
        // The id is just the row position, so it carries no meaning beyond this list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when nothing is recycled; a reused row keeps its views and
            // only has its text replaced.
            convertView = inflater.inflate(R.layout.item_store_list, null);
        }
        // The labels are joined by concatenation, so a null address or phone shows as the text
        // null.
        MallStore bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_store_name)).setText(bean.getStoreName());
        ((TextView) convertView.findViewById(R.id.tv_store_address)).setText("取药地址：" + bean.getAdress());
        ((TextView) convertView.findViewById(R.id.tv_store_phone)).setText("联系电话：" + bean.getPhone());
        return convertView;
    }
}
