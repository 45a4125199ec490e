// Stand-in for Umeng's ShareAction (com.umeng, not served by any registry): a share request handed to the
// plain share service. It keeps what the app set; the last one shared stays readable in ShareAction.last.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    /** The last request given to the service. */
    public static ShareAction last;

    private final Activity mActivity;
    private UMWeb mMedia;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public UMWeb getMedia() {
        return mMedia;
    }

    public SHARE_MEDIA getPlatform() {
        return mPlatform;
    }

    /**
     * Without the platform's app the service fails the share; with it, the stand-in app has no signed-in
     * account, so the user comes back without sharing (cancel).
     */
    public void share() {
        last = this;
        if (mListener == null) {
            return;
        }
        mListener.onStart(mPlatform);
        if (UMShareAPI.get(mActivity).isInstall(mActivity, mPlatform)) {
            mListener.onCancel(mPlatform);
        } else {
            mListener.onError(mPlatform, new Throwable("2008 没有安装应用"));
        }
    }
}
