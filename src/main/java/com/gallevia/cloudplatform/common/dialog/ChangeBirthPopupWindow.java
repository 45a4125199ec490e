/*
 * Shows a full-screen dialog with date wheels built from a list of years and the twelve month
 * numbers, and returns the picked values as one hyphen-joined string through a
 * ChangeBirthCallback. The constructor inflates the layout, fades the popup panel in, wires the
 * buttons and fills the year and month arrays. Only then does it create the TimeWheelView, because
 * initDatePicker needs those arrays. Cancelling, or releasing a touch above the panel, closes the
 * dialog without calling back.
 */
package com.gallevia.cloudplatform.common.dialog;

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
import com.gallevia.cloudplatform.common.callback.ChangeBirthCallback;
import com.gallevia.cloudplatform.common.utility.TimerUtil;
import com.gallevia.cloudplatform.view.wheelview.TimeWheelView;

public class ChangeBirthPopupWindow extends Dialog {
    private Activity mContext;
    private View parent;
    private TimeWheelView wheelMain;
    private TextView btnCancel, btnOk;
    private LinearLayout popLayout;
    private String[] years;
    private String[] months;

    private ChangeBirthCallback changeBirthCallback;


    public ChangeBirthPopupWindow(Activity context, ChangeBirthCallback changeBirthCallback) {
        super(context, R.style.Dialog_Fullscreen);
        this.mContext = context;
        this.changeBirthCallback = changeBirthCallback;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parent = inflater.inflate(R.layout.dialog_change_birth, null);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.getWindow().setBackgroundDrawable(dw);
        this.setContentView(parent);
        this.setCancelable(true);
        // findViewById on the dialog only finds views after setContentView, so this lookup must
        // stay below it.
        this.popLayout = (LinearLayout) findViewById(R.id.pop_layout);
        // Fades the panel from fully transparent to opaque over 300 ms when it is first shown.
        AlphaAnimation anim = new AlphaAnimation(0,1);
        anim.setDuration(300);
        popLayout.setAnimation(anim);
        initView();
        // initData must run before initDatePicker; otherwise years and months are still null when
        // they are passed in.
        initData();
        wheelMain = new TimeWheelView(mContext, parent);
        // The same years array is passed as both the first and second argument, so both offer the
        // same choices.
        wheelMain.initDatePicker(years,years,months,true);
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release above pop_layout's top edge dismisses the dialog. Touches lower down
                // do nothing here, and all of them are consumed.
                int height = parent.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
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
                // The three wheel values are joined with hyphens, so values a, b and c give the
                // string "a-b-c".
                String  birth = wheelMain.getmCurrentDay()+"-"
                        +wheelMain.getmCurrentHour()+"-"
                        +wheelMain.getmCurrentMinus();
                if (changeBirthCallback != null)
                    changeBirthCallback.ChangeBirthSuccess(birth);
                dismiss();
            }
        });
    }

    private void initData() {
        // The year list comes from TimerUtil.getYear(50). Months are the strings 1 to 12 without
        // leading zeros.
        years = TimerUtil.getYear(50);
        months = new String[]{"1","2","3","4","5","6","7","8","9","10","11","12"};
    }
}
