/*
 * Lists the usable coupons and lets the user pick at most one, tracked by its position in nowPos.
 * Tapping a row's icon selects that coupon and reports its price through selCoupon. Tapping the
 * selected icon again clears the pick and calls delCoupon. Every tap redraws the list, so only the
 * picked row shows the selected icon. getNowCoupon returns the current pick for the screen to use.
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

import java.util.List;

public class CanUsedCouponAdapter extends BaseAdapter {

    private List<MallCoupon> list;
    private LayoutInflater inflater;

    /**
     * -1 means nothing is picked; any other value is an index into list.
     */
    private int nowPos = -1;
    private CouponCallback couponCallback;

    public CanUsedCouponAdapter(Context mContext, List<MallCoupon> list, CouponCallback couponCallback) {
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        this.couponCallback = couponCallback;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MallCoupon bean = (MallCoupon) getItem(position);
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_canusedcoupon, null);
            vh = new ViewHolder();
            vh.tvCoupon = (TextView) convertView.findViewById(R.id.tv_coupon);
            vh.ivCoupon = (ImageView) convertView.findViewById(R.id.iv_coupon);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Every bind sets the icon, so a recycled row never keeps the state of the row it showed
        // before.
        vh.tvCoupon.setText("可使用" + bean.getPrice() + "优惠券");
        if (nowPos == position) {
            vh.ivCoupon.setImageResource(R.mipmap.icon_choice_pre);
        } else {
            vh.ivCoupon.setImageResource(R.mipmap.icon_choice);
        }
        // The listener is rebound on every bind because a recycled view may now show a different
        // position.
        vh.ivCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nowPos == position){
                    nowPos = -1;
                    if (couponCallback != null){
                        couponCallback.delCoupon();
                    }
                } else {
                    nowPos = position;
                    if (couponCallback != null){
                        // intValue drops any fraction, so a coupon priced 5.8 is reported as 5.
                        couponCallback.selCoupon(list.get(nowPos).getPrice().intValue());
                    }
                }
                // The redraw clears the icon on the previously picked row.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public MallCoupon getNowCoupon(){
        // Returns null when nothing is picked.
        return nowPos == -1 ? null : list.get(nowPos);
    }

    /**
     * Caches the row's two views in its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvCoupon;
        ImageView ivCoupon;
    }

}
