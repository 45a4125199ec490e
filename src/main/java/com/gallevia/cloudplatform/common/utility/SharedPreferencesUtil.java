/*
 * Every call reads or writes one app-private preferences file named by PREFS_NAME.
 */
package com.gallevia.cloudplatform.common.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储（SharedPreferences），所有值按字符串保存，未保存的键读出""
 */
public class SharedPreferencesUtil {

    private static final String PREFS_NAME = "cloudplatform";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        // commit writes to disk before returning, on the calling thread; its success flag is
        // dropped.
        prefs(context).edit().putString(key, value).commit();
    }

    public static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
