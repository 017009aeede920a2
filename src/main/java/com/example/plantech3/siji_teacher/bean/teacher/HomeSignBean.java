/*
 * Plain data holder for five string fields (real name, college, college system, classification and
 * time), kept in public fields with getter and setter pairs, plus a toString that prints all five.
 */
package com.example.plantech3.siji_teacher.bean.teacher;

public class HomeSignBean {

    public String realname;
    public String collegename;
    public String collsystemname;
    public String classifyname;
    public String time;

    /**
     * The accessor pair is named name but reads and writes the realname field, so code that looks
     * up properties by name must use name, not realname.
     */
    public String getName() {
        return realname;
    }

    public void setName(String  name) {
        this.realname = name;
    }

    public String getCollegename() {
        return collegename;
    }

    public void setCollegename(String collegename) {
        this.collegename = collegename;
    }

    public String getCollsystemname() {
        return collsystemname;
    }

    public void setCollsystemname(String collsystemname) {
        this.collsystemname = collsystemname;
    }

    public String getClassifyname() {
        return classifyname;
    }

    public void setClassifyname(String classifyname) {
        this.classifyname = classifyname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "HomeSignBean{" +
                "realname='" + realname + '\'' +
                ", collegename='" + collegename + '\'' +
                ", collsystemname='" + collsystemname + '\'' +
                ", classifyname='" + classifyname + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
