/*
 * Holds the first-level department list; each InfoBean adds a client-side click flag beside name
 * and departmentId, and SingleDoctorListAdapter reads that flag to colour the selected row.
 */
package com.gallevia.cloudplatform.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 找专家一级科室 (the whole response of FIND_DOCTOR_FIRST_HOME).
 */
public class DoctorMessageBean {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() { return info; }
    public void setInfo(List<InfoBean> info) { this.info = info; }

    /**
     * Serializable, so an entry can go whole into an Intent extra or Bundle, click flag included.
     */
    public static class InfoBean implements Serializable {
        private String name;
        private String departmentId;
        private boolean click;   //左侧列表中是否选中

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getDepartmentId() { return departmentId; }
        public void setDepartmentId(String departmentId) { this.departmentId = departmentId; }
        public boolean isClick() { return click; }
        public void setClick(boolean click) { this.click = click; }
    }
}
