package com.gallevia.cloudplatform.main.xyy;

/**
 * 物流轨迹中的一条：站点、时间，head 为最新一条
 */
public class ShopTracess {

    private String acceptStation;
    private String acceptTime;
    private boolean head;

    public String getAcceptStation() {
        return acceptStation;
    }

    public void setAcceptStation(String acceptStation) {
        this.acceptStation = acceptStation;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public boolean isHead() {
        return head;
    }

    public void setHead(boolean head) {
        this.head = head;
    }

}
