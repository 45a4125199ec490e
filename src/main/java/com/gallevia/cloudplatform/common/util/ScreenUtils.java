/*
 * Holds a process-wide foreground flag in isActive and asks ActivityManager whether this app's own
 * process is in the foreground.
 */
package com.gallevia.cloudplatform.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 前后台状态：isActive 0=在前台，1=已切到后台，2=刚从后台回来
 */
public class ScreenUtils {

    /**
     * Static, so one value is shared by all readers and writers for the life of the process.
     */
    public static int isActive = 0;

    /** 本应用是否有进程在前台 */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null)
            return false;
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The name must equal the package exactly, so a separate process such as
            // package:remote does not count.
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
