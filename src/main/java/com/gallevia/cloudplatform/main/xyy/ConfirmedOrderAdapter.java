/*
 * Adapter that shows a list of MallCart entries as read-only order rows in a list widget. getView
 * inflates item_confirm_order only when no recycled view is passed in, keeps the child views in a
 * ViewHolder stored as the view's tag, and then fills the image, name, spec, price and count from
 * the cart entry at that position. setList swaps the backing list and redraws. The list must stay
 * non-null because getCount and getView read it directly.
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

public class ConfirmedOrderAdapter extends BaseAdapter {
    private Context mContext;
    private List<MallCart> list;
    private LayoutInflater inflater;

    public ConfirmedOrderAdapter(Context context, List<MallCart> list) {
        mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder vh;
        final MallCart bean = list.get(position);
        if (v == null) {
            // Inflated without a parent, so the layout parameters on the row's root element are
            // not taken from the list.
            v = inflater.inflate(R.layout.item_confirm_order, null);
            vh = new ViewHolder();
            vh.ivGoods = v.findViewById(R.id.iv_goods);
            vh.tvName = v.findViewById(R.id.tv_name);
            vh.tvSpec = v.findViewById(R.id.tv_spec);
            vh.tvPrice = v.findViewById(R.id.tv_price);
            vh.tvNum = v.findViewById(R.id.tv_num);
            vh.tvComment = v.findViewById(R.id.et_comment);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        // A new loader is built on every bind, with mr_product as its default image.
        ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_product);
        imageUtility.showImage(bean.getGoodsImg(), vh.ivGoods);
        vh.tvName.setText(bean.getGoodsName());
        vh.tvSpec.setText("类型：" + bean.getSpec());
        vh.tvPrice.setText("￥" + bean.getPrice());
        vh.tvNum.setText("X" + bean.getCount());
        // The comment field in this layout is hidden on every bind, whether the row view is new or
        // recycled.
        vh.tvComment.setVisibility(View.GONE);
        return v;
    }

    public void setList(List<MallCart> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView ivGoods;
        TextView tvName, tvSpec, tvPrice, tvNum, tvComment;
    }
}
