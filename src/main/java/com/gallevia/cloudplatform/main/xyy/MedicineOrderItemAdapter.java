/*
 * Lists an order's MallOrderItem lines with the name and the quantity followed by the spec, and
 * shows a price column only after setIsShowPrice(true). The flag is shared by all rows, and
 * setIsShowPrice calls notifyDataSetChanged so every visible row rebinds with the new visibility.
 * A null list is treated as empty.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.pay.bean.MallOrderItem;

import java.util.List;

/**
 * 中药订单的药品列表：药名、数量和规格；划价后才显示单价
 */
public class MedicineOrderItemAdapter extends BaseAdapter {
    private List<MallOrderItem> list;
    private LayoutInflater inflater;
    /**
     * Starts false, so prices stay hidden until setIsShowPrice(true) is called.
     */
    private boolean isShowPrice = false;

    public MedicineOrderItemAdapter(Context context, List<MallOrderItem> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With a null list the count is 0, so the list view never calls getItem or getView, which
        // index the list directly.
        return list == null ? 0 : list.size();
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
            convertView = inflater.inflate(R.layout.item_medcine, null);
        }
        // Quantity and spec are joined with no separator; for example, 10 and g show as 10g.
        MallOrderItem bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getGoodsName());
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(bean.getQuantity() + bean.getSpec());
        TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
        // Visibility is set in both branches because a recycled row may still carry the state from
        // its previous binding.
        if (isShowPrice) {
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText("￥" + bean.getPrice());
        } else {
            tvPrice.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setIsShowPrice(boolean isShowPrice) {
        this.isShowPrice = isShowPrice;
        // Rebinds the visible rows so the change to the price column takes effect at once.
        notifyDataSetChanged();
    }
}
