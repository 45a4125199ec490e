/*
 * Full-screen dialog for picking a day, hour and minute from a TimeWheelView and handing the
 * result to an OrderMassageCallback. The constructor inflates the layout, fades the pop_layout
 * panel in, wires the buttons and loads the day lists. It builds the wheel only after that, since
 * initDatePicker reads the days and dayIds that initData fills. Confirming joins the wheel's
 * current values into one string, reports it and dismisses; cancelling, or releasing a touch above
 * the panel, just dismisses.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.utility.TimerUtil;

import java.util.HashMap;

public class OrderMassagePopupWindow extends Dialog {

    private Activity mContext;
    private View parent;
    private TextView btnCancel, btnOk;
    private LinearLayout popLayout;
    private OrderMassageCallback orderMassageCallback;
    private TimeWheelView wheelMain;
    private String[] days, dayIds;

    public OrderMassagePopupWindow(Activity context, OrderMassageCallback callback) {
        super(context, R.style.Dialog_Fullscreen);
        this.mContext = context;
        this.orderMassageCallback = callback;
        parent = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_order_massage, null);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.getWindow().setBackgroundDrawable(dw);
        setContentView(parent);
        setCancelable(true);
        popLayout = (LinearLayout) findViewById(R.id.pop_layout);
        // The panel fades from fully transparent to opaque over 300 ms.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300);
        popLayout.setAnimation(anim);
        initView();
        initData();
        wheelMain = new TimeWheelView(mContext, parent);
        wheelMain.initDatePicker(days, dayIds);

        // 点击弹出区域上方时关闭
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top edge is the cutoff: with the top at 400, a release at y 100
                // dismisses and a release at y 500 does not.
                int height = parent.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true keeps this listener receiving the gesture, so its ACTION_UP
                // arrives here.
                return true;
            }
        });
    }

    private void initView() {
        btnCancel = (TextView) parent.findViewById(R.id.btn_cancel);
        btnOk = (TextView) parent.findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins day, space, hour, colon and minute; a day D with hour 9 and minute 30
                // gives "D 9:30".
                String fastTime = wheelMain.getmCurrentDay() + " " + wheelMain.getmCurrentHour() + ":" + wheelMain.getmCurrentMinus();
                if (orderMassageCallback != null) {
                    orderMassageCallback.OrderMassageSuccess(fastTime);
                }
                dismiss();
            }
        });
    }

    private void initData() {
        // Asks TimerUtil for 365 days and takes its two arrays under the keys days and dayIds;
        // both feed the wheel's initDatePicker.
        HashMap<String, String[]> infoMap = TimerUtil.getDays(365);
        days = infoMap.get("days");
        dayIds = infoMap.get("dayIds");
    }
}
