/*
 * Plain getter/setter bean for one address row, with no logic of its own. AddressActivity reads
 * name, phone, area, address and cityId from it to prefill an edit. Fields start null, or 0 for
 * the two ints, until set.
 */
package com.gallevia.cloudplatform.my.bean;

import java.io.Serializable;

/**
 * A delivery address (receiver) of the user: area is the province/city/district text, address the street,
 * detailAddress both together as the server keeps it. Pick-up stores come in the same shape (storeName, adress).
 * Serializable: passed as the Intent extras "receiver" and "addressBean".
 */
public class MallReceiver implements Serializable {

    /**
     * Not used by AddressActivity, which takes its edit id from a separate extra.
     */
    private String receiverId;
    private String name;
    private String phone;
    private String area;
    private String address;
    private String detailAddress;
    /**
     * Stored as an int here but sent as text; AddressActivity converts it with String.valueOf.
     */
    private int cityId;
    /**
     * Int flag copied as received; nothing here checks its range.
     */
    private int isDefault;
    /**
     * Coordinates are kept as text, so they must be parsed before any numeric use.
     */
    private String lat;
    private String lng;
    private String storeName;
    /**
     * A separate field from address with its own accessors; setting one never changes the other.
     */
    private String adress;

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }
}
