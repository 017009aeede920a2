/*
 * Mutable record for one shop model: two strings, a model index, a target floor and a style type,
 * with no point or geometry of its own.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

/**
 * 店铺模板信息.
 * 
 * 
 */
public class ShopModel {
    /**
     * No setter or constructor here checks strings against these public lengths; strings of any
     * length are stored.
     */
    public static final int SHOP_CPID_LENGTH = 24;
    public static final int SHOP_INFO_LENGTH = 128;
    private String mCpId = null;
    private String mInfo = null;
    private byte mModelIndex;
    private byte mToFloor;
    private int mStyleType;
    
    /**
     * Leaves both strings null and all numbers at zero.
     */
    public ShopModel() {
        super();
    }
    
    /**
     * The parameter names differ from the fields: modeIndex is stored as the model index and
     * floorIndex as mToFloor, so getToFloor returns the floorIndex argument.
     */
    public ShopModel(String cpId, String info, byte modeIndex, byte floorIndex, int styleType) {
        super();
        this.mCpId = cpId;
        this.mInfo = info;
        this.mModelIndex = modeIndex;
        this.mToFloor = floorIndex;
        this.mStyleType = styleType;
    }
    
    public String getCpId() {
        return mCpId;
    }
    
    public void setCpId(String mCpId) {
        this.mCpId = mCpId;
    }
    
    public String getInfo() {
        return mInfo;
    }
    
    public void setInfo(String mInfo) {
        this.mInfo = mInfo;
    }
    
    public byte getModelIndex() {
        return mModelIndex;
    }
    
    public void setModelIndex(byte mModelIndex) {
        this.mModelIndex = mModelIndex;
    }
    
    public byte getToFloor() {
        return mToFloor;
    }
    
    public void setToFloor(byte mToFloor) {
        this.mToFloor = mToFloor;
    }
    
    public int getStyleType() {
        return mStyleType;
    }
    
    public void setStyleType(int mStyleType) {
        this.mStyleType = mStyleType;
    }
}
