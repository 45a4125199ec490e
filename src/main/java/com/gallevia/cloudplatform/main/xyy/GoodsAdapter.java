/*
 * Adapter for MallGoods rows that show a thumbnail, name, content text, price and a buy button,
 * with an optional multi-select mode. When setIsShowSelect turns selection on, each row shows a
 * choice icon, and tapping it adds or removes that goods in selectGoodsList, keyed by goods id.
 * Because picks live in the map and not in the views, they survive row recycling and list
 * refreshes. The buy button hands the row's goods to the GoodsCallback when one was given. Callers
 * read the picks through getSelectGoodsList and reset them with clearSelectGoodsList.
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
import com.gallevia.cloudplatform.common.utility.WindowSizeUtil;
import com.gallevia.cloudplatform.pay.bean.MallGoods;

import java.util.HashMap;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
    private Context mContext;
    private List<MallGoods> list;
    private LayoutInflater inflater;
    private HashMap<String, MallGoods> selectGoodsList;
    private boolean isShowSelect = false;//是否展示选择按钮
    private GoodsCallback goodsCallback;

    public GoodsAdapter(Context context, List<MallGoods> list, GoodsCallback gb) {
        mContext = context;
        this.list = list;
        goodsCallback = gb;
        inflater = LayoutInflater.from(context);
        selectGoodsList = new HashMap<>();
    }

    @Override
    public boolean isEmpty() {
        // Reports a null list as empty, as well as a list with no items.
        if (list == null || (list != null && list.size() <= 0)) {
            return true;
        } else {
            return false;
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final ViewHolder vh;
        final MallGoods bean = list.get(position);
        if (v == null) {
            v = inflater.inflate(R.layout.item_goods, null);
            vh = new ViewHolder();
            vh.ivShopProduct = v.findViewById(R.id.iv_shopproduct);
            ViewGroup.LayoutParams params = vh.ivShopProduct.getLayoutParams();
            // The thumbnail is made square at one fifth of the window width, e.g. 1080 pixels
            // gives a 216 by 216 image. This size is set only when the row is first inflated.
            params.width = WindowSizeUtil.getWidth(mContext) / 5;
            params.height = WindowSizeUtil.getWidth(mContext) / 5;
            vh.ivShopProduct.setLayoutParams(params);
            vh.ivSelProduct = v.findViewById(R.id.iv_sel_product);
            vh.tvName = v.findViewById(R.id.tv_name);
            vh.tvState = v.findViewById(R.id.tv_state);
            vh.tvPrice = v.findViewById(R.id.tv_price);
            vh.tvBuy = v.findViewById(R.id.tv_buy);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        if (isShowSelect) {
            vh.ivSelProduct.setVisibility(View.VISIBLE);
            // The icon state comes from the map and not from the recycled view, so a reused row
            // shows the right mark for its new goods.
            if (selectGoodsList.containsKey(bean.getGoodsId())) {
                vh.ivSelProduct.setImageResource(R.mipmap.icon_choice_pre);
            } else {
                vh.ivSelProduct.setImageResource(R.mipmap.icon_choice);
            }
            vh.ivSelProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click sets the icon directly without a full redraw. The map entry is
                    // what later binds read.
                    if (selectGoodsList.containsKey(bean.getGoodsId())) {
                        selectGoodsList.remove("" + bean.getGoodsId());
                        vh.ivSelProduct.setImageResource(R.mipmap.icon_choice);
                    } else {
                        selectGoodsList.put(bean.getGoodsId(), bean);
                        vh.ivSelProduct.setImageResource(R.mipmap.icon_choice_pre);
                    }
                }
            });
        } else {
            // With selection mode off the icon is hidden, but entries already in the map are kept.
            vh.ivSelProduct.setVisibility(View.GONE);
        }
        ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_product);
        imageUtility.showImage(bean.getThumbnailUrl(), vh.ivShopProduct);
        vh.tvName.setText(bean.getName());
        vh.tvState.setText(bean.getContent());
        vh.tvPrice.setText("￥" + bean.getPrice());
        vh.tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsCallback != null) {
                    goodsCallback.buyGoods(bean);
                }
            }
        });
        return v;
    }

    /**
     * Switching the mode redraws all rows and does not clear earlier picks.
     */
    public void setIsShowSelect(boolean isShow) {
        isShowSelect = isShow;
        notifyDataSetChanged();
    }

    /**
     * Returns the map held by the adapter itself, so taps made later show up through it.
     */
    public HashMap<String, MallGoods> getSelectGoodsList() {
        return selectGoodsList;
    }

    public void clearSelectGoodsList() {
        // A new map replaces the old one, so a map obtained earlier from getSelectGoodsList keeps
        // its old entries.
        selectGoodsList = new HashMap<>();
        notifyDataSetChanged();
    }

    public void setList(List<MallGoods> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView ivShopProduct, ivSelProduct;
        TextView tvName, tvState, tvPrice, tvBuy;
    }
}
