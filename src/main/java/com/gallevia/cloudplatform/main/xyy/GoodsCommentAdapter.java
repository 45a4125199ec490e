/*
 * Adapter that lists MallGoodsReview entries as comment rows with avatar, user name, star score,
 * date, spec and text. getView inflates item_goods_comment only when no recycled view is passed
 * in, sizes the round avatar from the window width and keeps the child views in a ViewHolder tag.
 * It then rebinds every field from the review at that position. setList replaces the backing list
 * and redraws. The list must not be null because getCount reads its size.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.utility.WindowSizeUtil;
import com.gallevia.cloudplatform.pay.bean.MallGoodsReview;
import com.gallevia.cloudplatform.view.CircleImageView;

import java.util.List;

public class GoodsCommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<MallGoodsReview> list;
    private LayoutInflater inflater;

    public GoodsCommentAdapter(Context context, List<MallGoodsReview> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder vh;
        MallGoodsReview bean = list.get(position);
        if (v == null) {
            v = inflater.inflate(R.layout.item_goods_comment, null);
            vh = new ViewHolder();
            vh.ivImage = v.findViewById(R.id.iv_image);
            // Integer division runs left to right. A 1080-pixel-wide window gives 1080 / 25 = 43,
            // times 3 is 129, halved to 64 pixels per side.
            int size = WindowSizeUtil.getWidth(mContext) / 25 * 3 / 2;
            ViewGroup.LayoutParams params = vh.ivImage.getLayoutParams();
            params.width = size;
            params.height = size;
            vh.ivImage.setLayoutParams(params);
            vh.tvName = v.findViewById(R.id.tv_name);
            vh.rtbScore = v.findViewById(R.id.rtb_score);
            vh.tvData = v.findViewById(R.id.tv_data);
            vh.tvType = v.findViewById(R.id.tv_type);
            vh.tvComment = v.findViewById(R.id.tv_comment);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        // A new loader is built on every bind, with mr_user as its default image.
        ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_user);
        imageUtility.showImage(bean.getAvatar(), vh.ivImage);
        vh.tvName.setText(bean.getUserName());
        vh.rtbScore.setMax(5);
        // The bar shows the whole-number part of the score, with a maximum of five.
        vh.rtbScore.setProgress(bean.getScore().intValue());
        // Keeps at most the first ten characters of the formatted time. Shorter strings are shown
        // unchanged.
        vh.tvData.setText(bean.getFormattedAddTime().length() > 10 ? bean.getFormattedAddTime().substring(0, 10) : bean.getFormattedAddTime());
        vh.tvType.setText("类型：" + bean.getSpec());
        vh.tvComment.setText(bean.getContent());
        return v;
    }

    public void setList(List<MallGoodsReview> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        CircleImageView ivImage;
        TextView tvName, tvData, tvType, tvComment;
        RatingBar rtbScore;
    }
}
