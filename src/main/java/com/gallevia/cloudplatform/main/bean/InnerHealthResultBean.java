/*
 * Models a report detail as one InnerInfo holding three parts: the report, a list of recommended
 * doctors and a list of recommended goods. Every value in all four nested classes is a String, so
 * ages, prices and scores reach callers as text and must be parsed. Each of report, docList and
 * goodsList stays null until set, and the getters hand out the stored lists themselves, so adding
 * to or removing from a returned list changes the bean.
 */
package com.gallevia.cloudplatform.main.bean;

import java.util.List;

/**
 * 体检报告详情的返回结果：info.report 报告内容，info.docList 推荐专家，info.goodsList 推荐商品
 */
public class InnerHealthResultBean {
    private InnerInfo info;

    public InnerInfo getInfo() { return info; }
    public void setInfo(InnerInfo info) { this.info = info; }

    public static class InnerInfo {
        private InnerReport report;
        private List<InnerDoc> docList;
        private List<InnerGood> goodsList;

        public InnerReport getReport() { return report; }
        public void setReport(InnerReport report) { this.report = report; }
        public List<InnerDoc> getDocList() { return docList; }
        public void setDocList(List<InnerDoc> docList) { this.docList = docList; }
        public List<InnerGood> getGoodsList() { return goodsList; }
        public void setGoodsList(List<InnerGood> goodsList) { this.goodsList = goodsList; }
    }

    /** 报告：16段文字，score 为9种体质的得分（逗号分隔的0~100整数） */
    public static class InnerReport {
        /**
         * score is one string, not a list: splitting "60,72,35,…" on "," gives nine parts, each
         * parsed with Integer.parseInt, and an empty or non-numeric part throws
         * NumberFormatException there. age is text too, so sorting by it as a string puts "9"
         * after "10".
         */
        private String userName, sex, age, score;
        /**
         * The sixteen sections are separate fields, contentOne through contentSixteen, so code
         * that walks them in order calls each getter in turn; the fourteenth's accessors are
         * getContentFourTeen and setContentFourTeen.
         */
        private String contentOne, contentTwo, contentThree, contentFour, contentFive, contentSix, contentSeven, contentEight;
        private String contentNine, contentTen, contentEleven, contentTwelve, contentThirteen, contentFourTeen, contentFifteen, contentSixteen;

        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public String getSex() { return sex; }
        public void setSex(String sex) { this.sex = sex; }
        public String getAge() { return age; }
        public void setAge(String age) { this.age = age; }
        public String getScore() { return score; }
        public void setScore(String score) { this.score = score; }
        public String getContentOne() { return contentOne; }
        /**
         * These setters assign the parameter as given, with no trimming or check, so null and
         * empty text are stored unchanged.
         */
        public void setContentOne(String v) { contentOne = v; }
        public String getContentTwo() { return contentTwo; }
        public void setContentTwo(String v) { contentTwo = v; }
        public String getContentThree() { return contentThree; }
        public void setContentThree(String v) { contentThree = v; }
        public String getContentFour() { return contentFour; }
        public void setContentFour(String v) { contentFour = v; }
        public String getContentFive() { return contentFive; }
        public void setContentFive(String v) { contentFive = v; }
        public String getContentSix() { return contentSix; }
        public void setContentSix(String v) { contentSix = v; }
        public String getContentSeven() { return contentSeven; }
        public void setContentSeven(String v) { contentSeven = v; }
        public String getContentEight() { return contentEight; }
        public void setContentEight(String v) { contentEight = v; }
        public String getContentNine() { return contentNine; }
        public void setContentNine(String v) { contentNine = v; }
        public String getContentTen() { return contentTen; }
        public void setContentTen(String v) { contentTen = v; }
        public String getContentEleven() { return contentEleven; }
        public void setContentEleven(String v) { contentEleven = v; }
        public String getContentTwelve() { return contentTwelve; }
        public void setContentTwelve(String v) { contentTwelve = v; }
        public String getContentThirteen() { return contentThirteen; }
        public void setContentThirteen(String v) { contentThirteen = v; }
        public String getContentFourTeen() { return contentFourTeen; }
        public void setContentFourTeen(String v) { contentFourTeen = v; }
        public String getContentFifteen() { return contentFifteen; }
        public void setContentFifteen(String v) { contentFifteen = v; }
        public String getContentSixteen() { return contentSixteen; }
        public void setContentSixteen(String v) { contentSixteen = v; }
    }

    /** 推荐的专家 */
    public static class InnerDoc {
        /**
         * InnerDoc has the same ten fields as DoctorListItemBean.InnerDoctorInfoTwo, without the
         * department and UI fields; the two are unrelated types, so moving a doctor from one to
         * the other means copying field by field.
         */
        private String internetId, docName, title, price, keyWord, reviewScore, treatTotal, status, arrayNum, imageUrl;

        public String getInternetId() { return internetId; }
        public void setInternetId(String v) { internetId = v; }
        public String getDocName() { return docName; }
        public void setDocName(String v) { docName = v; }
        public String getTitle() { return title; }
        public void setTitle(String v) { title = v; }
        public String getPrice() { return price; }
        public void setPrice(String v) { price = v; }
        public String getKeyWord() { return keyWord; }
        public void setKeyWord(String v) { keyWord = v; }
        public String getReviewScore() { return reviewScore; }
        public void setReviewScore(String v) { reviewScore = v; }
        public String getTreatTotal() { return treatTotal; }
        public void setTreatTotal(String v) { treatTotal = v; }
        public String getStatus() { return status; }
        public void setStatus(String v) { status = v; }
        public String getArrayNum() { return arrayNum; }
        public void setArrayNum(String v) { arrayNum = v; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String v) { imageUrl = v; }
    }

    /** 推荐的商品 */
    public static class InnerGood {
        /**
         * price is a String, so a total over goodsList needs each price parsed first; joined as
         * text, "12.50" + "3" gives "12.503".
         */
        private String goodsId, name, content, price, thumbnailUrl;

        public String getGoodsId() { return goodsId; }
        public void setGoodsId(String v) { goodsId = v; }
        public String getName() { return name; }
        public void setName(String v) { name = v; }
        public String getContent() { return content; }
        public void setContent(String v) { content = v; }
        public String getPrice() { return price; }
        public void setPrice(String v) { price = v; }
        public String getThumbnailUrl() { return thumbnailUrl; }
        public void setThumbnailUrl(String v) { thumbnailUrl = v; }
    }
}
