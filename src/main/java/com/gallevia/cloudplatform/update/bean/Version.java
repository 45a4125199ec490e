/*
 * Holds the newest release info as three raw strings: version, download URL and type. Comparing
 * versions or testing sysType is left to the code that reads them.
 */
package com.gallevia.cloudplatform.update.bean;

/**
 * 最新版本信息（system/queryLastApk.do 的 info）
 */
public class Version {

    private String sysVersioin; // 版本号
    private String sysUrl;      // 下载地址
    private String sysType;     // 2为强制更新

    public String getSysVersioin() {
        return sysVersioin;
    }

    public void setSysVersioin(String sysVersioin) {
        this.sysVersioin = sysVersioin;
    }

    public String getSysUrl() {
        return sysUrl;
    }

    public void setSysUrl(String sysUrl) {
        this.sysUrl = sysUrl;
    }

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }
}
