/*
 * One lesson or time slot for a teacher. Every value is a string, including the ischange and ishas
 * codes and the lati/lon position, and must be parsed before use.
 */
package com.example.plantech3.siji_teacher.bean.teacher;

/**
 * 老师的一节课 / 可调课的时间段
 */
public class TeacherHomeBean {

    public String syllabusid;
    public String syllabusclassid;
    public String classifyid;
    public String classifyname;
    // 课程名
    public String name;
    public String buildname;
    public String classroom;
    public String starttime;
    public String endtime;
    public String classtime;
    // 2 已调课
    public String ischange;
    // 0 空闲，1 有课
    public String ishas;
    // 教室位置
    public String lati;
    public String lon;
}
