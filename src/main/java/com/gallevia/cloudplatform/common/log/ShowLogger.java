/*
 * Writes msg at error level; String.valueOf turns a null msg into the text "null".
 */
package com.gallevia.cloudplatform.common.log;

import android.util.Log;

/**
 * 调试日志
 */
public class ShowLogger {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
