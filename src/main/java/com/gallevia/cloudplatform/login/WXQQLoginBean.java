package com.gallevia.cloudplatform.login;

/**
 * The answer of a WeChat/QQ login that failed: msg tells why ("未绑定" = the id is bound to no account yet),
 * info echoes the id that was asked for.
 */
public class WXQQLoginBean {

    private String msg;
    private Info info;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public static class Info {
        private String wxOpenId;
        private String qqOpenId;

        public String getWxOpenId() {
            return wxOpenId;
        }

        public void setWxOpenId(String wxOpenId) {
            this.wxOpenId = wxOpenId;
        }

        public String getQqOpenId() {
            return qqOpenId;
        }

        public void setQqOpenId(String qqOpenId) {
            this.qqOpenId = qqOpenId;
        }
    }
}
