/*
 * One step of a shipment's tracking history, holding the station text, its time as plain text and
 * a flag that marks the newest step.
 */
package com.gallevia.cloudplatform.order.bean;

/**
 * 物流轨迹中的一条
 */
public class TracesInfo {
    private String acceptStation; //经过的站点
    private String acceptTime;
    private boolean head;         //最新的一条

    public String getAcceptStation() { return acceptStation; }
    public void setAcceptStation(String acceptStation) { this.acceptStation = acceptStation; }
    public String getAcceptTime() { return acceptTime; }
    public void setAcceptTime(String acceptTime) { this.acceptTime = acceptTime; }
    public boolean isHead() { return head; }
    public void setHead(boolean head) { this.head = head; }
}
