/*
 * Adapts a list of MallCategory items for an AdapterView, drawing each row as a thumbnail image
 * plus the category name. getView reuses recycled row views through a ViewHolder stored in the
 * view's tag, so findViewById runs only when a row is first inflated. setList swaps the backing
 * list and calls notifyDataSetChanged so that the view redraws from the new data.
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

public class MassageCatAdapter extends BaseAdapter {

    private Context mContext;
    private List<MallCategory> list;
    private LayoutInflater inflater;
    private int nowPos = 0;
    private MassageCatItemCallback massageCatItemCallback;

    public MassageCatAdapter(Context context, List<MallCategory> listData) {
        this.mContext = context;
        this.list = listData;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null; a null list throws here.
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
        final MallCategory bean = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_massage_cat, null);
            holder = new ViewHolder();
            holder.ivShows = (ImageView) convertView.findViewById(R.id.iv_shows);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new ImageUtility, given a mipmap resource, is created on every bind and loads the
        // thumbnail URL into the reused image view.
        ImageUtility asyncImages = new ImageUtility(R.mipmap.mr_product);
        asyncImages.showImage(bean.getThumbnailUrl(), holder.ivShows);
        holder.tvName.setText(bean.getName());

        return convertView;
    }

    public void setList(List<MallCategory> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView ivShows;
        TextView tvName;
    }
}
