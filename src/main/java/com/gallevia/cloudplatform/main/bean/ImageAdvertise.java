/*
 * Carries only the ad's image address; the class stores nothing else from the entry.
 */
package com.gallevia.cloudplatform.main.bean;

/**
 * 启动页广告（activity/queryActivity.do 的 listItems 项）
 */
public class ImageAdvertise {

    private String imageUrl;    // 广告图片地址

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
