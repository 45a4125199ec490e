/*
 * Shows the cart items being ordered on the confirm-order screen, read-only: image, name, spec,
 * unit price and quantity for each item. It adds no listeners. setList swaps in a new list and
 * redraws it, and getList hands back the same list for the screen to use when it submits.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;

import java.util.List;

public class ConfirmOrderAdapter extends BaseAdapter {

    private List<MallCart> list;
    private LayoutInflater inflater;
    private Context mContext;

    public ConfirmOrderAdapter(Context mContext, List<MallCart> list){
        this.mContext = mContext;
        this.list = list;

        inflater = LayoutInflater.from(mContext);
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
        // The list must be non-null, and each item supplies its own display fields.
        MallCart bean = list.get(position);
        ViewHolder vh;
        if (convertView == null){
            // Inflated with no parent; the tag below stores the holder so recycled rows skip the
            // lookups.
            convertView = inflater.inflate(R.layout.item_shop_comfirmorder, null);
            vh = new ViewHolder();
            vh.ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tvSpec = (TextView) convertView.findViewById(R.id.tv_spec);
            vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            vh.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Each bind creates a loader with the default product image as placeholder while the item
        // image loads.
        ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_product);
        imageUtility.showImage(bean.getGoodsImg(), vh.ivGoods);
        vh.tvName.setText(bean.getGoodsName());
        vh.tvSpec.setText("类型：" + bean.getSpec());
        // Shows the unit price; the quantity appears separately with an "X" prefix.
        vh.tvPrice.setText("￥" + bean.getPrice());
        vh.tvNum.setText("X" + bean.getCount());
        return convertView;

    }

    /**
     * Keeps the given list as-is rather than copying it, so later changes to it show up on the
     * next redraw.
     */
    public void setList(List<MallCart> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public List<MallCart> getList(){
        return list;
    }

    /**
     * Caches the five views of a row so getView can refill a recycled row directly.
     */
    class ViewHolder {
        ImageView ivGoods;
        TextView tvName;
        TextView tvSpec;
        TextView tvPrice;
        TextView tvNum;
    }

}
