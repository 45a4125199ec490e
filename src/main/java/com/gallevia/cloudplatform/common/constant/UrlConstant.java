package com.gallevia.cloudplatform.common.constant;

/**
 * Use：保存所有请求的路径
 */

public class UrlConstant {
    /**
     * These are instance fields, not static ones, so callers must create a UrlConstant. Most pages
     * use port 8443, but REGISTER_URL does not.
     */
    public String HOME_URL = "https://y.cloudplatform.example:8443/webservice/?app=8443#/index";
    public String CONSTITUTION = "https://y.cloudplatform.example:8443/webservice/?app=8443#/constitution";
    public String DOCTOR_URL = "https://y.cloudplatform.example:8443/webservice/?app=8443#/pList";
    public String PERSONAL_URL = "https://y.cloudplatform.example:8443/webservice/?app=8443#/custom";
    public String VIDEO_URL = "https://y.cloudplatform.example:8443/webservice/?app=8443#/broadcast";
    public String ABOUT_US_URL = "";
    public String REGISTER_URL = "https://y.cloudplatform.example/webservice/userpt.html";
    public String COMMENT_URL = "https://y.cloudplatform.example:8443/webservice/?app=8443#/details?test=";
}
