/*
 * Mutable record for one line model: three strings, a model index and a target floor as bytes, a
 * style type, a center point and a line point count. The point count is stored as given and is not
 * linked to any list here, so whoever fills a LineModel must keep its outline list consistent with
 * it.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

import com.autonavi.indoor2d.sdk.binary.OffsetPoint;

/**
 * 线段模型数据信息.
 * 
 */
public class LineModelInfo {
    /**
     * No code in this class reads these length constants or checks strings against them, so a
     * longer cpId, info or name is stored unchanged.
     */
    public static final int LINE_CPID_LENGTH = 24;
    public static final int LINE_INFO_LENGTH = 128;
    public static final int LINE_NAME_LENGTH = 2;
    private String mCpId = null;
    private String mInfo = null;
    private String mName = null;
    /**
     * Both byte fields hold values from -128 to 127.
     */
    private byte mModelIndex;
    private byte mToFloor;
    private int mStyleType;
    /**
     * Stays null until it is set. The getter returns the same OffsetPoint reference that was
     * stored, so changes to that object show through here.
     */
    private OffsetPoint mCenterPoint = null;
    private int mLinePointNum;
    
    public LineModelInfo() {
        super();
    }
    
    /**
     * Arguments map by position, and num becomes the line point count. Strings and the point are
     * kept as given, including null.
     */
    public LineModelInfo(String cpId, String info, String name, byte modelIndex, byte toFloor,
            int styleType, OffsetPoint centerPoint, int num) {
        super();
        this.mCpId = cpId;
        this.mInfo = info;
        this.mName = name;
        this.mModelIndex = modelIndex;
        this.mToFloor = toFloor;
        this.mStyleType = styleType;
        this.mCenterPoint = centerPoint;
        this.mLinePointNum = num;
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
    
    public String getName() {
        return mName;
    }
    
    public void setName(String mName) {
        this.mName = mName;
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
    
    public OffsetPoint getCenterPoint() {
        return mCenterPoint;
    }
    
    public void setCenterPoint(OffsetPoint mCenterPoint) {
        this.mCenterPoint = mCenterPoint;
    }
    
    public int getLinePointNum() {
        return mLinePointNum;
    }
    
    public void setLinePointNum(int mLinePointNum) {
        this.mLinePointNum = mLinePointNum;
    }
}
