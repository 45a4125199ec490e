/*
 * Shows a gender picker dialog and reports the choice through a GenderCallback. Each showGender
 * call inflates dialog_gender, builds a new Dialog with dialog_style and stores it in the dialog
 * field, so the click handlers dismiss whichever dialog was shown last. The tv_man view reports
 * "1" and the tv_woman view reports "3". Both skip the callback when it is null and then close the
 * dialog.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.gallevia.cloudplatform.R;

public class GenderPopupWindow {
    Dialog dialog;
    private Context mContext;
    private GenderCallback genderCallback;
    private ImageView btnMan, btnWoMan;

    public GenderPopupWindow(Context context, GenderCallback ga) {
        mContext = context;
        genderCallback = ga;
    }

    public void showGender() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_gender, null);
        dialog = new Dialog(mContext, R.style.dialog_style);
        btnMan = v.findViewById(R.id.tv_man);
        btnWoMan = v.findViewById(R.id.tv_woman);
        btnMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (genderCallback != null) {
                    genderCallback.selGenderSuccess("1");
                }
                dialog.dismiss();
            }
        });
        btnWoMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (genderCallback != null) {
                    genderCallback.selGenderSuccess("3");
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }
}
