/*
 * Six public text fields in a Serializable bean, with no accessors or toString.
 */
package com.example.plantech3.siji_teacher.bean.student;

import java.io.Serializable;

public class ReceiverBean implements Serializable{
    public String uuid;
    public String name;
    public String gender;
    public String avatar;
    public String phone;
    public String avgRating;
}
