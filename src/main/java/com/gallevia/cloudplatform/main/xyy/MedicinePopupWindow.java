/*
 * Shows a list of strings in a popup sized to its content and passes the tapped row's index to a
 * callback. It builds the same layout and ListPopupAdapter as ListPopupWindow, but it does not dim
 * the host window and does not need the context to be an Activity. Taps outside close it because
 * outside touch is enabled and a background drawable is set. fromPosition is stored for callers
 * and is not read inside the class.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gallevia.cloudplatform.R;

import java.util.List;

public class MedicinePopupWindow extends PopupWindow {

    private Context mContext;
    private View mParent;
    private List<String> dataList;
    private ListPopupAdapter adapter;
    private ListItemCallback callback;
    private ListView listView;
    private int fromPosition = 0;

    public int getFromPosition() {
        return fromPosition;
    }

    public void setFromPosition(int fromPosition) {
        this.fromPosition = fromPosition;
    }

    public MedicinePopupWindow(Context context, List<String> dataList, final ListItemCallback callback) {
        super(context);
        this.mContext = context;
        this.callback = callback;
        this.dataList = dataList;
        mParent = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_list_popupwindow, null);

        listView = (ListView) mParent.findViewById(R.id.listview);
        adapter = new ListPopupAdapter(mContext, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The popup stays open after a tap; closing it is left to the callback.
                callback.onListItemClick(position);

            }
        });

        setContentView(mParent);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        //一定要设置此项，要不点击外部无反应
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
        // The old adapter is replaced with a new one built from the given list.
        adapter = new ListPopupAdapter(mContext, dataList);
        listView.setAdapter(adapter);
    }

    public interface ListItemCallback {
        void onListItemClick(int pos);
    }

}
