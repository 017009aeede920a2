/*
 * One missed lesson: course name, start, end and class times, and a weekday code held as a string.
 */
package com.example.plantech3.siji_teacher.bean.teacher;

/**
 * 学生缺勤的一节课
 */
public class UnSignBean {

    public String name;
    public String starttime;
    public String endtime;
    public String classtime;
    // 1 星期日 …… 7 星期六
    public String weekdayinfo;

    public String getName() {
        return name;
    }
}
