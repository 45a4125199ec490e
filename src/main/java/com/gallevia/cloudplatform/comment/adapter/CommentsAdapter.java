/*
 * Fills list rows from Comments beans: avatar, name, star score, time, type and comment text.
 * getView inflates a row only when no recycled view is passed in. It caches the row's children in
 * a ViewHolder kept as the view tag and sizes the avatar at that point, so reused rows only get
 * new data. The list is read directly, not copied.
 */
package com.gallevia.cloudplatform.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.comment.bean.Comments;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.utility.WindowSizeUtil;
import com.gallevia.cloudplatform.view.CircleImageView;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {

    private Context mContext;
    private List<Comments> list;
    private LayoutInflater inflater;

    public CommentsAdapter(Context mContext, List<Comments> list) {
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
        ViewHolder vh;
        final Comments bean = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comments, null);
            vh = new ViewHolder();
            vh.ivImage = (CircleImageView) convertView.findViewById(R.id.iv_image);
            // The avatar side is one and a half twenty-fifths of the screen width, in integer
            // steps: 1080 / 25 = 43, then 3 * 43 / 2 = 64 pixels. This runs once per inflated row,
            // not on reuse.
            int width = WindowSizeUtil.getWidth(mContext) / 25;
            int itemWidth = 3 * width / 2;
            ViewGroup.LayoutParams params = vh.ivImage.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;
            vh.ivImage.setLayoutParams(params);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            //星级评分
            vh.rtbScore = (RatingBar) convertView.findViewById(R.id.rtb_score);
            vh.tvData = (TextView) convertView.findViewById(R.id.tv_data);
            vh.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            vh.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        //加载头像
        ImageUtility imageUtility = new ImageUtility(R.mipmap.ic_launcher);
        imageUtility.showImage(bean.getAvatar(), vh.ivImage);
        //加载姓名
        vh.tvName.setText(bean.getUserName());
        //加载星级评分
        vh.rtbScore.setMax(5);
        // intValue drops the fraction, so a score of 4.6 gives progress 4 of the max 5. The time
        // line after this shows only the first ten characters of the formatted add time, and shows
        // shorter strings whole.
        vh.rtbScore.setProgress(bean.getScore().intValue());
        //加载时间
        vh.tvData.setText(bean.getFormattedAddTime().length() > 10 ? bean.getFormattedAddTime().substring(0,10) : bean.getFormattedAddTime());
        //加载类型
        vh.tvType.setText("类型："+bean.getSpec());
        //加载评论
        vh.tvComment.setText(bean.getContent());
        return convertView;
    }

    /**
     * Swaps in the caller's list reference without copying it and tells the attached view to
     * redraw.
     */
    public void setList(List<Comments> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById; it is stored as the row's tag.
     */
    class ViewHolder {
        CircleImageView ivImage;
        TextView tvName;
        //星级评分
        RatingBar rtbScore;
        TextView tvData;
        TextView tvType;
        TextView tvComment;
    }
}
