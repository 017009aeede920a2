/*
 * Holds eight text values as a Serializable bean: one set of organizer-prefixed fields and one set
 * of activity-prefixed fields. All are public, and each has a getter and setter that store or
 * return the value unchanged. toString prints all eight in declaration order.
 */
package com.example.plantech3.siji_teacher.bean.student;

import java.io.Serializable;

/**
 * The javadoc's sample keys match these eight fields one for one, and the same shape appears as
 * the organizers entries in StudentHomeBean's sample, which keeps them as a List of this type. No
 * serialVersionUID is declared, so any field change alters the derived serial version.
 */
public class OrganizerBean implements Serializable {

    /**
     * organizername : 发起者名称
     * organizergender : male
     * organizeruuid : uuid
     * organizerimg :
     * activityuuid :
     * activitystarttime :
     * activityendtime :
     * activityaddress :
     */


    public String organizername;
    /**
     * Plain text: the sample shows male, but nothing here limits it to a fixed set of values.
     */
    public String organizergender;
    public String organizeruuid;
    public String organizerimg;
    public String activityuuid;
    public String activitystarttime;
    public String activityendtime;
    public String activityaddress;

    public String getOrganizername() {
        return organizername;
    }

    public void setOrganizername(String organizername) {
        this.organizername = organizername;
    }

    public String getOrganizergender() {
        return organizergender;
    }

    public void setOrganizergender(String organizergender) {
        this.organizergender = organizergender;
    }

    public String getOrganizeruuid() {
        return organizeruuid;
    }

    public void setOrganizeruuid(String organizeruuid) {
        this.organizeruuid = organizeruuid;
    }

    public String getOrganizerimg() {
        return organizerimg;
    }

    public void setOrganizerimg(String organizerimg) {
        this.organizerimg = organizerimg;
    }

    public String getActivityuuid() {
        return activityuuid;
    }

    public void setActivityuuid(String activityuuid) {
        this.activityuuid = activityuuid;
    }

    public String getActivitystarttime() {
        return activitystarttime;
    }

    public void setActivitystarttime(String activitystarttime) {
        this.activitystarttime = activitystarttime;
    }

    public String getActivityendtime() {
        return activityendtime;
    }

    public void setActivityendtime(String activityendtime) {
        this.activityendtime = activityendtime;
    }

    public String getActivityaddress() {
        return activityaddress;
    }

    public void setActivityaddress(String activityaddress) {
        this.activityaddress = activityaddress;
    }
    /**
     * Null fields print as 'null' inside quotes, so an unset activityaddress reads
     * activityaddress='null'.
     */
    @Override
    public String toString() {
        return "OrganizerBean{" +
                "organizername='" + organizername + '\'' +
                ", organizergender='" + organizergender + '\'' +
                ", organizeruuid='" + organizeruuid + '\'' +
                ", organizerimg='" + organizerimg + '\'' +
                ", activityuuid='" + activityuuid + '\'' +
                ", activitystarttime='" + activitystarttime + '\'' +
                ", activityendtime='" + activityendtime + '\'' +
                ", activityaddress='" + activityaddress + '\'' +
                '}';
    }
}
