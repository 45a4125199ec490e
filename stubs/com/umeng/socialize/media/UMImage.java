// Stand-in for Umeng's UMImage (com.umeng, not served by any registry): an image given to a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private String mUrl;

    public UMImage(Context context, int resId) {
    }

    /** An image at a web address. */
    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public String asUrlImage() {
        return mUrl;
    }
}
