/*
 * Holds web page addresses as instance fields. The constructor reads the system property named by
 * WEB_PROPERTY once and, if it is set and non-empty, rewrites each listed address by replacing its
 * host-and-path prefix with that value. Each instance reflects the property as it was when that
 * instance was built.
 */
package com.gallevia.cloudplatform.common.constant;

/**
 * Use：保存所有请求的路径
 */

public class UrlConstant {
    public String HOME_URL = "https://y.cloudplatform.example:8443/webservice/?app=8443#/index";
    public String CONSTITUTION = "https://y.cloudplatform.example:8443/webservice/?app=8443#/constitution";
    public String DOCTOR_URL = "https://y.cloudplatform.example:8443/webservice/?app=8443#/pList";
    public String PERSONAL_URL = "https://y.cloudplatform.example:8443/webservice/?app=8443#/custom";
    public String VIDEO_URL = "https://y.cloudplatform.example:8443/webservice/?app=8443#/broadcast";
    public String ABOUT_US_URL = "";
    public String REGISTER_URL = "https://y.cloudplatform.example/webservice/userpt.html";
    public String COMMENT_URL = "https://y.cloudplatform.example:8443/webservice/?app=8443#/details?test=";

    /** 网页主机：设置系统属性 cloudplatform.web（如本机的替身服务器地址）后，各页面改由该地址提供 */
    public static final String WEB_PROPERTY = "cloudplatform.web";
    /**
     * The pattern is anchored at the start and the :8443 port is optional, so it also matches the
     * register address, which has no port. Everything after /webservice, including query and
     * fragment, is kept as is.
     */
    private static final String WEB_HOST = "^https://y\\.cloudplatform\\.example(:8443)?/webservice";

    public UrlConstant() {
        String web = System.getProperty(WEB_PROPERTY);
        if (web != null && web.length() > 0) {
            HOME_URL = HOME_URL.replaceFirst(WEB_HOST, web);
            CONSTITUTION = CONSTITUTION.replaceFirst(WEB_HOST, web);
            DOCTOR_URL = DOCTOR_URL.replaceFirst(WEB_HOST, web);
            PERSONAL_URL = PERSONAL_URL.replaceFirst(WEB_HOST, web);
            VIDEO_URL = VIDEO_URL.replaceFirst(WEB_HOST, web);
            REGISTER_URL = REGISTER_URL.replaceFirst(WEB_HOST, web);
            COMMENT_URL = COMMENT_URL.replaceFirst(WEB_HOST, web);
        }
    }
}
