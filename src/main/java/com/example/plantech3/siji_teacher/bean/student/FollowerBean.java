/*
 * Holds eight text values as a Serializable bean, each exposed both as a public field and through
 * a getter and setter with no checks. toString prints all eight in declaration order, not in the
 * order the accessors are written.
 */
package com.example.plantech3.siji_teacher.bean.student;

import java.io.Serializable;

/**
 * The javadoc above lists the same eight keys as the fields, with sample values. The same key set
 * appears as the followers entries in StudentHomeBean's sample, which holds a List of this type.
 */
public class FollowerBean implements Serializable {
    /**
     * followeruuid : uuid
     * followername : 跟班者姓名
     * followerimg :
     * followerorganizeuuid :
     * applystarttime :
     * applyendtime :
     * applyaddress : 地址
     * uuid :
     */

    public String followeruuid;
    public String followername;
    public String followerimg;
    public String followerorganizeuuid;
    public String applystarttime;
    public String applyendtime;
    public String applyaddress;
    /**
     * uuid and followeruuid are separate fields, and nothing here ties their values together.
     */
    public String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFollowerorganizeuuid() {
        return followerorganizeuuid;
    }

    public void setFollowerorganizeuuid(String followerorganizeuuid) {
        this.followerorganizeuuid = followerorganizeuuid;
    }

    public String getFolloweruuid() {
        return followeruuid;
    }

    public void setFolloweruuid(String followeruuid) {
        this.followeruuid = followeruuid;
    }

    public String getFollowername() {
        return followername;
    }

    public void setFollowername(String followername) {
        this.followername = followername;
    }

    public String getFollowerimg() {
        return followerimg;
    }

    public void setFollowerimg(String followerimg) {
        this.followerimg = followerimg;
    }

    public String getApplystarttime() {
        return applystarttime;
    }

    public void setApplystarttime(String applystarttime) {
        this.applystarttime = applystarttime;
    }

    public String getApplyendtime() {
        return applyendtime;
    }

    public void setApplyendtime(String applyendtime) {
        this.applyendtime = applyendtime;
    }

    public String getApplyaddress() {
        return applyaddress;
    }

    public void setApplyaddress(String applyaddress) {
        this.applyaddress = applyaddress;
    }
    /**
     * Unset fields are null and print as 'null' in quotes. For example, a bean with only
     * followername set to x prints followername='x' and every other field as 'null'.
     */
    @Override
    public String toString() {
        return "FollowerBean{" +
                "followeruuid='" + followeruuid + '\'' +
                ", followername='" + followername + '\'' +
                ", followerimg='" + followerimg + '\'' +
                ", followerorganizeuuid='" + followerorganizeuuid + '\'' +
                ", applystarttime='" + applystarttime + '\'' +
                ", applyendtime='" + applyendtime + '\'' +
                ", applyaddress='" + applyaddress + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }


}
