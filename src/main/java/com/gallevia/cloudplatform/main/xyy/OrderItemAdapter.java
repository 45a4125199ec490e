/*
 * Adapts a list of MallOrderItem for display, one row per ordered good with its image, name, spec,
 * price and quantity, plus an optional rating-and-comment area. When showComment is on, the rating
 * bar and the comment box write straight back into the row's MallOrderItem, so getList returns the
 * items with the user's score and text filled in. Rows are recycled through a ViewHolder kept in
 * the view tag, which is why the listeners are rebound on every getView call.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.pay.bean.MallOrderItem;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<MallOrderItem> list;
    private LayoutInflater inflater;
    /**
     * Off by default. setShowComment changes it without calling notifyDataSetChanged, so rows
     * already bound keep their previous state until they are redrawn.
     */
    private boolean showComment;

    public OrderItemAdapter(Context context, List<MallOrderItem> listData) {
        this.mContext = context;
        this.list = listData;
        inflater = LayoutInflater.from(context);
        showComment = false;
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
        final MallOrderItem bean = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_confirm_order, null);
            holder = new ViewHolder();
            holder.ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvSpec = (TextView) convertView.findViewById(R.id.tv_spec);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            holder.llComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            holder.rbComment = (RatingBar) convertView.findViewById(R.id.rb_comment);
            holder.etComment = (EditText) convertView.findViewById(R.id.et_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageUtility asyncImages = new ImageUtility(R.mipmap.mr_product);
        asyncImages.showImage(bean.getGoodsImg(), holder.ivGoods);
        holder.tvName.setText(bean.getGoodsName());
        // Labels are built by string concatenation; for example, a quantity of 3 shows as X3.
        holder.tvSpec.setText("类型：" + bean.getSpec());
        holder.tvPrice.setText("￥" + bean.getPrice());
        holder.tvNum.setText("X" + bean.getQuantity());
        if (showComment) {
            holder.llComment.setVisibility(View.VISIBLE);
            // The listener is replaced before setRating, so the rating set just below writes into
            // this row's own bean rather than into the bean the recycled view last showed.
            holder.rbComment.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The float rating is truncated to an int, so 3.5 stars is stored as 3.
                    bean.setScore((int) rating);
                }
            });
            holder.rbComment.setRating(bean.getScore());
            // Removing the old watcher before setText stops the recycled EditText from copying
            // this row's content into the previous row's bean.
            if (holder.commentWatcher != null) {
                holder.etComment.removeTextChangedListener(holder.commentWatcher);
            }
            holder.etComment.setText(bean.getContent());
            holder.commentWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    bean.setContent(s.toString());
                }
            };
            // The watcher is added only after setText, so filling in the saved content does not
            // itself fire afterTextChanged.
            holder.etComment.addTextChangedListener(holder.commentWatcher);
        } else {
            holder.llComment.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setList(List<MallOrderItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<MallOrderItem> getList() {
        return this.list;
    }

    public void setShowComment(boolean isShow) {
        this.showComment = isShow;
    }


    class ViewHolder {
        ImageView ivGoods;
        TextView tvName;
        TextView tvSpec;
        TextView tvPrice;
        TextView tvNum;
        LinearLayout llComment;
        RatingBar rbComment;
        EditText etComment;
        /**
         * Holds the watcher currently attached to etComment, so that the next bind can detach it.
         */
        TextWatcher commentWatcher;
    }
}
