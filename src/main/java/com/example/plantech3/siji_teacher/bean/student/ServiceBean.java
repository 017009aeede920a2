/*
 * Service order or task that extends ServiceSchoolBeanList with mission, user, pickup, copies and
 * time fields, plus receiver and employer objects. setStatus writes the inherited status field.
 */
package com.example.plantech3.siji_teacher.bean.student;

/**
 * 校园服务（/app/service）的订单和任务，共用 ServiceSchoolBeanList 里已有的字段
 */
public class ServiceBean extends ServiceSchoolBeanList {

    public String missionUUID;
    public String userUUID;
    public String userPhone;
    public String userAvgRating;
    public String destinationName;//目的联系人
    public String accessCode;//取件码
    public String copies;//份数
    public String startTime;
    public String endTime;
    public String employerAddress;
    public ReceiverBean receiver;//接单人
    public ReceiverBean employer;//发单人

    public void setStatus(String status) {
        this.status = status;
    }
}
