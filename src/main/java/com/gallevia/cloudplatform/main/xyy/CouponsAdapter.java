/*
 * Inflates item_canusedcoupon only when no row is offered for reuse and refills just the label on
 * each bind; the list is held by reference, so changes show after notifyDataSetChanged.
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
 * 下单时可选的优惠券列表，一行显示“满X元，减Y元”
 */
public class CouponsAdapter extends BaseAdapter {
    private final List<MallCoupon> list;
    private final LayoutInflater inflater;

    public CouponsAdapter(Context context, List<MallCoupon> list) {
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
            convertView = inflater.inflate(R.layout.item_canusedcoupon, parent, false);
            // The icon is hidden once, at inflation; reused rows keep it hidden, since no bind
            // shows it again.
            convertView.findViewById(R.id.iv_coupon).setVisibility(View.GONE);
        }
        // Values go into the label as their string form: conditions 100 and price 20 give
        // 满100元，减20元.
        MallCoupon bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_coupon)).setText("满" + bean.getConditions() + "元，减" + bean.getPrice() + "元");
        return convertView;
    }
}
