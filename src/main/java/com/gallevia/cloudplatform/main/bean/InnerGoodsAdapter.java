/*
 * Lists goods on the health-result screen, with a Glide-loaded thumbnail, the name, the
 * description and the price in each row. Each row has three actions. Tapping the row body opens
 * the goods detail screen with the goods id and the shop category level. The cart and buy buttons
 * hand that row's goods object back to the owning FreeHealthResultActivity through toGoodsCar and
 * toGoodsBuy. The adapter holds that activity type rather than a plain context, which is what lets
 * the buttons call those two methods.
 */
package com.gallevia.cloudplatform.main.bean;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.CategotyTypeEnum;
import com.gallevia.cloudplatform.main.FreeHealthResultActivity;
import com.gallevia.cloudplatform.main.XYYZ_GoodsDetailActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class InnerGoodsAdapter extends BaseAdapter {
    private FreeHealthResultActivity mContext=null;
    private ArrayList<InnerHealthResultBean.InnerGood> mItems=null;

    public InnerGoodsAdapter(FreeHealthResultActivity contxt,ArrayList<InnerHealthResultBean.InnerGood> items)
    {
        super();
        mContext = contxt;
        mItems=items;
    }
    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The row's goods object is captured as final so all three click listeners below act on
        // this row's goods.
        final InnerHealthResultBean.InnerGood info = mItems.get(i);
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_inner_goodslist, null);
        View whole = convertView.findViewById(R.id.moreinfo_detaul);
        ImageView image = (ImageView)convertView.findViewById(R.id.good_head);
        TextView igood_name=(TextView)convertView.findViewById(R.id.igood_name);
        TextView igood_content=(TextView)convertView.findViewById(R.id.igood_content);
        TextView igood_price=(TextView)convertView.findViewById(R.id.igood_price);
        Button igood_innershopcar=(Button)convertView.findViewById(R.id.igood_innershopcar);
        Button igood_innerbuy=(Button)convertView.findViewById(R.id.igood_innerbuy);

        igood_name.setText(info.getName());
        igood_content.setText(info.getContent());
        // The price is joined to the currency sign by string concatenation, so it appears exactly
        // as the getter's value converts to text.
        igood_price.setText("￥"+info.getPrice());
        // Glide shows the launcher icon until the thumbnail arrives, then scales the image to fit
        // inside the view.
        Glide.with(mContext).load(info.getThumbnailUrl()).placeholder(R.mipmap.ic_launcher).fitCenter().into(image);
        whole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(mContext, XYYZ_GoodsDetailActivity.class);
                mIntent.putExtra("id", info.getGoodsId());
                // The detail screen receives two extras: the goods id under "id" and the shop
                // category level under "type".
                mIntent.putExtra("type", CategotyTypeEnum.CLASS_SHOP.getLevel());
                mContext.startActivity(mIntent);
            }
        });

        igood_innershopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              mContext.toGoodsCar(info);
            }
        });


        igood_innerbuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.toGoodsBuy(info);
            }
        });



        return convertView;
    }
}
