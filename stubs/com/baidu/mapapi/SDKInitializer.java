// Stand-in for Baidu map's SDKInitializer (com.baidu, not served by any registry): no map engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
