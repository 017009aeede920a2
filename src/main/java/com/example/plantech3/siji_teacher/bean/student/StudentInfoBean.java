/*
 * User profile that inherits every RegisterBean field and adds college, major, class,
 * class-category and school-year names. Its getters expose the inherited sex, professional and
 * collname as well as the new fields. Because it is a RegisterBean, it can be used wherever a
 * RegisterBean is expected.
 */
package com.example.plantech3.siji_teacher.bean.student;

import com.example.plantech3.siji_teacher.bean.RegisterBean;

/**
 * 用户资料（按 uuid 查询），比登录返回的用户多了院系班级等
 */
public class StudentInfoBean extends RegisterBean {

    public String collegename;
    public String majorname;
    public String classname;
    public String classifyname;
    public String schoolyear;

    public String getSex() {
        return sex;
    }

    public String getProfessional() {
        return professional;
    }

    public String getCollname() {
        return collname;
    }

    public String getCollegename() {
        return collegename;
    }

    public String getMajorname() {
        return majorname;
    }

    public String getClassname() {
        return classname;
    }

    public String getClassifyname() {
        return classifyname;
    }

    public String getSchoolyear() {
        return schoolyear;
    }
}
