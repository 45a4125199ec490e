/*
 * Data holder for one product review: who wrote it (avatar and userName), the score, a time
 * already formatted as text, the review text and the spec of the item reviewed.
 */
package com.gallevia.cloudplatform.pay.bean;

/**
 * 商品评价
 */
public class MallGoodsReview {

    private String avatar;
    private String userName;
    /**
     * This is a boxed Integer, so an unset score is null rather than 0 and must be checked before
     * unboxing.
     */
    private Integer score;
    /**
     * This is kept as ready display text, and no date parsing happens here.
     */
    private String formattedAddTime;
    private String content;
    private String spec;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getFormattedAddTime() {
        return formattedAddTime;
    }

    public void setFormattedAddTime(String formattedAddTime) {
        this.formattedAddTime = formattedAddTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

}
