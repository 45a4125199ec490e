/*
 * Adapter over a list of image URLs: each cell is an 80 dp square ImageView cropped to fill, and
 * the URL and view go to one ImageUtility shared by all cells.
 */
package com.gallevia.cloudplatform.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;

import java.util.List;

/**
 * A grid of network pictures, one square cell per URL.
 */
public class ShowImagesAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mUrls;
    private ImageUtility imageUtility;

    public ShowImagesAdapter(Context context, List<String> urls) {
        mContext = context;
        mUrls = urls;
        imageUtility = new ImageUtility(R.mipmap.ic_launcher);
    }

    @Override
    public int getCount() {
        // urls must not be null; the list is held by reference, so changes to it show after
        // notifyDataSetChanged.
        return mUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because only ImageViews are created here; a recycled view keeps its size
        // and scale type, so only the image is set again.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(mContext);
            int side = (int) (80 * mContext.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new AbsListView.LayoutParams(side, side));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageUtility.showImage(mUrls.get(position), image);
        return image;
    }
}
