/*
 * Adapts a list of Dic entries into rows that show a name and a ￥-prefixed price, with at most one
 * row marked as selected. The selected index lives in nowPos, where -1 means none. setNowPos
 * toggles it and redraws, getView colors the matching row and shows its check image, and getPreFee
 * turns the selection into a fee. Rows are recycled through a ViewHolder held in the view tag.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.order.bean.Dic;

import java.util.List;

public class SecondDicAdapter extends BaseAdapter {

    private Context mContext;
    private List<Dic> list;
    private LayoutInflater inflater;
    /**
     * Starts at -1, so no row is selected and getPreFee returns 0 until setNowPos is called.
     */
    private int nowPos = -1;

    public SecondDicAdapter(Context context, List<Dic> listData) {
        this.mContext = context;
        this.list = listData;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Dic bean = (Dic)getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_second_dic, null);
            holder = new ViewHolder();
            holder.flType = (FrameLayout) convertView.findViewById(R.id.fl_type);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.ivSel = (ImageView) convertView.findViewById(R.id.iv_sel);
            holder.tvLine = (TextView) convertView.findViewById(R.id.tv_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(bean.getName());
        holder.tvPrice.setText("￥" + bean.getPrice());
        // Both branches set the text color, background and image visibility, because a recycled
        // view may still carry the other state.
        if (nowPos == position) {
            holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            holder.flType.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            holder.ivSel.setVisibility(View.VISIBLE);
        } else {
            holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
            holder.flType.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            holder.ivSel.setVisibility(View.GONE);
        }
        // The divider is hidden only on the last row; with 3 items, position 2 hides it while
        // positions 0 and 1 show it.
        if (position == list.size() - 1) {
            holder.tvLine.setVisibility(View.GONE);
        } else {
            holder.tvLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setList(List<Dic> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Tapping the selected row again clears it: with nowPos at 2, setNowPos(2) gives -1 and
     * setNowPos(4) gives 4.
     */
    public void setNowPos(int nowPos) {
        if (this.nowPos == nowPos) {
            this.nowPos = -1;
        } else {
            this.nowPos = nowPos;
        }
        notifyDataSetChanged();
    }

    public int getNowPos() {
        return nowPos;
    }

    /**
     * Reads the price of the selected Dic, so nowPos must still be a valid index into the current
     * list; setList does not reset it.
     */
    public double getPreFee() {
        double typeFee = 0;
        if (nowPos != -1) {
            // The full price is used, fractional part included. With no selection the
            // fee is 0.
            typeFee = list.get(nowPos).getPrice().doubleValue();
        }
        return typeFee;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvPrice;
        ImageView ivSel;
        TextView tvLine;
        FrameLayout flType;
    }
}
