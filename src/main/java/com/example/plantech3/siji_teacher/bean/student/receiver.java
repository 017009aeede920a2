/*
 * Five public text fields with no accessors; unlike ReceiverBean, not Serializable.
 */
package com.example.plantech3.siji_teacher.bean.student;

public class receiver {

    public String uuid;
    public String name;
    public String gender;
    public String avatar;
    public String phone;
}
