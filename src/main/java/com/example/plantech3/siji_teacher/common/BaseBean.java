/*
 * Response envelope with public code and message; only code has a getter.
 */
package com.example.plantech3.siji_teacher.common;

/**
 * 接口返回的外层：code / message
 */
public class BaseBean {

    public String code;
    public String message;

    public String getCode() {
        return code;
    }
}
