/*
 * Leave request row with read-only getters; status is a string code, so it is compared as text,
 * e.g. "1004".equals(status).
 */
package com.example.plantech3.siji_teacher.bean.student;

/**
 * 请假申请
 */
public class ApplyDetailsBean {

    public String uuid;
    public String typename;
    public String starttime;
    public String endtime;
    // 1003 审批中，1004 已通过，1005 已驳回
    public String status;

    public String getUuid() {
        return uuid;
    }

    public String getTypename() {
        return typename;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getStatus() {
        return status;
    }
}
