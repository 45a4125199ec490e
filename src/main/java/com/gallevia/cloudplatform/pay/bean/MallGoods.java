/*
 * Data holder for one shop product, used for list rows and for the detail page. It only stores
 * values. Money is kept as BigDecimal, and the lists used only on the detail page (reviews,
 * gallery images and description images) stay null until they are set.
 */
package com.gallevia.cloudplatform.pay.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品（列表项与详情）
 */
public class MallGoods {

    private String goodsId;
    private String name;
    private String content;
    private String description;
    private String thumbnailUrl;
    private String scoreid;
    /**
     * BigDecimal keeps exact decimal digits, so a price such as 19.90 is not rounded the way a
     * double could round it.
     */
    private BigDecimal price;
    /**
     * This is boxed, so it stays null when it was never set, and reading it into an int in that
     * case throws a NullPointerException.
     */
    private Integer salesCnt;
    /**
     * This is a plain int, so it reads as 0 until it is set; nothing here fixes what each value
     * means.
     */
    private int storedFlag;
    private int reviewsCnt;
    /**
     * Like the two image lists below, the getter returns the stored list itself, so any change a
     * caller makes to it shows up in this object.
     */
    private List<MallGoodsReview> goodsReviewList;
    private List<String> goodsImgList;
    private List<String> goodsDescImgList;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getScoreid() {
        return scoreid;
    }

    public void setScoreid(String scoreid) {
        this.scoreid = scoreid;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Integer getSalesCnt() {
        return salesCnt;
    }

    public void setSalesCnt(Integer salesCnt) {
        this.salesCnt = salesCnt;
    }

    public int getStoredFlag() {
        return storedFlag;
    }

    public void setStoredFlag(int storedFlag) {
        this.storedFlag = storedFlag;
    }

    public int getReviewsCnt() {
        return reviewsCnt;
    }

    public void setReviewsCnt(int reviewsCnt) {
        this.reviewsCnt = reviewsCnt;
    }

    public List<MallGoodsReview> getGoodsReviewList() {
        return goodsReviewList;
    }

    public void setGoodsReviewList(List<MallGoodsReview> goodsReviewList) {
        this.goodsReviewList = goodsReviewList;
    }

    public List<String> getGoodsImgList() {
        return goodsImgList;
    }

    public void setGoodsImgList(List<String> goodsImgList) {
        this.goodsImgList = goodsImgList;
    }

    public List<String> getGoodsDescImgList() {
        return goodsDescImgList;
    }

    public void setGoodsDescImgList(List<String> goodsDescImgList) {
        this.goodsDescImgList = goodsDescImgList;
    }

}
