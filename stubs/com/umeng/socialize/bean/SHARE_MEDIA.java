// Stand-in for Umeng's SHARE_MEDIA (com.umeng, not served by any registry): the share/sign-in platforms
// and the package of each platform's app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq");

    private final String mAppPackage;

    SHARE_MEDIA(String appPackage) {
        mAppPackage = appPackage;
    }

    public String getAppPackage() {
        return mAppPackage;
    }
}
