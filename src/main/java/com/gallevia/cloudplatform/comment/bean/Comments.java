/*
 * Plain holder for one row of a comment list, with get/set pairs and no logic. Setters keep what
 * they are given, so any field, including the boxed score, can be null and must be checked before
 * unboxing or display. formattedAddTime is kept as ready text and never parsed here.
 */
package com.gallevia.cloudplatform.comment.bean;

/**
 * 评论列表的一条评论.
 */
public class Comments {
    private String avatar;
    private String userName;
    private Double score;
    private String formattedAddTime;
    private String spec;
    private String content;

    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public Double getScore() { return score; }
    public void setScore(Double score) { this.score = score; }
    public String getFormattedAddTime() { return formattedAddTime; }
    public void setFormattedAddTime(String formattedAddTime) { this.formattedAddTime = formattedAddTime; }
    public String getSpec() { return spec; }
    public void setSpec(String spec) { this.spec = spec; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
