/*
 * Exposes one page of a shared category list as a grid adapter. Each position is offset by
 * pageIndex times pageSize into the full list, and each cell shows the category thumbnail through
 * ImageUtility and its name. One instance per page can share the same list.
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

/**
 * 分类菜单的一页：从整个分类列表中取第 pageIndex 页（每页 pageSize 个），显示图标和名称
 */
public class MenuGridViewAdpter extends BaseAdapter {
    private final List<MallCategory> list;
    private final int pageIndex;
    private final int pageSize;
    private final LayoutInflater inflater;
    private final ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_product);

    public MenuGridViewAdpter(Context context, List<MallCategory> list, int pageIndex, int pageSize) {
        this.list = list;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The last page may be partial: with 10 categories and pageSize 8, page 0 gives min(8, 10)
        // = 8 and page 1 gives min(8, 2) = 2. pageIndex has to name a page that starts inside the
        // list, so that the difference stays positive.
        return Math.min(pageSize, list.size() - pageIndex * pageSize);
    }

    @Override
    public Object getItem(int position) {
        // Maps the page-local position into the full list; for example, position 1 on page 1 with
        // pageSize 8 reads index 9.
        return list.get(position + pageIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index in the full list, so the same position has different ids on
        // different pages.
        return position + pageIndex * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the cell's XML layout parameters
            // without adding the cell to the grid here.
            convertView = inflater.inflate(R.layout.item_massage_cat, parent, false);
        }
        // Goes through getItem so the page offset is applied in one place.
        MallCategory bean = (MallCategory) getItem(position);
        imageUtility.showImage(bean.getThumbnailUrl(), (ImageView) convertView.findViewById(R.id.iv_shows));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
        return convertView;
    }
}
