/*
 * Adapter that lists MallGoodsStock specs as selectable text chips, with one chip highlighted at a
 * time. nowPos starts at 0, so the first entry is selected by default. setSelected moves the
 * highlight and redraws every row, and getNowSelected reads the entry at that index. So before
 * getNowSelected is called, the list must hold at least one entry and any index passed to
 * setSelected must lie within it.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;

import java.util.List;

public class GoodsModelAdapter extends BaseAdapter {
    private Context mContext;
    private List<MallGoodsStock> list;
    private LayoutInflater inflater;
    private int nowPos = 0;//当前选中的

    public GoodsModelAdapter(Context context, List<MallGoodsStock> list) {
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder vh;
        MallGoodsStock bean = list.get(position);
        if (v == null) {
            v = inflater.inflate(R.layout.item_goods_model, null);
            vh = new ViewHolder();
            vh.tvName = v.findViewById(R.id.tv_name);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        // The focused background with white text marks the selected row. Every other row gets the
        // plain border and primary-colour text, which also resets recycled views.
        if (nowPos == position) {
            vh.tvName.setBackgroundResource(R.drawable.bg_border_half_corner_focus);
            vh.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
        } else {
            vh.tvName.setBackgroundResource(R.drawable.bg_border_half_corner);
            vh.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        }
        // Specs longer than six characters are cut, e.g. an eight-character spec shows only its
        // first six.
        vh.tvName.setText(bean.getSpec().length() > 6 ? bean.getSpec().substring(0, 6) : bean.getSpec());
        return v;
    }

    public void setSelected(int pos) {
        nowPos = pos;
        notifyDataSetChanged();
    }

    public MallGoodsStock getNowSelected() {
        return list.get(nowPos);
    }

    class ViewHolder {
        TextView tvName;
    }
}
