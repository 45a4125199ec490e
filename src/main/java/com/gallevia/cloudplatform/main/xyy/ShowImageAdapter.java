/*
 * Fills a grid with square images, one per address string. Each ImageView is built in code rather
 * than inflated from a layout. Each cell is a quarter of the window width on a side and
 * center-cropped, and ImageUtility loads the image into it.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.utility.WindowSizeUtil;

import java.util.List;

/**
 * 订单图片的网格：一格一张方形图片（屏宽的 1/4）
 */
public class ShowImageAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> list;
    private final ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_product);

    public ShowImageAdapter(Context context, List<String> list) {
        mContext = context;
        this.list = list;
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
        // convertView is either null or an ImageView this adapter built earlier, so the cast holds
        // for a grid fed only by this adapter.
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            // The size is computed only for a new view; for example, a width of 1080 gives 270 by
            // 270 cells, and recycled views keep the size they were built with.
            int size = WindowSizeUtil.getWidth(mContext) / 4;
            iv = new ImageView(mContext);
            // AbsListView.LayoutParams is the parameter type a grid expects for its children.
            iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Runs for new and recycled views alike, so a reused cell shows its new image.
        imageUtility.showImage(list.get(position), iv);
        return iv;
    }
}
