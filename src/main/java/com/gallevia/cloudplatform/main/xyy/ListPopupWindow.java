/*
 * Shows a list of strings in a full-width drop-down popup and reports the tapped row's index to a
 * caller-supplied callback. The constructor inflates the layout, binds a ListPopupAdapter, and
 * sets up sizing and outside-touch dismissal. showAsDropDown then dims the host window to half
 * alpha, and the dismiss listener sets it back to 1. The context must be an Activity, because both
 * the constructor and setBackgroundAlpha cast it to reach the window. fromPosition is plain
 * caller-owned state that the popup itself never reads.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gallevia.cloudplatform.R;

import java.util.List;

public class ListPopupWindow extends PopupWindow {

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

    public ListPopupWindow(Context context, List<String> dataList, final ListItemCallback callback) {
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
                // Only the row index is passed on; the popup stays open unless the callback
                // dismisses it.
                callback.onListItemClick(position);
            }
        });
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(mParent);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        //一定要设置此项，要不点击外部无反应
        setOutsideTouchable(true);
        // A non-null background is set together with outside touchability, so taps outside the
        // popup close it.
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
        // A fresh adapter replaces the old one rather than the old one being notified of the
        // change.
        adapter = new ListPopupAdapter(mContext, dataList);
        listView.setAdapter(adapter);
    }

    public interface ListItemCallback {
        void onListItemClick(int pos);
    }

    /**
     * 显示popupWindow
     *
     * @param parent parent
     */
    public void showAsDropDown(View parent, int xoff, int yoff) {
        // Dimming happens only through this three-argument overload; the other PopupWindow show
        // methods leave the window alpha unchanged.
        setBackgroundAlpha(0.5f);
        super.showAsDropDown(parent, xoff, yoff);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

}
