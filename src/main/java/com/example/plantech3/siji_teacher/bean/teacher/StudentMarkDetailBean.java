/*
 * Subject name and score pair behind a getter and setter each; score is a string, so whoever
 * parses it must handle blank or non-numeric values.
 */
package com.example.plantech3.siji_teacher.bean.teacher;

/**
 * 学生一门课的成绩
 */
public class StudentMarkDetailBean {

    private String subjectname;
    private String score;

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
