/*
 * Order row with public string fields. The plain fields and the self-prefixed fields form two
 * parallel sets, such as nickname/selfnickname, phone/selfphone and pay/selfpay. Status codes are
 * strings and are compared as text.
 */
package com.example.plantech3.siji_teacher.bean.student;

/**
 * 我的委托 / 我的兼职
 */
public class ServiceMyOrderBean {

    public String uuid;
    public String peuuid;
    public String type;
    // 1000 未接单，1001 已关闭，1006 已接单，1009 待评价，1010 已评价
    public String status;
    public String selfstatus;
    public String typename;
    public String nickname;
    public String headimg;
    public String phone;
    public String address;
    public String content;
    public String purchase;
    public String pay;
    public String starttime;
    public String endtime;
    // 接单数
    public String total;
    // 评价星级
    public String evaluate;
    public String selfnickname;
    public String selfheadimg;
    public String selfphone;
    public String selfstarttime;
    public String selfendtime;
    public String selfpay;
}
