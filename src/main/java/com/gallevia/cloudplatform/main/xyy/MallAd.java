/*
 * Holds one image address string for a carousel advertisement.
 */
package com.gallevia.cloudplatform.main.xyy;

/**
 * 轮播广告
 */
public class MallAd {

    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

}
