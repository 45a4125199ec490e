// Stand-in for Crosswalk's XWalkSettings (org.xwalk, not served by any registry): per-view settings.
package org.xwalk.core;

import android.webkit.WebSettings;

public class XWalkSettings {
    private int mCacheMode = WebSettings.LOAD_DEFAULT;

    public void setCacheMode(int mode) {
        mCacheMode = mode;
    }

    public int getCacheMode() {
        return mCacheMode;
    }
}
