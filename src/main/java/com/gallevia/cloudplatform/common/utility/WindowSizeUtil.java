/*
 * Reads the width from the context's current display metrics on each call, in pixels rather than
 * density-independent units.
 */
package com.gallevia.cloudplatform.common.utility;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class WindowSizeUtil {

    /** 屏幕宽度（像素） */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
