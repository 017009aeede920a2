/*
 * Holds one record of many text fields as a Serializable bean, in two groups. In the first group,
 * from headimg to parttimetype, every field except rating has a getter and setter and is printed
 * by toString. The second group, from serviceUUID to createTime, is reached only through its
 * public fields. Setters store values as given and nothing checks or parses them, so the status
 * and type codes noted in comments stay plain strings.
 */
package com.example.plantech3.siji_teacher.bean.student;

import java.io.Serializable;

/**
 * Despite the List suffix, the class holds a single record's fields and no collection.
 */
public class ServiceSchoolBeanList implements Serializable {
    /**
     * headimg :
     * releaser :
     * starttime :
     * endtime :
     * pay :
     * releasephone :
     * releaseaddress :
     * content :
     * expresstype :
     * rating :
     * uuid : uuid
     * createuseruuid : uuid
     * realname :
     * sex : sex
     * purchasetype : purchasetype
     * phone :
     * email_qq :
     * nickname : name
     * parttimetype : 类型 0 快递 1 外卖
     */

    public String headimg;
    public String releaser;
    public String starttime;
    public String endtime;
    public String pay;
    public String releasephone;
    public String releaseaddress;
    public String content;
    public String expresstype;
    /**
     * rating has no getter or setter and is left out of toString, so it is read and written only
     * as a public field.
     */
    public String rating;//骑手的
    public String uuid;
    public String createuseruuid;
    public String realname;
    public String sex;

    /**
     * These accessors reference parttimetype before its declaration lower down, which Java allows
     * because field order does not matter inside method bodies.
     */
    public String getParttimetype() {
        return parttimetype;
    }

    public void setParttimetype(String parttimetype) {
        this.parttimetype = parttimetype;
    }

    public String purchasetype;//骑手
    public String phone;//骑手
    public String email_qq;//骑手
    public String nickname;
    /**
     * The codes are held as strings, so a check must compare text, as in "1".equals(parttimetype),
     * not an int comparison. Written that way, a null value yields false instead of throwing.
     */
    public String parttimetype;//类型 0 快递 1 外卖

    /**
     * From here to createTime, the fields have no accessors and do not appear in toString. uuid
     * above and serviceUUID here are separate fields.
     */
    public String serviceUUID;
    public String reward;
    public String destinationAddress;
    public String type;
    public String remark;
    public String userAvatar;
    public String userName;
    public String userAddress;
    public String userGender;//发起者
    /**
     * Stored as text, like parttimetype, so compare with equals against "0" through "5". Any other
     * string is kept as is, since nothing validates it.
     */
    public String status;//下单前的类型 0已下单 1:已接单 2:服务中 3:已完成 4:已评价 5:评价回复
    public String destinationname;//目的联系人
    public String createTime;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getEmail_qq() {
        return email_qq;
    }

    public void setEmail_qq(String email_qq) {
        this.email_qq = email_qq;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPurchasetype() {
        return purchasetype;
    }

    public void setPurchasetype(String purchasetype) {
        this.purchasetype = purchasetype;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getReleaser() {
        return releaser;
    }

    public void setReleaser(String releaser) {
        this.releaser = releaser;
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

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getReleasephone() {
        return releasephone;
    }

    public void setReleasephone(String releasephone) {
        this.releasephone = releasephone;
    }

    public String getReleaseaddress() {
        return releaseaddress;
    }

    public void setReleaseaddress(String releaseaddress) {
        this.releaseaddress = releaseaddress;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExpresstype() {
        return expresstype;
    }

    public void setExpresstype(String expresstype) {
        this.expresstype = expresstype;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCreateuseruuid() {
        return createuseruuid;
    }

    public void setCreateuseruuid(String createuseruuid) {
        this.createuseruuid = createuseruuid;
    }

    /**
     * Prints eighteen fields, with phone moved up beside releasephone. rating and every field from
     * serviceUUID down are not included, so they will not show in any output built from this
     * string.
     */
    @Override
    public String toString() {
        return "ServiceSchoolBeanList{" +
                "headimg='" + headimg + '\'' +
                ", releaser='" + releaser + '\'' +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", pay='" + pay + '\'' +
                ", releasephone='" + releasephone + '\'' +
                ", phone='" + phone + '\'' +
                ", releaseaddress='" + releaseaddress + '\'' +
                ", content='" + content + '\'' +
                ", expresstype='" + expresstype + '\'' +
                ", sex='" + sex + '\'' +
                ", createuseruuid='" + createuseruuid + '\'' +
                ", realname='" + realname + '\'' +
                ", purchasetype='" + purchasetype + '\'' +
                ", email_qq='" + email_qq + '\'' +
                ", uuid='" + uuid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", parttimetype='" + parttimetype + '\'' +
                '}';
    }
}
