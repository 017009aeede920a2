/*
 * Holds a single event category name with a getter.
 */
package com.example.plantech3.siji_teacher.bean.student;

/**
 * 活动类别
 */
public class EventBean {

    public String name;

    public String getName() {
        return name;
    }
}
