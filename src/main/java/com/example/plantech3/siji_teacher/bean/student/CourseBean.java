/*
 * Carries eight public text fields with no accessors, no toString and no checks; each starts as
 * null until assigned.
 */
package com.example.plantech3.siji_teacher.bean.student;

import java.io.Serializable;

public class CourseBean implements Serializable {
    /**
     * address :
     * endtime :
     * starttime :
     * subjectname : 科目名称
     * teachername :
     * useruuid :
     * weekday :
     * weekdays :
     */

    public String address;
    public String endtime;
    public String starttime;
    public String subjectname;
    public String teachername;
    public String useruuid;
    public String weekday;
    public String weekdays;

}
