package com.example.plantech3.siji_teacher.bean;

/**
 * 服务页的一种服务类型（pid=7 的字典项）
 */
public class StudentServiceImageBgBean {

    // 服务类型 8/9/10/11
    public String id;
    // 顶部背景图
    public String url;
    // 卡片图
    public String bgurl;
}
