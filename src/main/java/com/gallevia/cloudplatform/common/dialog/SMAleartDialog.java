/*
 * Shows a centred alert with a title, a message and two buttons, built through the static
 * showSMAleartDialog helper. The constructor loads the layout on a transparent window, looks up
 * the views and sets the outer panel's width. The helper then fills in the texts, shows the dialog
 * and attaches listeners that call the supplied SMAleartDialogClick and then dismiss.
 */
package com.gallevia.cloudplatform.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;

public class SMAleartDialog extends Dialog
{
    private LinearLayout linAll;
    private TextView vTitle; // 标题
    private TextView vContent; // 文本内容
    private LinearLayout linMid;
    private Button btnSure; // 确定按钮
    private Button btnCancel; // 取消按钮
    private Context context;

    public SMAleartDialog(Context context)
    {
        // Uses the device-default dialog theme without an action bar. The transparent background
        // lets the layout draw its own frame.
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_alert);
        setCancelable(true);
        getWindow().setGravity(Gravity.CENTER);
        linAll = (LinearLayout) findViewById(R.id.linAll);
        vTitle = (TextView) findViewById(R.id.vTitle);
        vContent = (TextView) findViewById(R.id.vContent);
        btnSure = (Button) findViewById(R.id.btnSure);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        linMid = (LinearLayout) findViewById(R.id.linMid);
        this.context = context;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The panel gets 90% of the display width; on a 1080 px wide display that is 972 px.
        int width = wm.getDefaultDisplay().getWidth();//获取当前设备宽度
        ViewGroup.LayoutParams params= linAll.getLayoutParams();
        params.width = (int)(width*0.9);
    }

    // 可用方法
    private void setCustomContent(View v)
    {
        vContent.setVisibility(View.GONE);
        linMid.addView(v);
    }

    private void setBtnSure(String text)
    {
        btnSure.setText(text);
    }

    private void setBtnCancel(String text)
    {
        btnCancel.setText(text);
    }

    private void setMBDialogTitle(String text)
    {
        vTitle.setText(text);
    }

    private void setMBDialogContent(String text)
    {
        vContent.setText(text);
    }

    private Button getSureButton()
    {
        return btnSure;
    }

    private Button getCancelButton()
    {
        return btnCancel;
    }

    /**
     * Receives the two button presses. leftClick is tied to the sure button and rightClick to the
     * cancel button.
     */
    public interface SMAleartDialogClick
    {
        void leftClick();

        void rightClick();
    }

    /**
     * dialogClick must not be null, because both listeners call it without a check. The dialog can
     * still be cancelled with back, and closing it that way calls neither method.
     */
    public static void showSMAleartDialog(Context context, String title, String content, String sureText, String cancelText, final SMAleartDialogClick dialogClick)
    {
        final SMAleartDialog dialog = new SMAleartDialog(context);
        dialog.setBtnCancel(cancelText);
        dialog.setBtnSure(sureText);
        dialog.setMBDialogTitle(title);
        dialog.setMBDialogContent(content);
        dialog.show();
        // Listeners are attached right after show. Each calls its callback first and then
        // dismisses, so the dialog is still open while the callback runs.
        dialog.getSureButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialogClick.leftClick();
                dialog.dismiss();
            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialogClick.rightClick();
                dialog.dismiss();
            }
        });
    }
}
