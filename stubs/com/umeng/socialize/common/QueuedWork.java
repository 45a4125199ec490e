// Stand-in for Umeng's QueuedWork (com.umeng, not served by any registry): the service's work-queue switch.
package com.umeng.socialize.common;

public class QueuedWork {
    public static boolean isUseThreadPool = true;
}
