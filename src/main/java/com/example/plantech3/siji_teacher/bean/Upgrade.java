/*
 * Holds an upgrade's version code, url and change text, all as strings.
 */
package com.example.plantech3.siji_teacher.bean;

public class Upgrade {
    public String versionCode;
    public String url;

    public String changes;
}
