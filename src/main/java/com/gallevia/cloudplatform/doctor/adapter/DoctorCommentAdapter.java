/*
 * Shows DoctorReview items as item_doctor_comment rows, reused through a ViewHolder. The info
 * string is split into a comment and a reply. The image URL string is split into comment images
 * and reply images, and each set goes into a MyGridView backed by a new ShowImagesAdapter. Any
 * empty part hides its section. Each row also shows the avatar, nickname, formatted add time and
 * an order-type label picked from a code. setList swaps the data and redraws.
 */
package com.gallevia.cloudplatform.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.utility.WindowSizeUtil;
import com.gallevia.cloudplatform.doctor.bean.DoctorReview;
import com.gallevia.cloudplatform.view.CircleImageView;
import com.gallevia.cloudplatform.view.MyGridView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DoctorCommentAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<DoctorReview> list;
    /**
     * One formatter serves every row. The pattern gives year, month and day followed by a 24-hour
     * time, in the default locale and time zone.
     */
    private DateFormat dateFormat;
    private ImageUtility imageUtility;
    /**
     * Both lists are rebuilt on each bind that has images, and each one goes straight into a new
     * ShowImagesAdapter. Reassigning them does not change lists that earlier adapters already
     * hold.
     */
    private List<String> imageUrls, reviewImageUrls;

    public DoctorCommentAdapter(Context mContext, List<DoctorReview> list) {
        this.mContext = mContext;
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
        this.dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        this.imageUtility = new ImageUtility(0);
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
        DoctorReview bean = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_doctor_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.ivImage = (CircleImageView) convertView.findViewById(R.id.iv_image);
            // Integer steps give the avatar's side length. For example, a width of 1080 gives
            // 1080/25 = 43, then 43*3 = 129, then 129/2 = 64 px. The size is set only when a row
            // is first inflated, because a reused row already has it.
            int size = (WindowSizeUtil.getWidth(mContext) / 25) * 3 / 2;
            ViewGroup.LayoutParams params = viewHolder.ivImage.getLayoutParams();
            params.width = size;
            params.height = size;
            viewHolder.ivImage.setLayoutParams(params);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.rtbScore = (RatingBar) convertView.findViewById(R.id.rtb_score);
            viewHolder.tvData = (TextView) convertView.findViewById(R.id.tv_data);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
            viewHolder.tvReviewComment = (TextView) convertView.findViewById(R.id.tv_review_comment);
            viewHolder.gvPhoto = (MyGridView) convertView.findViewById(R.id.gv_review_photo);
            viewHolder.llTxtReview = (LinearLayout) convertView.findViewById(R.id.ll_txt_review);
            viewHolder.gvCommentPhoto = (MyGridView) convertView.findViewById(R.id.gv_comment_photo);
            viewHolder.llReview = (LinearLayout) convertView.findViewById(R.id.ll_review);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(bean.getNickName());
        imageUtility.showImage(bean.getHandImageUrl(), viewHolder.ivImage);

        // Info holds the comment and the reply, separated by "/@"
        if (!bean.getInfo().equals("")) {
            // Info without "/@" is all comment, as "Good/@" is. The +2 skips both separator
            // characters. For example, "Good/@Thanks" splits into "Good" and "Thanks".
            String info = bean.getInfo().contains("/@") ? bean.getInfo() : bean.getInfo() + "/@";
            String comment = info.substring(0, info.indexOf("/@"));
            String reviewComment = info.substring(info.indexOf("/@") + 2, info.length());
            viewHolder.tvComment.setText(comment);
            // An empty reply, as from "Good/@", hides the reply block. A non-empty reply shows it
            // again on a reused row.
            if (reviewComment.equals("")) {
                viewHolder.llTxtReview.setVisibility(View.GONE);
            } else {
                viewHolder.llTxtReview.setVisibility(View.VISIBLE);
                viewHolder.tvReviewComment.setText(reviewComment);
            }
        } else {
            viewHolder.tvComment.setText("");
            viewHolder.tvReviewComment.setText("");
            viewHolder.llTxtReview.setVisibility(View.GONE);
        }
        // Image list holds comment and reply image urls, separated by "@"; without "@" all are
        // comment images.
        if (!bean.getImageUrlList().equals("")) {
            String imageUrlList = bean.getImageUrlList().contains("@") ? bean.getImageUrlList() : bean.getImageUrlList() + "@";
            String commentImageUrl = imageUrlList.substring(0, imageUrlList.indexOf("@"));
            String reviewImageUrl = imageUrlList.substring(imageUrlList.indexOf("@") + 1, imageUrlList.length());
            if (commentImageUrl.equals("")) {
                viewHolder.gvCommentPhoto.setVisibility(View.GONE);
            } else {
                viewHolder.gvCommentPhoto.setVisibility(View.VISIBLE);
                imageUrls = new ArrayList<String>();
                // String.split drops trailing empty pieces but keeps inner ones. So "a,b," gives
                // two URLs, and "a,,b" gives three URLs with an empty one in the middle.
                String[] urls = commentImageUrl.split(",");
                for (String url : urls) {
                    imageUrls.add(url);
                }
                // A new adapter on each bind makes a recycled row's grid show this review's images
                // and not the last one's.
                viewHolder.gvCommentPhoto.setAdapter(new ShowImagesAdapter(mContext, imageUrls));
            }
            if (reviewImageUrl.equals("")) {
                viewHolder.gvPhoto.setVisibility(View.GONE);
            } else {
                viewHolder.gvPhoto.setVisibility(View.VISIBLE);
                reviewImageUrls = new ArrayList<String>();
                String[] urls = reviewImageUrl.split(",");
                for (String url : urls) {
                    reviewImageUrls.add(url);
                }
                viewHolder.gvPhoto.setAdapter(new ShowImagesAdapter(mContext, reviewImageUrls));
            }
        } else {
            // With no image string, both grids are hidden, so images from an earlier review don't
            // stay on a reused row.
            viewHolder.gvPhoto.setVisibility(View.GONE);
            viewHolder.gvCommentPhoto.setVisibility(View.GONE);
        }
        // The shared pattern formats the add time, so every row shows time in the same form.
        String time = dateFormat.format(bean.getAddTime());
        viewHolder.tvData.setText(time);
        // Type codes "0" and "1" each pick an order-source label. Any other code sets no text on
        // this call.
        if (bean.getType().equals("0")) {
            viewHolder.tvType.setText("云平台订单");
        } else if (bean.getType().equals("1")) {
            viewHolder.tvType.setText("中药到家订单");
        }
        return convertView;
    }

    class ViewHolder {
        CircleImageView ivImage;
        TextView tvName;
        RatingBar rtbScore;
        TextView tvData;
        TextView tvType;
        TextView tvComment;
        TextView tvReviewComment;
        MyGridView gvPhoto;
        LinearLayout llTxtReview;
        MyGridView gvCommentPhoto;
        LinearLayout llReview;

    }

    public void setList(List<DoctorReview> list) {
        // The new list replaces the old reference before the redraw. It must not be null, because
        // getCount calls size() on it.
        this.list = list;
        notifyDataSetChanged();
    }
}
