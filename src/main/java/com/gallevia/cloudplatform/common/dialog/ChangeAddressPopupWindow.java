/*
 * Shows a full-screen dialog with cascading province, city and district wheels, filled from the
 * WheelDate singleton's data, and hands the chosen address back through a ChangeAddressCallback.
 * The constructor inflates the layout, wires the cancel and confirm buttons in initView, and then
 * builds the ProvinceWheelView over the same inflated view. Confirming reads the wheel's result
 * text and city code, passes both to the callback and dismisses. Cancelling, or releasing a touch
 * above the popup panel, closes the dialog without calling back.
 */
package com.gallevia.cloudplatform.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.callback.ChangeAddressCallback;
import com.gallevia.cloudplatform.view.wheelview.ProvinceWheelView;
import com.gallevia.cloudplatform.view.wheelview.WheelDate;

import java.util.Map;

public class ChangeAddressPopupWindow extends Dialog {

    private Activity mContext;
    private View parent;
    private ProvinceWheelView wheelMain;
    private TextView btnCancel, btnOk;
    /**
     * These arrays and maps are read from the WheelDate singleton when the instance is created,
     * before the constructor body runs, and are passed unchanged to initDatePicker.
     */
    protected String[] mProvinceDatas = WheelDate.getInstance().getmProvinceDatas();
    protected String[] mProvinceIds = WheelDate.getInstance().getmProvinceIds();
    protected Map<String, String[]> mCitisDatasMap = WheelDate.getInstance().getmCitisDatasMap();
    protected Map<String, String[]> mDistrictDatasMap = WheelDate.getInstance().getmDistrictDatasMap();
    protected Map<String, String> mZipcodeDatasMap = WheelDate.getInstance().getmZipcodeDatasMap();

    private ChangeAddressCallback changeAddressCallback;


    public ChangeAddressPopupWindow(Activity context, ChangeAddressCallback changeAddressCallback) {
        super(context, R.style.Dialog_Fullscreen);
        this.mContext = context;
        this.changeAddressCallback = changeAddressCallback;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parent = inflater.inflate(R.layout.activity_wheelview, null);
        // 0xb0000000 is black with alpha 0xb0 (176 of 255), so the area around the panel is dimmed
        // to about 69% opacity rather than hidden.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.getWindow().setBackgroundDrawable(dw);
        this.setContentView(parent);
        this.setCancelable(true);
        initView();
        // initView runs before wheelMain is assigned. This works because the confirm listener only
        // reads wheelMain when it is clicked, after the constructor has finished.
        wheelMain = new ProvinceWheelView(context, parent);
        wheelMain.initDatePicker(mProvinceDatas, mProvinceIds, mCitisDatasMap, mDistrictDatasMap, mZipcodeDatasMap);
        parent.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A touch's y in parent is compared with pop_layout's top edge. With the top at
                // 800 px, releasing at y = 500 dismisses the dialog and releasing at y = 900 does
                // not.
                int height = parent.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < height)
                    {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the backdrop, including the
                // ones that do not dismiss.
                return true;
            }
        });

    }

    private void initView()
    {
        btnCancel = (TextView) parent.findViewById(R.id.btn_cancel);
        btnOk = (TextView) parent.findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String result = wheelMain.getResult();
                String cityId = wheelMain.getCityCode();
                // The callback may be null; in that case the wheel is still read and the dialog
                // still closes.
                if (changeAddressCallback != null)
                    changeAddressCallback.ChangeAddressSuccess(result, cityId);
                dismiss();
            }
        });
    }


}
