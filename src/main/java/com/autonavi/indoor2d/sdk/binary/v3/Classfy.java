/*
 * Holds two separate ClassfyInfo lists, the shop list and the PubCon list. Both start empty. The
 * setters replace the whole list reference, so a list taken from a getter before a set call is no
 * longer the one this object holds.
 */
package com.autonavi.indoor2d.sdk.binary.v3;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类结构信息.
 * 
 * 
 */
public class Classfy {
    private List<ClassfyInfo> mShopClassfyInfoList = new ArrayList<ClassfyInfo>();
    private List<ClassfyInfo> mPubConClassfyInfoList = new ArrayList<ClassfyInfo>();
    
    public List<ClassfyInfo> getShopClassfyInfoList() {
        return mShopClassfyInfoList;
    }
    
    /**
     * Accepts null, after which the getter returns null instead of an empty list.
     */
    public void setShopClassfyInfoList(List<ClassfyInfo> shopClassfyInfoList) {
        this.mShopClassfyInfoList = shopClassfyInfoList;
    }
    
    public List<ClassfyInfo> getPubConClassfyInfoList() {
        return mPubConClassfyInfoList;
    }
    
    public void setPubConClassfyInfoList(List<ClassfyInfo> pubConClassfyInfoList) {
        this.mPubConClassfyInfoList = pubConClassfyInfoList;
    }
}
