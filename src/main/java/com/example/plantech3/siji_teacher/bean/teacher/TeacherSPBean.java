/*
 * Leave request awaiting approval: every ApplyDetailsBean field plus the applicant's realname.
 */
package com.example.plantech3.siji_teacher.bean.teacher;

import com.example.plantech3.siji_teacher.bean.student.ApplyDetailsBean;

/**
 * 待老师审批的请假申请，多了申请人姓名
 */
public class TeacherSPBean extends ApplyDetailsBean {

    public String realname;

    public String getRealname() {
        return realname;
    }
}
