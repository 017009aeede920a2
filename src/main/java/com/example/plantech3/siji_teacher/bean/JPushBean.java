/*
 * Carries the fields of one push message, all held as Strings. These are a message type, a
 * syllabus id and ac value, two latitude/longitude pairs, serviceuuid and tasktype. toString
 * prints the type, the syllabus fields and both coordinate pairs.
 */
package com.example.plantech3.siji_teacher.bean;

public class JPushBean {
    /**
     * pushMsgType has package access, so code outside this package must use its getter and setter.
     */
    String pushMsgType;

    public String getSyllabusid() {
        return syllabusid;
    }

    public void setSyllabusid(String syllabusid) {
        this.syllabusid = syllabusid;
    }

    public String getSyllabusac() {
        return syllabusac;
    }

    public void setSyllabusac(String syllabusac) {
        this.syllabusac = syllabusac;
    }

    public String getTlati() {
        return tlati;
    }

    public void setTlati(String tlati) {
        this.tlati = tlati;
    }

    public String getTlon() {
        return tlon;
    }

    public void setTlon(String tlon) {
        this.tlon = tlon;
    }

    public String getLati() {
        return lati;   }

    public void setLati(String lati) {
        this.lati = lati;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    /**
     * The coordinates stay as text and are not parsed here. serviceuuid has no accessors and is
     * left out of toString.
     */
    public String syllabusid,syllabusac,tlati,tlon,lati,lon,serviceuuid;
    /**
     * tasktype has no accessors and is not printed by toString.
     */
    public String tasktype;
    public String getPushMsgType() {
        return pushMsgType;
    }

    public void setPushMsgType(String pushMsgType) {
        this.pushMsgType = pushMsgType;
    }

    @Override
    public String toString() {
        return "JPushBean{" +
                "pushMsgType='" + pushMsgType + '\'' +
                ", syllabusid='" + syllabusid + '\'' +
                ", syllabusac='" + syllabusac + '\'' +
                ", tlati='" + tlati + '\'' +
                ", tlon='" + tlon + '\'' +
                ", lati='" + lati + '\'' +
                ", lon='" + lon + '\'' +
                '}';
    }
}
