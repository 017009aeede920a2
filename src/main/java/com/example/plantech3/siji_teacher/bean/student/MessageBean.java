/*
 * Comment entry made of author id, text and avatar image, all public strings.
 */
package com.example.plantech3.siji_teacher.bean.student;

/**
 * 活动留言
 */
public class MessageBean {

    // 留言人
    public String uuid;
    public String content;
    public String headimg;
}
