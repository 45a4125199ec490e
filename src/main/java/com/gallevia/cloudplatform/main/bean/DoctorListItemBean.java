/*
 * Wraps the expert list as info.listItems, one InnerDoctorInfoTwo per doctor; info and listItems
 * are each null until set, so both levels need a check before use.
 */
package com.gallevia.cloudplatform.main.bean;

import java.util.List;

/**
 * 专家列表 (the whole response of DoctorList.do): info.listItems.
 */
public class DoctorListItemBean {
    private InfoBean info;

    public InfoBean getInfo() { return info; }
    public void setInfo(InfoBean info) { this.info = info; }

    public static class InfoBean {
        private List<InnerDoctorInfoTwo> listItems;

        public List<InnerDoctorInfoTwo> getListItems() { return listItems; }
        public void setListItems(List<InnerDoctorInfoTwo> listItems) { this.listItems = listItems; }
    }

    /**
     * Every server value is a String, so price, reviewScore, treatTotal and arrayNum must be
     * parsed before sums or comparisons; compared as text, "10" sorts before "9".
     */
    public static class InnerDoctorInfoTwo {

        private String internetId;
        private String docName;
        private String title;
        private String price;
        private String keyWord;
        private String reviewScore;
        private String treatTotal;
        private String status;
        private String arrayNum;
        private String imageUrl;
        /**
         * departmentId and departmentName describe the doctor's own department as text, separate
         * from ui_depentSecond, which holds a whole DoctorListBean.InfoBean object.
         */
        private String departmentId;
        private String departmentName;
        /** UI only: the department whose header this row carries, and whether it shows "more". */
        private DoctorListBean.InfoBean ui_depentSecond;
        /**
         * A boolean field, so it is false on every new row until setUi_showmore(true) is called.
         */
        private boolean ui_showmore;

        public String getInternetId() { return internetId; }
        public void setInternetId(String internetId) { this.internetId = internetId; }
        public String getDocName() { return docName; }
        public void setDocName(String docName) { this.docName = docName; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }
        public String getKeyWord() { return keyWord; }
        public void setKeyWord(String keyWord) { this.keyWord = keyWord; }
        public String getReviewScore() { return reviewScore; }
        public void setReviewScore(String reviewScore) { this.reviewScore = reviewScore; }
        public String getTreatTotal() { return treatTotal; }
        public void setTreatTotal(String treatTotal) { this.treatTotal = treatTotal; }
        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
        public String getArrayNum() { return arrayNum; }
        public void setArrayNum(String arrayNum) { this.arrayNum = arrayNum; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getDepartmentId() { return departmentId; }
        public void setDepartmentId(String departmentId) { this.departmentId = departmentId; }
        public String getDepartmentName() { return departmentName; }
        public void setDepartmentName(String departmentName) { this.departmentName = departmentName; }
        public DoctorListBean.InfoBean getUi_depentSecond() { return ui_depentSecond; }
        /**
         * The setter stores the reference, so several rows can point at one InfoBean, and a change
         * to that object's name shows through all of them.
         */
        public void setUi_depentSecond(DoctorListBean.InfoBean ui_depentSecond) { this.ui_depentSecond = ui_depentSecond; }
        public boolean isUi_showmore() { return ui_showmore; }
        public void setUi_showmore(boolean ui_showmore) { this.ui_showmore = ui_showmore; }
    }
}
