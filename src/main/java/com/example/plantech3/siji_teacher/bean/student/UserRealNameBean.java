package com.example.plantech3.siji_teacher.bean.student;

/**
 * 校园实名认证信息
 */
public class UserRealNameBean {

    // 0 未认证，1 已提交，2 认证失败，3 已认证
    public String status;
    public String real_name;
    public String gender;
}
