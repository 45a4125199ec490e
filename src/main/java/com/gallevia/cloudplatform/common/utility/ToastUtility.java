/*
 * Shows short toasts one at a time. Each call cancels the toast held in the static field before
 * showing a new one, and cancelToast hides the current one. The application context is used, so no
 * Activity is kept alive.
 */
package com.gallevia.cloudplatform.common.utility;

import android.content.Context;
import android.widget.Toast;

public class ToastUtility {
    private static Toast mToast;
    private static Context mContext;


    public static void showToast(Context context, String text){
        mContext = context.getApplicationContext();

        if (mToast != null)
            mToast.cancel();

        mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        mToast.setText(text);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();

    }

    public static void cancelToast() {
        if (mToast != null)
            mToast.cancel();

    }
}
