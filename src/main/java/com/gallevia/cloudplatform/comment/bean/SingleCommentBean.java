/*
 * Plain holder pairing a review id with its info text; splitting info on "/@" yields each review,
 * e.g. "a/@b" gives two.
 */
package com.gallevia.cloudplatform.comment.bean;

/**
 * 订单的一条评价: 多次评价之间以"/@"分隔.
 */
public class SingleCommentBean {
    private String reviewId;
    private String info;

    public String getReviewId() { return reviewId; }
    public void setReviewId(String reviewId) { this.reviewId = reviewId; }
    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
}
