/*
 * Shows a dialog with a transparent background and a spinning image. Callers post messages to a
 * Handler instead of changing the dialog directly. showWaitDialog posts 0, which starts the
 * rotation and shows the dialog. dismissWaitDialog posts 1, which dismisses it. Any exception
 * thrown while showing or dismissing is printed, not passed on.
 */
package com.gallevia.cloudplatform.common.network;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.gallevia.cloudplatform.R;

/**
 * 网络请求dialog
 */
public class WaitingDialog extends Dialog{
    /** * 旋转的等待图片 */
    private ImageView image = null;
    private Context mContext = null;
    private Handler mHandler = null;
    public WaitingDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.waiting_layout);
        setCanceledOnTouchOutside(false);
        // The back key can cancel the dialog, but touches outside it are ignored.
        setCancelable(true);
        mContext = context;
        image = (ImageView) findViewById(R.id.waiting_img);
        // The no-argument Handler is bound to the looper of the thread that runs this constructor,
        // so both messages are handled on that thread in the order they were posted. A show
        // followed at once by a dismiss runs in that order.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        try {
                            // The animation is reloaded on each show and given a linear
                            // interpolator, so the image turns at a constant rate with no easing
                            // at the start and end of each cycle.
                            Animation transformation = AnimationUtils.loadAnimation(mContext, R.anim.dialog_wait);
                            LinearInterpolator lin = new LinearInterpolator();
                            transformation.setInterpolator(lin);
                            image.startAnimation(transformation) ;
                            show();
                        }  catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }
    public void showWaitDialog() {
        mHandler.sendEmptyMessage(0);
    }
    public void dismissWaitDialog() {
        mHandler.sendEmptyMessage(1);
    }

}
