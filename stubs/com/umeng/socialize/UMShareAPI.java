// Stand-in for Umeng's UMShareAPI (com.umeng, not served by any registry): the plain share and sign-in
// service. A platform counts as installed when its app's package is installed; sign-in fails without the
// app; with it, it completes for the account whose id the system property "standin.signin" names (as
// "unionid" for WeChat, "openid" for QQ), or is cancelled when that is unset (nobody signed in).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

public class UMShareAPI {
    public static final int ACTION_AUTH = 0;
    private static UMShareAPI sInstance;
    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String account = System.getProperty("standin.signin");
        if (!isInstall(activity, platform)) {
            listener.onError(platform, ACTION_AUTH, new Throwable("2008 没有安装应用"));
        } else if (account != null) {
            listener.onComplete(platform, ACTION_AUTH,
                    Collections.singletonMap(platform == SHARE_MEDIA.QQ ? "openid" : "unionid", account));
        } else {
            listener.onCancel(platform, ACTION_AUTH);
        }
    }

    /** Platforms that answer through an activity result: the stand-in has none in flight. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
