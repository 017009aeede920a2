/*
 * Holds a large set of text fields plus four nested lists, of FollowerBean, EssayBean, TargetBean
 * and OrganizerBean, as one Serializable bean. Every field is public and also has a getter and
 * setter that store or return it unchanged; the lists are assigned and returned as the same
 * objects. toString prints all thirty-three fields and, through each list's own toString, the
 * nested beans' output, so one call shows the whole tree. Several fields sit outside the javadoc
 * sample: isShow, tendtime, tlati, tlon, theight, taddress, tstatus, lati, lon, syuuid and
 * sacuuid.
 */
package com.example.plantech3.siji_teacher.bean.student;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes the nested lists too. That works because all four element classes
 * implement Serializable, but the List objects assigned to these fields must be serializable as
 * well, or writeObject throws NotSerializableException. No serialVersionUID is declared, so
 * changing any field alters the derived one.
 */
public class StudentHomeBean implements Serializable {

    /**
     * coursename :
     * starttime :
     * endtime :
     * address :
     * itemtype :
     * uuid :
     * type :
     * typename :
     * content :
     * status :
     * partnername : 同访者姓名
     * partneruuid :
     * partnerimg :
     * partnergender : male/female
     * finalstarttime :
     * finalendtime :
     * finaladdress : 地址
     * organizeuuidfordetail :
     * followers : [{"followeruuid":"uuid","followername":"跟班者姓名","followerimg":"","followerorganizeuuid":"","applystarttime":"","applyendtime":"","applyaddress":"地址","uuid":""}]
     * essays : [{"essayuuid":"","essaycontent":"","essaycreatetime":"","essaystatus":"","imgpath":"","user":{"uuid":"","content":"","createtime":"","imgpath":""}}]
     * targets : [{"targetuuid":"","targettitle":"","targetstarttime":"","targetendtime":"","targetstatus":"","uuid":"","title":"","starttime":"","endtime":""}]
     * organizers : [{"organizername":"发起者名称","organizergender":"male","organizeruuid":"uuid","organizerimg":"","activityuuid":"","activitystarttime":"","activityendtime":"","activityaddress":""}]
     */


    public String coursename;
    public String starttime;
    public String endtime;
    public String address;
    public String itemtype;
    public String uuid;
    public String type;
    public String typename;
    public String content;
    public String status;
    public String partnername;
    public String partneruuid;
    public String partnerimg;
    /**
     * The sample gives male/female, but this is free text; nothing here restricts or normalises
     * it.
     */
    public String partnergender;
    public String finalstarttime;
    public String finalendtime;
    public String finaladdress;
    /**
     * Separate from uuid; nothing in this class links the two values.
     */
    public String organizeuuidfordetail;
    /**
     * The four lists default to null, not empty, so callers must check for null before iterating.
     * The sample above lists element keys that mostly line up with each element class's fields.
     */
    public List<FollowerBean> followers;
    public List<EssayBean> essays;
    public List<TargetBean> targets;
    public List<OrganizerBean> organizers;
    /**
     * The only primitive field: it starts as false and is not in the javadoc sample. It shares its
     * name with the isShow() accessor, and setShow writes it, so bean tools that go by accessor
     * names see a property called show.
     */
    public boolean isShow;
    public String tendtime;
    public String tlati;
    /**
     * lati and lon are text like the other fields. Turning them into numbers, for example with
     * Double.parseDouble, is left to callers, and that call throws on null or non-numeric text.
     */
    public String lati;
    public String lon;
    public String tlon;
    public String getLati() {
        return lati;
    }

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
     * theight, taddress and tstatus, like tendtime, tlati and tlon, are separate from any
     * unprefixed field of similar name; setting one never updates another.
     */
    public String theight;
    public String taddress;
    public String tstatus;
    //成长树多阶段
    public String syuuid;
    /**
     * syuuid and sacuuid are only carried and printed here; nothing in this class reads them.
     */
    public String sacuuid;

