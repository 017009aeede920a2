/*
 * Holds six text values as a plain Serializable bean. Each field is public and also has a getter
 * and setter that read or write it directly with no checks. toString prints all six in declaration
 * order. Nothing here parses the values, so any numeric use of them is left to the caller.
 */
package com.example.plantech3.siji_teacher.bean.student;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or renaming a field changes it, and earlier serialized copies will no longer read back.
 */
public class AppraiseBean implements Serializable {
    public String servecnt;
    public String servefinishcnt;
    public String serveevaluatecnt;
    public String parttimecnt;
    public String parttimefinishcnt;
    public String parttimeevaluatecnt;

    public String getServecnt() {
        return servecnt;
    }

    public void setServecnt(String servecnt) {
        this.servecnt = servecnt;
    }

    public String getServefinishcnt() {
        return servefinishcnt;
    }

    public void setServefinishcnt(String servefinishcnt) {
        this.servefinishcnt = servefinishcnt;
    }

    public String getServeevaluatecnt() {
        return serveevaluatecnt;
    }

    public void setServeevaluatecnt(String serveevaluatecnt) {
        this.serveevaluatecnt = serveevaluatecnt;
    }

    public String getParttimecnt() {
        return parttimecnt;
    }

    public void setParttimecnt(String parttimecnt) {
        this.parttimecnt = parttimecnt;
    }

    public String getParttimefinishcnt() {
        return parttimefinishcnt;
    }

    public void setParttimefinishcnt(String parttimefinishcnt) {
        this.parttimefinishcnt = parttimefinishcnt;
    }

    public String getParttimeevaluatecnt() {
        return parttimeevaluatecnt;
    }

    public void setParttimeevaluatecnt(String parttimeevaluatecnt) {
        this.parttimeevaluatecnt = parttimeevaluatecnt;
    }

    /**
     * A field that was never set is null, and concatenation turns it into the text null inside
     * quotes. So servecnt='null' looks the same as a stored string "null".
     */
    @Override
    public String toString() {
        return "AppraiseBean{" +
                "servecnt='" + servecnt + '\'' +
                ", servefinishcnt='" + servefinishcnt + '\'' +
                ", serveevaluatecnt='" + serveevaluatecnt + '\'' +
                ", parttimecnt='" + parttimecnt + '\'' +
                ", parttimefinishcnt='" + parttimefinishcnt + '\'' +
                ", parttimeevaluatecnt='" + parttimeevaluatecnt + '\'' +
                '}';
    }
}
