/*
 * Delegates the phone check to CommonUtil so both share one rule, and reads the device id from
 * system settings.
 */
package com.gallevia.cloudplatform.common.utility;

import android.content.Context;
import android.provider.Settings;

/**
 * 杂项工具：手机号校验、设备标识
 */
public class Utility {

    public static boolean isPhoneNO(String mobiles) {
        return CommonUtil.isPhoneNumber(mobiles);
    }

    /** 设备标识（ANDROID_ID） */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing id becomes an empty string, so callers never get null.
        return id == null ? "" : id;
    }
}
