/*
 * Generic pick-list item with public fields and getters. Not every field applies to every kind of
 * item, so expect nulls. Being Serializable, it can be put into an Intent extra or a Bundle.
 */
package com.example.plantech3.siji_teacher.bean.student;

import java.io.Serializable;

/**
 * 通用的选择项：学校、院系、班级、学年学期、请假类型、审批老师等
 */
public class ChooseSchoolBean implements Serializable {

    public String id;
    public String name;
    public String classifyid;
    public String schoolyear;
    public String term;
    public String realname;
    public String uuid;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSchoolyear() {
        return schoolyear;
    }

    public String getTerm() {
        return term;
    }

    public String getRealname() {
        return realname;
    }

    public String getUuid() {
        return uuid;
    }
}
