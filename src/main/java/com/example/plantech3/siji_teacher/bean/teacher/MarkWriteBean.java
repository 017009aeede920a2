/*
 * A teacher's class with its subject; students is a count held as a string, so parse it before
 * doing arithmetic.
 */
package com.example.plantech3.siji_teacher.bean.teacher;

/**
 * 老师的班级
 */
public class MarkWriteBean {

    public String classifyid;
    // 班级名
    public String name;
    public String subjectname;
    public String subjectid;
    // 学生人数
    public String students;

    public String getClassifyid() {
        return classifyid;
    }

    public String getStudents() {
        return students;
    }
}
