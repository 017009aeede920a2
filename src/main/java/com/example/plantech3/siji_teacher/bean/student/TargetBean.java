/*
 * Holds fourteen fields as a Serializable bean: thirteen text values, split between
 * target-prefixed names and plain names, and one boolean flag. Every field is public and has a
 * getter and setter that store or return it unchanged, and toString prints all fourteen in
 * declaration order. StudentHomeBean keeps these in its targets list.
 */
package com.example.plantech3.siji_teacher.bean.student;

import java.io.Serializable;

/**
 * The javadoc lists every text field except status, which is declared below but absent from that
 * sample. No serialVersionUID is declared, so adding or removing a field changes the derived one.
 */
public class TargetBean implements Serializable {
    /**
     * targetuuid :
     * targettitle :
     * targetstarttime :
     * targetendtime :
     * targetstatus :
     * plantime :
     * pausetime :
     * pauseendtime :
     * endtime :
     * starttime :
     * title :
     * uuid :
     */


    public String targetuuid;
    public String targettitle;
    public String targetstarttime;
    public String targetendtime;
    /**
     * targetstatus and status are separate fields, and setting one leaves the other as it was.
     * Code that reads one must be fed by code that writes that same one.
     */
    public String targetstatus;
    public String status;
    public String plantime;
    public String pausetime;
    public String pauseendtime;
    public String endtime;
    /**
     * starttime, endtime, title and uuid resemble the target-prefixed fields by name only; the
     * class copies nothing between the two sets.
     */
    public String starttime;
    public String title;
    public String uuid;
    /**
     * Starts as false and is not in the javadoc sample. The accessor pair isUpdateBg() and
     * setUpdateBg follows the boolean bean naming, so tools that go by accessors see a property
     * called updateBg.
     */
    public boolean isUpdateBg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPlantime() {
        return plantime;
    }

    public void setPlantime(String plantime) {
        this.plantime = plantime;
    }

    public boolean isUpdateBg() {
        return isUpdateBg;
    }

    /**
     * The parameter is named updateBg, so the bare isUpdateBg on the left is the field, not
     * shadowed.
     */
    public void setUpdateBg(boolean updateBg) {
        isUpdateBg = updateBg;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTargetuuid() {
        return targetuuid;
    }

    public void setTargetuuid(String targetuuid) {
        this.targetuuid = targetuuid;
    }

    public String getTargettitle() {
        return targettitle;
    }

    public void setTargettitle(String targettitle) {
        this.targettitle = targettitle;
    }

    public String getTargetstarttime() {
        return targetstarttime;
    }

    public void setTargetstarttime(String targetstarttime) {
        this.targetstarttime = targetstarttime;
    }

    public String getTargetendtime() {
        return targetendtime;
    }

    public void setTargetendtime(String targetendtime) {
        this.targetendtime = targetendtime;
    }

    public String getTargetstatus() {
        return targetstatus;
    }

    public void setTargetstatus(String targetstatus) {
        this.targetstatus = targetstatus;
    }

    public String getPausetime() {
        return pausetime;
    }

    public void setPausetime(String pausetime) {
        this.pausetime = pausetime;
    }

    public String getPauseendtime() {
        return pauseendtime;
    }

    public void setPauseendtime(String pauseendtime) {
        this.pauseendtime = pauseendtime;
    }


    /**
     * Text fields print inside quotes, and null ones as 'null'. isUpdateBg prints bare, as
     * isUpdateBg=false on a fresh instance.
     */
    @Override
    public String toString() {
        return "TargetBean{" +
                "targetuuid='" + targetuuid + '\'' +
                ", targettitle='" + targettitle + '\'' +
                ", targetstarttime='" + targetstarttime + '\'' +
                ", targetendtime='" + targetendtime + '\'' +
                ", targetstatus='" + targetstatus + '\'' +
                ", status='" + status + '\'' +
                ", plantime='" + plantime + '\'' +
                ", pausetime='" + pausetime + '\'' +
                ", pauseendtime='" + pauseendtime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", starttime='" + starttime + '\'' +
                ", title='" + title + '\'' +
                ", uuid='" + uuid + '\'' +
                ", isUpdateBg=" + isUpdateBg +
                '}';
    }
}