    /**
     * Each list prints through its own toString, which calls the element beans' toString: one
     * target gives targets=[TargetBean{targetuuid='...', ...}]. A null list prints as targets=null
     * and an empty one as targets=[]. isShow prints without quotes, as true or false.
     */
    @Override
    public String toString() {
        return "StudentHomeBean{" +
                "coursename='" + coursename + '\'' +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", address='" + address + '\'' +
                ", itemtype='" + itemtype + '\'' +
                ", uuid='" + uuid + '\'' +
                ", type='" + type + '\'' +
                ", typename='" + typename + '\'' +
                ", content='" + content + '\'' +
                ", status='" + status + '\'' +
                ", partnername='" + partnername + '\'' +
                ", partneruuid='" + partneruuid + '\'' +
                ", partnerimg='" + partnerimg + '\'' +
                ", partnergender='" + partnergender + '\'' +
                ", finalstarttime='" + finalstarttime + '\'' +
                ", finalendtime='" + finalendtime + '\'' +
                ", finaladdress='" + finaladdress + '\'' +
                ", organizeuuidfordetail='" + organizeuuidfordetail + '\'' +
                ", followers=" + followers +
                ", essays=" + essays +
                ", targets=" + targets +
                ", organizers=" + organizers +
                ", isShow=" + isShow +
                ", tendtime='" + tendtime + '\'' +
                ", tlati='" + tlati + '\'' +
                ", lati='" + lati + '\'' +
                ", lon='" + lon + '\'' +
                ", tlon='" + tlon + '\'' +
                ", theight='" + theight + '\'' +
                ", taddress='" + taddress + '\'' +
                ", tstatus='" + tstatus + '\'' +
                ", syuuid='" + syuuid + '\'' +
                ", sacuuid='" + sacuuid + '\'' +
                '}';
    }

    public String getTendtime() {
        return tendtime;
    }

    public void setTendtime(String tendtime) {
        this.tendtime = tendtime;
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

    public String getTheight() {
        return theight;
    }

    public void setTheight(String theight) {
        this.theight = theight;
    }

    public String getTaddress() {
        return taddress;
    }

    public void setTaddress(String taddress) {
        this.taddress = taddress;
    }

    public String getTstatus() {
        return tstatus;
    }

    public void setTstatus(String tstatus) {
        this.tstatus = tstatus;
    }


    public String getSyuuid() {
        return syuuid;
    }

    public void setSyuuid(String syuuid) {
        this.syuuid = syuuid;
    }

    public String getSacuuid() {
        return sacuuid;
    }

    public void setSacuuid(String sacuuid) {
        this.sacuuid = sacuuid;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Assigns to the field through its bare name isShow, since the parameter is called show and
     * does not shadow it.
     */
    public void setShow(boolean show) {
        isShow = show;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getItemtype() {
        return itemtype;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPartnername() {
        return partnername;
    }

    public void setPartnername(String partnername) {
        this.partnername = partnername;
    }

    public String getPartneruuid() {
        return partneruuid;
    }

    public void setPartneruuid(String partneruuid) {
        this.partneruuid = partneruuid;
    }

    public String getPartnerimg() {
        return partnerimg;
    }

    public void setPartnerimg(String partnerimg) {
        this.partnerimg = partnerimg;
    }

    public String getPartnergender() {
        return partnergender;
    }

    public void setPartnergender(String partnergender) {
        this.partnergender = partnergender;
    }

    public String getFinalstarttime() {
        return finalstarttime;
    }

    public void setFinalstarttime(String finalstarttime) {
        this.finalstarttime = finalstarttime;
    }

    public String getFinalendtime() {
        return finalendtime;
    }

    public void setFinalendtime(String finalendtime) {
        this.finalendtime = finalendtime;
    }

    public String getFinaladdress() {
        return finaladdress;
    }

    public void setFinaladdress(String finaladdress) {
        this.finaladdress = finaladdress;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through it changes this
     * bean's contents. setFollowers likewise keeps the caller's list rather than a copy.
     */
    public List<FollowerBean> getFollowers() {
        return followers;
    }

    public void setFollowers(List<FollowerBean> followers) {
        this.followers = followers;
    }

    public List<EssayBean> getEssays() {
        return essays;
    }

    public void setEssays(List<EssayBean> essays) {
        this.essays = essays;
    }

    public List<TargetBean> getTargets() {
        return targets;
    }

    public void setTargets(List<TargetBean> targets) {
        this.targets = targets;
    }

    public List<OrganizerBean> getOrganizers() {
        return organizers;
    }

    /**
     * Replaces the whole organizers list; passing null leaves the field null, which toString
     * prints as organizers=null.
     */
    public void setOrganizers(List<OrganizerBean> organizers) {
        this.organizers = organizers;
    }

    public String getOrganizeuuidfordetail() {
        return organizeuuidfordetail;
    }

    public void setOrganizeuuidfordetail(String organizeuuidfordetail) {
        this.organizeuuidfordetail = organizeuuidfordetail;
    }


}
