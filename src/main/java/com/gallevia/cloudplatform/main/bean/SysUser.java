/*
 * Holds one user's profile as plain fields with getters and setters and no logic, so nothing is
 * checked or normalised, and nulls and empty strings pass through as given. Being Serializable, a
 * whole instance can be put into an Intent extra or Bundle.
 */
package com.gallevia.cloudplatform.main.bean;

import java.io.Serializable;

/**
 * The signed-in user as the server sends it in a login or profile answer ("info"), kept by UserSingleton.
 * Experts in an order's expert list come in the same shape (name, expertLevel, praixeNum).
 */
public class SysUser implements Serializable {

    private String clientId;
    private String nickname;
    private String phone;
    private String password;
    private String expertNum;
    private String refferCode;
    /**
     * The accessors keep the field spelling: geteId, seteId, geteHistoryName and seteHistoryName,
     * with a lowercase e after get and set.
     */
    private String eId;
    private String eHistoryName;
    private String wxOpenId;
    private String qqOpenId;
    /**
     * ui_userType, ui_weixinOpenId and ui_qqOpenId are separate fields from wxOpenId and qqOpenId;
     * this class never copies between them, so setting one leaves the other as it was.
     */
    private String ui_userType;
    private String ui_weixinOpenId;
    private String ui_qqOpenId;
    private String avatar;
    /**
     * birthDay is text with no format imposed here, so any date arithmetic needs parsing first.
     */
    private String birthDay;
    private String sex;
    private String addr;
    private String cityId;
    private String userRole;
    /**
     * type is a boxed Integer, so it can be null, and unboxing a null, as in int t = getType(),
     * throws NullPointerException.
     */
    private Integer type;
    private String name;
    private String expertLevel;
    /**
     * praixeNum is a boxed Double and may be null too; comparing two Double objects with ==
     * compares identity, not value.
     */
    private Double praixeNum;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getExpertNum() {
        return expertNum;
    }

    public void setExpertNum(String expertNum) {
        this.expertNum = expertNum;
    }

    public String getRefferCode() {
        return refferCode;
    }

    public void setRefferCode(String refferCode) {
        this.refferCode = refferCode;
    }

    public String geteId() {
        return eId;
    }

    public void seteId(String eId) {
        this.eId = eId;
    }

    public String geteHistoryName() {
        return eHistoryName;
    }

    public void seteHistoryName(String eHistoryName) {
        this.eHistoryName = eHistoryName;
    }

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

    public String getUi_userType() {
        return ui_userType;
    }

    public void setUi_userType(String ui_userType) {
        this.ui_userType = ui_userType;
    }

    public String getUi_weixinOpenId() {
        return ui_weixinOpenId;
    }

    public void setUi_weixinOpenId(String ui_weixinOpenId) {
        this.ui_weixinOpenId = ui_weixinOpenId;
    }

    public String getUi_qqOpenId() {
        return ui_qqOpenId;
    }

    public void setUi_qqOpenId(String ui_qqOpenId) {
        this.ui_qqOpenId = ui_qqOpenId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    /**
     * Returns the stored Integer itself, null included.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpertLevel() {
        return expertLevel;
    }

    public void setExpertLevel(String expertLevel) {
        this.expertLevel = expertLevel;
    }

    public Double getPraixeNum() {
        return praixeNum;
    }

    public void setPraixeNum(Double praixeNum) {
        this.praixeNum = praixeNum;
    }
}
