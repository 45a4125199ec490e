/*
 * Holds one doctor's data as get/set pairs with no logic; setters store values as given, so any
 * field may be null or empty, and numbers, codes and lists inside the text must be parsed by
 * readers.
 */
package com.gallevia.cloudplatform.doctor.bean;

/**
 * 专家. Every field is text as the server sends it; price is put into intents as a String.
 */
public class Doctor {
    private String internetId;
    private String orderid;      //我的专家: 诊疗订单ID
    private String docName;
    private String imageUrl;
    /**
     * Kept as the code text, e.g. "2", not as a title name.
     */
    private String title;        //职称 0主任医师 1教授 2副主任医师 3副教授 4主治医师
    private String departmentName;
    /**
     * Text, so any arithmetic needs a parse, which fails on an empty value.
     */
    private String price;
    /**
     * Also text; it must be parsed before any numeric use.
     */
    private String reviewScore;
    private String goodAt;
    private String content;
    private String arrayWork;    //出诊时间
    /**
     * Splitting "a,b" on the comma gives two URLs; an empty value gives one empty element.
     */
    private String imageUrlInfo; //医生图片, 逗号分隔
    private String arrayNum;     //排队人数
    /**
     * Compared as text, e.g. "0", not as a number.
     */
    private String status;       //0可咨询 1等待接诊 2预约咨询
    private String treatTotal;
    /**
     * Splitting "x@/y" on "@/" gives the two tags x and y.
     */
    private String keyWord;      //标签, "@/"分隔

    public String getInternetId() { return internetId; }
    public void setInternetId(String internetId) { this.internetId = internetId; }
    public String getOrderid() { return orderid; }
    public void setOrderid(String orderid) { this.orderid = orderid; }
    public String getDocName() { return docName; }
    public void setDocName(String docName) { this.docName = docName; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDepartmentName() { return departmentName; }
    public void setDepartmentName(String departmentName) { this.departmentName = departmentName; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getReviewScore() { return reviewScore; }
    public void setReviewScore(String reviewScore) { this.reviewScore = reviewScore; }
    public String getGoodAt() { return goodAt; }
    public void setGoodAt(String goodAt) { this.goodAt = goodAt; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getArrayWork() { return arrayWork; }
    public void setArrayWork(String arrayWork) { this.arrayWork = arrayWork; }
    public String getImageUrlInfo() { return imageUrlInfo; }
    public void setImageUrlInfo(String imageUrlInfo) { this.imageUrlInfo = imageUrlInfo; }
    public String getArrayNum() { return arrayNum; }
    public void setArrayNum(String arrayNum) { this.arrayNum = arrayNum; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getTreatTotal() { return treatTotal; }
    public void setTreatTotal(String treatTotal) { this.treatTotal = treatTotal; }
    public String getKeyWord() { return keyWord; }
    public void setKeyWord(String keyWord) { this.keyWord = keyWord; }
}
