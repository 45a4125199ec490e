/*
 * Holds the second-level department list, each entry a name and departmentId; info stays null
 * until set, so readers check it before iterating. Its InfoBean is the type that
 * DoctorListItemBean rows hold in ui_depentSecond.
 */
package com.gallevia.cloudplatform.main.bean;

import java.util.List;

/**
 * 二级科室 (the whole response of FIND_DOCTOR_FIRST_HOME with a pid).
 */
public class DoctorListBean {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() { return info; }
    public void setInfo(List<InfoBean> info) { this.info = info; }

    public static class InfoBean {
        private String name;
        private String departmentId;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getDepartmentId() { return departmentId; }
        public void setDepartmentId(String departmentId) { this.departmentId = departmentId; }
    }
}
