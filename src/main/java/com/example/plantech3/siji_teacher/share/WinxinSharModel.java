/*
 * Serializable holder of the link, title and description for a WeChat share, prefilled with
 * default values.
 */
package com.example.plantech3.siji_teacher.share;

import java.io.Serializable;

public class WinxinSharModel implements Serializable {
    public String webUrl  ="http://www.teacher-app.example/";
    public String title  ="《智慧安卓》";
    public String description  ="这里有很深的水";
}
