/*
 * One row type reused for teacher lists of students, courses, grades and attendance. Every field
 * is a string, including the counts lessonperiod, cnt and signcnt, so they must be parsed before
 * any arithmetic. Only score and status have setters, which makes them the values callers change
 * after loading.
 */
package com.example.plantech3.siji_teacher.bean.teacher;

/**
 * 老师端的一行：班级里的学生、班级的课程、学生的成绩或出勤
 */
public class StudentNameBean {

    public String uuid;
    public String realname;
    // 课程名
    public String name;
    public String subjectid;
    // 总课时
    public String lessonperiod;
    // 签到次数
    public String cnt;
    public String signcnt;
    public String score;
    // 成绩已录入时不为空
    public String status;

    public String getRealname() {
        return realname;
    }

    public String getName() {
        return name;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public String getLessonperiod() {
        return lessonperiod;
    }

    public String getSigncnt() {
        return signcnt;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
