/*
 * Holds ten fields as a Serializable bean: nine text values, split between essay-prefixed names
 * and plain names, plus an array of image strings. Every field is public and has a getter and
 * setter that store or return it unchanged, and toString prints all ten.
 */
package com.example.plantech3.siji_teacher.bean.student;

import java.io.Serializable;
import java.util.Arrays;

public class EssayBean implements Serializable {
    /**
     * essayuuid :
     * essaycontent :
     * essaycreatetime :
     * essaystatus :
     * imgpath :
     * user : {"uuid":"","content":"","createtime":"","imgpath":""}
     */


    public String uuid;
    /**
     * uuid, content, createtime and imgpath share names with the keys shown under user in the
     * sample above, yet sit flat on this class beside the essay-prefixed fields. createuuid does
     * not appear in that sample.
     */
    public String content;
    public String createuuid;
    public String createtime;
    public String imgpath;
    public String essayuuid;
    public String essaycontent;
    public String essaycreatetime;
    public String essaystatus;
    /**
     * setImageurls and getImageurls store and return the array by reference, so changing an
     * element through either side changes what this bean holds.
     */
    public String[] imageurls;


    public String getCreateuuid() {
        return createuuid;
    }

    public void setCreateuuid(String createuuid) {
        this.createuuid = createuuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }
    public String getEssayuuid() {
        return essayuuid;
    }

    public void setEssayuuid(String essayuuid) {
        this.essayuuid = essayuuid;
    }

    public String getEssaycontent() {
        return essaycontent;
    }

    public void setEssaycontent(String essaycontent) {
        this.essaycontent = essaycontent;
    }

    public String getEssaycreatetime() {
        return essaycreatetime;
    }

    public void setEssaycreatetime(String essaycreatetime) {
        this.essaycreatetime = essaycreatetime;
    }

    public String getEssaystatus() {
        return essaystatus;
    }

    public void setEssaystatus(String essaystatus) {
        this.essaystatus = essaystatus;
    }
    public String[] getImageurls() {
        return imageurls;
    }

    public void setImageurls(String[] imageurls) {
        this.imageurls = imageurls;
    }

    /**
     * Arrays.toString renders the array as bracketed, comma-separated elements: two entries a and
     * b give imageurls=[a, b], and a null array gives imageurls=null. The print order here differs
     * from the declaration order.
     */
    @Override
    public String toString() {
        return "EssayBean{" +
                "essayuuid='" + essayuuid + '\'' +
                ", essaycontent='" + essaycontent + '\'' +
                ", essaycreatetime='" + essaycreatetime + '\'' +
                ", essaystatus='" + essaystatus + '\'' +
                ", imageurls=" + Arrays.toString(imageurls) +
                ", uuid='" + uuid + '\'' +
                ", content='" + content + '\'' +
                ", createtime='" + createtime + '\'' +
                ", imgpath='" + imgpath + '\'' +
                ", createuuid='" + createuuid + '\'' +
                '}';
    }





}
