/*
 * User record returned by login or registration. Every field is public, so the response mapping
 * and callers can set fields directly; the few getters and setters each read or write a single
 * field. All values are kept as strings, including the identity and realStatus codes, so they are
 * compared as text, e.g. "3".equals(realStatus).
 */
package com.example.plantech3.siji_teacher.bean;

/**
 * 登录 / 注册返回的用户，保存为当前用户（CommonUserHelper）
 */
public class RegisterBean {

    public String uuid;
    public String phone;
    public String password;
    // 1 学生，2 老师，-1 还没有选身份
    public String identity;
    public String realname;
    public String sex;
    public String sign;
    public String headimg;
    public String universityid;
    public String universityname;
    public String collname;
    public String professional;
    // 老师证号，为空时先去填写
    public String number;
    // 校园实名认证状态，3 已认证
    public String realStatus;
    public String weixinopenid;
    public String weixinnickname;

    public String getUuid() {
        return uuid;
    }

    public String getIdentity() {
        return identity;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getSign() {
        return sign;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setUniversityid(String universityid) {
        this.universityid = universityid;
    }

    public String getUniversityname() {
        return universityname;
    }

    public void setUniversityname(String universityname) {
        this.universityname = universityname;
    }
}
