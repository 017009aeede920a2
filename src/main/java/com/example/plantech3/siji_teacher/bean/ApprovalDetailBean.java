/*
 * Carries the details of one approval record, with every value held as a String, including the
 * times and cnt. Most fields are public and also have a getter and setter, so callers can reach
 * them either way. toString prints every field except imgurls.
 */
package com.example.plantech3.siji_teacher.bean;

public class ApprovalDetailBean {


    public String leavename;

    public String collegename;

    public String classifyname;

    public String typename;

    public String starttime;

    /**
     * Start and end times are kept as raw strings; this class does no parsing or checking on them.
     */
    public String endtime;

    public String reason;

    public String imgurl;

    public String getApprovaltime() {
        return approvaltime;
    }

    public void setApprovaltime(String approvaltime) {
        this.approvaltime = approvaltime;
    }

    /**
     * Field order does not matter in Java, so declaring this field after its accessors changes
     * nothing.
     */
    public String approvaltime;

    public String approvalname;


    /**
     * The count is held as text, so callers must parse it before doing any arithmetic.
     */
    public String cnt;

    /**
     * Unlike imgurl, imgurls has no getter or setter and does not appear in toString, so it is
     * reached only through the public field.
     */
    public String imgurls;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String status;

    public String  getLeavename() {

        return leavename;
    }

    public void setLeavename(String leavename) {
        this.leavename = leavename;
    }

    public String getCollegename() {
        return collegename;
    }

    public void setCollegename(String collegename) {
        this.collegename = collegename;
    }

    public String getClassifyname() {
        return classifyname;
    }

    public void setClassifyname(String classifyname) {
        this.classifyname = classifyname;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getApprovalname() {
        return approvalname;
    }

    public void setApprovalname(String approvalname) {
        this.approvalname = approvalname;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null'.
        return "ApprovalDetailBean{" +
                "leavename='" + leavename + '\'' +
                ", collegename='" + collegename + '\'' +
                ", classifyname='" + classifyname + '\'' +
                ", typename='" + typename + '\'' +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", reason='" + reason + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", approvalname='" + approvalname + '\'' +
                ", cnt='" + cnt + '\'' +
                ", status='" + status + '\'' +
                ", approvaltime='" + approvaltime + '\'' +
                '}';
    }
}
