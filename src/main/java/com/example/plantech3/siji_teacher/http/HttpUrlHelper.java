/*
 * Holds the server base address and an endpoint path built from it by string concatenation.
 */
package com.example.plantech3.siji_teacher.http;

public class HttpUrlHelper {
    public static String BaseHost = "http://www.teacher-app.example/study_android_ssm/";

    public static String sGetWorkAllClassUrl = BaseHost + "/user/manager/work/get/allclass";// 获得这个老师的所有班级和作业

    private int pageIndex = 1;
}
