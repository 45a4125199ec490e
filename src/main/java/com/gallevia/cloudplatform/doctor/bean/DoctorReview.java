/*
 * Holds one review of a doctor as get/set pairs; only addTime is a Date, and the rest is text for
 * readers to split.
 */
package com.gallevia.cloudplatform.doctor.bean;

import java.util.Date;

/**
 * 专家评价. info is "评价/@追评"; imageUrlList is "评价图片@追评图片", each a comma list.
 */
public class DoctorReview {
    private String nickName;
    private String handImageUrl;
    /**
     * Splitting on "/@" gives one part without a follow-up and two with one.
     */
    private String info;
    /**
     * Split on "@" first, then each part on commas, to keep first and follow-up pictures apart.
     */
    private String imageUrlList;
    private Date addTime;
    private String type;         //0云平台订单 1中药到家订单

    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getHandImageUrl() { return handImageUrl; }
    public void setHandImageUrl(String handImageUrl) { this.handImageUrl = handImageUrl; }
    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
    public String getImageUrlList() { return imageUrlList; }
    public void setImageUrlList(String imageUrlList) { this.imageUrlList = imageUrlList; }
    public Date getAddTime() { return addTime; }
    public void setAddTime(Date addTime) { this.addTime = addTime; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
