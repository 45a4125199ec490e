/*
 * Static helpers for payment screens: a permission dialog that can open this app's system settings
 * page, a random string builder and an error-level log wrapper. mHandler is static state shared
 * between whichever screen sets it and the code that posts to it.
 */
package com.gallevia.cloudplatform.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.gallevia.cloudplatform.common.log.ShowLogger;

import java.util.Random;

/**
 * 支付与权限相关的公共方法
 */
public class InnerUtils {

    /** 当前支付页面的 Handler，微信支付结果由此通知（what=0 为支付成功） */
    public static Handler mHandler;

    /**
     * 权限被拒绝：说明原因，并可前往本应用的系统设置页
     *
     * @param isFinish 不去设置时是否关闭当前页面
     */
    public static void goAppDetailSettingIntent(final Activity activity, String msg, final boolean isFinish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("权限提示");
        builder.setMessage(msg);
        // The dialog cannot be cancelled, so it closes only through one of its two buttons, and
        // pressing back cannot skip the isFinish choice.
        builder.setCancelable(false);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI points the settings screen at this app's own details page, and
                // the current activity stays open behind it.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isFinish)
                    activity.finish();
            }
        });
        builder.show();
    }

    /**
     * 随机串
     *
     * @param numberFlag true 只含数字，false 含字母和数字
     * @param length     长度
     */
    public static String createRandom(boolean numberFlag, int length) {
        String chars = numberFlag ? "0123456789" : "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the chosen alphabet of 10 or 62 characters.
            // A length of 0 or below skips the loop and returns an empty string.
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static void Log(String tag, String msg) {
        ShowLogger.e(tag, msg);
    }
}
