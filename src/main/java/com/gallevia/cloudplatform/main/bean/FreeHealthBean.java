/*
 * Nests the reports two levels deep, info then listItems, and either level is null until set.
 */
package com.gallevia.cloudplatform.main.bean;

import java.util.Date;
import java.util.List;

/**
 * 免费体检列表的返回结果：info.listItems 为用户的体检报告
 */
public class FreeHealthBean {
    private Info info;

    public Info getInfo() { return info; }
    public void setInfo(Info info) { this.info = info; }

    public static class Info {
        private List<SingleInfo> listItems;

        public List<SingleInfo> getListItems() { return listItems; }
        public void setListItems(List<SingleInfo> listItems) { this.listItems = listItems; }
    }

    /** 一份体检报告 */
    public static class SingleInfo {
        private String reportId;
        private String name;
        /**
         * addTime is a java.util.Date and its getter returns the stored object, which is mutable,
         * so changing the returned Date changes the report too.
         */
        private Date addTime;

        public String getReportId() { return reportId; }
        public void setReportId(String reportId) { this.reportId = reportId; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Date getAddTime() { return addTime; }
        public void setAddTime(Date addTime) { this.addTime = addTime; }
    }
}
