/*
 * Lists image paths from the MediaStore and lets the user toggle a selection, capped at
 * pictureNum. onCreate loads all paths into pictures before the grid adapter exists. Each tap then
 * adds or removes a path in choicePicture, and showCount refreshes both the done label and the
 * grid's check marks. The done button returns the selection in tap order, while the back button
 * finishes with no result data.
 */
package com.gallevia.cloudplatform.my;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.album.PicturePickBean;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.utility.ToastUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to "pictureNum" pictures from the device's images, newest first. "完成" returns their local
 * paths as the ArrayList extra "choicePicture".
 */
public class PicturePickActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cap on selections, taken from the "pictureNum" extra. It is 1 when the extra is missing.
     */
    private int pictureNum;
    private final List<PicturePickBean> pictures = new ArrayList<>();
    /**
     * Chosen paths in the order they were tapped. This list itself is put into the result Intent.
     */
    private final ArrayList<String> choicePicture = new ArrayList<>();
    private TextView tvDone;
    private ImageUtility imageUtility;
    private PictureAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_pick);
        pictureNum = getIntent().getIntExtra("pictureNum", 1);
        imageUtility = new ImageUtility(R.mipmap.icon_camerashow);
        setCommonTitle("选择图片");
        findViewById(R.id.ib_comm_head_left).setOnClickListener(this);
        tvDone = getOtherTextView();
        tvDone.setOnClickListener(this);
        // Runs synchronously on the main thread before the adapter is set, so the first layout
        // already has every row.
        loadPictures();
        GridView gvPicture = (GridView) findViewById(R.id.gv_picture);
        // With no rows, for example after a null cursor, the grid shows tv_no_picture instead.
        gvPicture.setEmptyView(findViewById(R.id.tv_no_picture));
        adapter = new PictureAdapter();
        gvPicture.setAdapter(adapter);
        gvPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = pictures.get(position).getPickPath();
                // Tapping a chosen picture always deselects it, even at the cap. With pictureNum 3
                // and three already chosen, a tap on a fourth picture only shows the toast and
                // changes nothing.
                if (choicePicture.contains(path)) {
                    choicePicture.remove(path);
                } else if (choicePicture.size() >= pictureNum) {
                    ToastUtility.showToast(context, "您最多选择" + pictureNum + "张图片");
                } else {
                    choicePicture.add(path);
                }
                showCount();
            }
        });
        // Must come after setAdapter and the tvDone lookup, since showCount uses both. It starts
        // the label at "完成(0/n)".
        showCount();
    }

    /** The device's images, newest first. */
    private void loadPictures() {
        // Only the DATA column is requested, so index 0 below is the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            PicturePickBean bean = new PicturePickBean();
            bean.setPickPath(cursor.getString(0));
            pictures.add(bean);
        }
        cursor.close();
    }

    private void showCount() {
        // For example, two of five chosen shows "完成(2/5)". notifyDataSetChanged redraws every cell
        // so the check marks follow the list.
        tvDone.setText("完成(" + choicePicture.size() + "/" + pictureNum + ")");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the done button sets RESULT_OK. The back button goes straight to finish and leaves
        // the default canceled result.
        if (v.getId() == R.id.txt_comm_head_right) {
            Intent data = new Intent();
            data.putStringArrayListExtra("choicePicture", choicePicture);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_picture_pick, parent, false);
            }
            // Rows are recycled, so both the image and the check icon are set on every bind.
            // Otherwise a stale mark would carry over to another picture.
            String path = pictures.get(position).getPickPath();
            imageUtility.displayFromSDCard(path, (ImageView) convertView.findViewById(R.id.iv_picture));
            ((ImageView) convertView.findViewById(R.id.iv_check)).setImageResource(
                    choicePicture.contains(path) ? R.mipmap.icon_choice_pre : R.mipmap.icon_choice);
            return convertView;
        }
    }
}
