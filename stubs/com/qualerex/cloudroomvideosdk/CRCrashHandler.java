/* Stand-in for the video SDK's crash handler of its worker threads: logs an uncaught error. */
package com.qualerex.cloudroomvideosdk;

import android.util.Log;

class CRCrashHandler {
    static void initThreadCrashHandler() {
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> Log.e("CRCrashHandler", "crash in " + t.getName(), e));
    }
}
