/*
 * Adapter for a photo picker whose entries are image paths or URLs, where the string "local" marks
 * an add-photo slot drawn as a camera icon. The three-argument constructor appends that slot to
 * the caller's list when selection is allowed and fewer than nine entries exist. getView loads
 * http URLs only when hosted in MedicalRActivity and otherwise treats entries as local files. A
 * close icon reports its row through EmptyImageListener.onImageDel, and tapping the slot removes
 * "local" from the list and calls onEmptyImageClick, after which the owner can append images with
 * add.
 */
package com.gallevia.cloudplatform.my.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.my.MedicalRActivity;

import java.io.InputStream;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> list;
    private LayoutInflater inflater;
    private ImageUtility imageUtility;
    private EmptyImageListener mListener;
    /**
     * Stays true in the two-argument constructor, so a "local" entry already in that list acts as
     * an add slot even though none is appended.
     */
    private boolean isCanSelMore = true;

    public ImageAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        imageUtility = new ImageUtility(R.mipmap.ic_launcher);
    }

    public ImageAdapter(Context mContext, List<String> list, boolean isCanSelMore) {
        this.mContext = mContext;
        this.list = list;
        if (isCanSelMore) {
            // With 3 paths, "local" is appended (4 entries) and the flag stays true; with 9 paths
            // nothing is added and the flag becomes false, so every entry then gets a close icon.
            // The caller's own list is changed in place.
            if (list.size() < 9) {
                this.isCanSelMore = true;
                // Stops a second slot from being appended when the same list is passed to a new
                // adapter again.
                if (!list.contains("local")){
                    list.add("local");
                }
            } else {
                this.isCanSelMore = false;
            }
        } else {
            this.isCanSelMore = isCanSelMore;
        }
        inflater = LayoutInflater.from(mContext);
        // Both constructors set inflater and imageUtility, which getView uses.
        imageUtility = new ImageUtility(R.mipmap.ic_launcher);
    }

    public void addEmptyImageListener(EmptyImageListener emptyImageListener) {
        this.mListener = emptyImageListener;
    }

    @Override
    public int getCount() {
        // The count includes the "local" slot when it is present.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String imagePath = list.get(position);
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_list, null);
            vh = new ViewHolder();
            vh.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            vh.ivClose = (ImageView) convertView.findViewById(R.id.iv_close);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // setOnClickListener marks a view clickable even when passed null, so clickability is
        // reset afterwards; a recycled row then keeps no slot behaviour, and only the add-slot
        // branch below gives it a listener again.
        vh.ivImage.setOnClickListener(null);
        vh.ivImage.setClickable(false);

        // Only MedicalRActivity can show remote images; in any other host, every entry that is not
        // the slot is loaded as a file from storage.
        if (mContext instanceof MedicalRActivity) {
            if (imagePath != null && imagePath.startsWith("http")) {
                imageUtility.showImage(imagePath, vh.ivImage);
                // Remote images get no close icon, so they cannot be removed from this grid.
                vh.ivClose.setVisibility(View.GONE);
            } else {
                if (!imagePath.equals("local")) {
                    imageUtility.displayFromSDCard(imagePath, vh.ivImage);
                } else {
                    vh.ivImage.setImageResource(R.mipmap.icon_camerashow);
                }
                // the "local" add slot is the last entry of the list
                if (!isCanSelMore || !"local".equals(imagePath)) {
                    // The close icon appears for every real image, and also on a "local" entry
                    // once selection is closed, where it deletes that entry like any image.
                    vh.ivClose.setVisibility(View.VISIBLE);
                    vh.ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                // The position is captured at bind time; the owner removes that
                                // index from its data and must refresh the adapter itself.
                                mListener.onImageDel(position);
                            }
                        }
                    });
                } else {
                    vh.ivClose.setVisibility(View.GONE);
                    vh.ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The slot listener was set just above, which made the view clickable
                            // again, so this check passes for the add slot.
                            if (v.isClickable()) {
                                if (list.contains("local")) {
                                    // The slot is removed before the listener runs, and the
                                    // adapter is not notified here, so the owner has to trigger
                                    // the redraw.
                                    list.remove("local");
                                }
                                if (mListener != null) {
                                    mListener.onEmptyImageClick();
                                }
                            }
                        }
                    });
                }
            }
        } else {
            // Same rules as above, except that no entry is treated as a remote URL.
            if (!imagePath.equals("local")) {
                imageUtility.displayFromSDCard(imagePath, vh.ivImage);
            } else {
                vh.ivImage.setImageResource(R.mipmap.icon_camerashow);
            }
            if (!isCanSelMore || !"local".equals(imagePath)) {
                vh.ivClose.setVisibility(View.VISIBLE);
                vh.ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onImageDel(position);
                        }
                    }
                });
            } else {
                vh.ivClose.setVisibility(View.GONE);
                vh.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.isClickable()) {
                            if (list.contains("local")) {
                                list.remove("local");
                            }
                            if (mListener != null) {
                                mListener.onEmptyImageClick();
                            }
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Appends to the end: once the slot has been removed by a tap, a new path lands after the
     * existing images, e.g. [a, b] becomes [a, b, c].
     */
    public void add(String path) {
        list.add(path);
        notifyDataSetChanged();
    }

    /**
     * Implemented by the owner; both callbacks fire only after addEmptyImageListener has set a
     * listener.
     */
    public interface EmptyImageListener {
        void onEmptyImageClick();
        void onImageDel(int position);
    }

    class ViewHolder {
        ImageView ivImage;
        ImageView ivClose;
    }

    private Bitmap readBitmap(int resId) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = mContext.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }
}
