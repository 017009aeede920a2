/*
 * Mutable record for one point model: two strings, a model index and a target floor as bytes, and
 * a single OffsetPoint position. It holds one point instead of a center and point count like
 * LineModelInfo, and it has no style type like ShopModel.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

import com.autonavi.indoor2d.sdk.binary.OffsetPoint;

/**
 * 点模型数据信息.
 * 
 */
public class PointModel {
    /**
     * Nothing in this class enforces these lengths; setCpId and setInfo store any string,
     * including null.
     */
    public static final int POINT_CPID_LENGTH = 24;
    public static final int POINT_INFO_LENGTH = 128;
    private String mCpId = null;
    private String mInfo = null;
    private byte mModelIndex;
    private byte mToFloor;
    private OffsetPoint mPoint = null;
    
    public PointModel() {
        super();
    }
    
    /**
     * Keeps the given point reference as it is, so later changes to that OffsetPoint are visible
     * through getPoint.
     */
    public PointModel(String cpId, String info, byte modelIndex, byte toFloor, OffsetPoint point) {
        super();
        this.mCpId = cpId;
        this.mInfo = info;
        this.mModelIndex = modelIndex;
        this.mToFloor = toFloor;
        this.mPoint = point;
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
    
    public OffsetPoint getPoint() {
        return mPoint;
    }
    
    public void setPoint(OffsetPoint mPoint) {
        this.mPoint = mPoint;
    }
}
