/*
 * Shows a full-screen dialog with a text field for a new nickname and passes the entered text to a
 * ChangeNickNameCallback when OK is pressed. The constructor inflates the layout, fades the panel
 * in, sets how the keyboard behaves and wires the two buttons. It also makes a release above the
 * panel close the dialog. An empty entry shows a toast and keeps the dialog open; any non-empty
 * entry is returned and the dialog closes.
 */
package com.gallevia.cloudplatform.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.callback.ChangeNickNameCallback;
import com.gallevia.cloudplatform.common.utility.ToastUtility;

public class ChangeNickNamePopupWindow extends Dialog
{

    private Context mContext;
    private View parent;
    private TextView tvOk, tvCancel;
    private EditText etName;
    private LinearLayout popLayout;
    private ChangeNickNameCallback changeNicknameCallback;
    /**
     * Holds the text read when OK was last pressed; each press overwrites it.
     */
    private String name;


    public ChangeNickNamePopupWindow(Context context,  ChangeNickNameCallback changeNicknameCallback)
    {
        super(context, R.style.Dialog_Fullscreen);
        this.mContext = context;
        this.changeNicknameCallback = changeNicknameCallback;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parent = inflater.inflate(R.layout.dialog_change_nickname, null);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.getWindow().setBackgroundDrawable(dw);
        this.setContentView(parent);
        this.setCancelable(true);
        this.popLayout = (LinearLayout) findViewById(R.id.pop_layout);
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(300);
        popLayout.setAnimation(anim);
        // The keyboard starts hidden when the dialog opens. ADJUST_RESIZE shrinks the window when
        // the keyboard appears, so the field and buttons stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
        parent.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Compares the release position in parent with pop_layout's top. For a top of 600
                // px, y = 300 dismisses the dialog and y = 700 does not.
                int height = parent.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < height)
                    {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }


    private void initView()
    {
        etName = (EditText) parent.findViewById(R.id.et_name);
        tvOk = (TextView) parent.findViewById(R.id.tv_ok);
        tvCancel = (TextView) parent.findViewById(R.id.tv_cancel);
        tvOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                name = etName.getText().toString();
                // isEmpty is true for an empty field, so "" is rejected. A name made only of
                // spaces is still passed on unchanged.
                if (TextUtils.isEmpty(name))
                {
                    // Shows a message asking the user to enter a nickname and leaves the dialog
                    // open for another try.
                    ToastUtility.showToast(mContext, "请输入昵称");
                } else
                {
                    // With no callback the name is dropped, but the dialog still closes.
                    if (changeNicknameCallback != null)
                        changeNicknameCallback.ChangeNickSuccess(name);
                    dismiss();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

}
