/*
 * Keeps status, msg and info as Strings, so the count in info must be parsed:
 * Integer.parseInt("3") gives 3, while null or non-numeric text throws NumberFormatException.
 */
package com.gallevia.cloudplatform.main.bean;

/**
 * 未完成订单查询结果：info 为未完成订单数
 */
public class UserNoOverWorkItem {

    private String status;
    private String msg;
    private String info;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
