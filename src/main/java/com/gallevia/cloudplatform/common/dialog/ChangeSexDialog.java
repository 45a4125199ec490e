/*
 * Choice dialog: the constructor inflates the layout and wires three text views to this listener,
 * and onClick turns one tap into at most one callback call followed by dismiss.
 */
package com.gallevia.cloudplatform.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.callback.ChangeSexCallback;

/**
 * Choice of sex: "男" or "女" goes to the callback, then the dialog closes; cancel just closes.
 */
public class ChangeSexDialog extends Dialog implements View.OnClickListener {

    private ChangeSexCallback changeSexCallback;

    public ChangeSexDialog(Activity context, ChangeSexCallback changeSexCallback) {
        super(context, R.style.Dialog_Fullscreen);
        this.changeSexCallback = changeSexCallback;
        // ARGB with alpha 0xb0 (176 of 255), so the screen behind shows through a dark, partly
        // see-through layer.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setContentView(R.layout.dialog_change_sex);
        this.setCancelable(true);
        ((TextView) findViewById(R.id.tv_man)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_woman)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only three views use this listener, so any id other than cancel and man is the woman
        // button; with a null callback a tap only closes.
        if (v.getId() != R.id.tv_cancel && changeSexCallback != null) {
            changeSexCallback.ChangeSex(v.getId() == R.id.tv_man ? "男" : "女");
        }
        dismiss();
    }
}
