/*
 * Notification item; being Serializable, it can travel in an Intent. messagetype is a boxed
 * Integer and may be null, so unboxing it to compare with 1 needs a null check first.
 */
package com.example.plantech3.siji_teacher.bean.student;

import java.io.Serializable;

/**
 * 通知消息
 */
public class NoticeBean implements Serializable {

    public String title;
    public String content;
    public String createtime;
    public String createusername;
    public String createuseravatar;
    // 数字，和 1 比较
    public Integer messagetype;
    public String messagetypename;

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getMessagetypename() {
        return messagetypename;
    }
}
