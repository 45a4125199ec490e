/*
 * Maps the status string in a server response to one of three outcomes, and HttpTask uses the
 * result to choose which callback to fire.
 */
package com.gallevia.cloudplatform.common.network;

/**
 * 服务器返回值类型枚举
 *
 */
public enum HttpResultEnum {

    HTTP_UNKNOWN("-1","未知的返回"),
    HTTP_FALSE("0","获取数据错误"),
    HTTP_TRUE("1","获取数据成功");

    HttpResultEnum(String status,String description){
        this.status=status;
        this.description=description;
    }

    /**
     * 根据枚举类型的STATUS 返回这个类型，这里是反过来使用枚举类
     * @param status
     * @return
     */
    public static HttpResultEnum getHttpResultEnum(String status) {
        // Each constant's status is compared with equals, so a null or unlisted status such as "2"
        // falls through to HTTP_UNKNOWN.
        HttpResultEnum type = HTTP_UNKNOWN; // 没找到时为未知类型
        for (HttpResultEnum urlenum : values()) {
            if (urlenum.getStatus().equals(status)) {
                type = urlenum;
                break;
            }
        }
        return type;
    }

    private String status;
    private String description;

    public String getStatus() {
        return status;
    }
    /**
     * The constants are process-wide singletons, so changing a status here changes what
     * getHttpResultEnum matches everywhere.
     */
    public void setStatus(String status) {
        this.status = status;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
}
