/*
 * Plain holder for one floor's index and its shop, line and point model counts. The counts are
 * stored as given and are not checked against any list, so whoever fills a FloorModel must keep
 * them in step.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

/**
 * 建筑楼层信息.
 * 
 */
public class FloorModelInfo {
    /**
     * A signed byte, so it ranges from -128 to 127; for example, passing (byte) 200 stores and
     * returns -56.
     */
    private byte mFloorIndex;
    private int mShopModelNum;
    private int mLineModeNum;
    private int mPointModeNum;
    
    /**
     * Leaves the index and all three counts at zero until the setters are called.
     */
    public FloorModelInfo() {
        super();
    }
    
    public FloorModelInfo(byte floorIndex, int shopNum, int lineNum, int pointNum) {
        super();
        this.mFloorIndex = floorIndex;
        this.mShopModelNum = shopNum;
        this.mLineModeNum = lineNum;
        this.mPointModeNum = pointNum;
    }
    
    public byte getFloorIndex() {
        return mFloorIndex;
    }
    
    public void setFloorIndex(byte mFloorIndex) {
        this.mFloorIndex = mFloorIndex;
    }
    
    public int getShopModelNum() {
        return mShopModelNum;
    }
    
    public void setShopModelNum(int mShopModelNum) {
        this.mShopModelNum = mShopModelNum;
    }
    
    public int getLineModeNum() {
        return mLineModeNum;
    }
    
    public void setLineModeNum(int mLineModeNum) {
        this.mLineModeNum = mLineModeNum;
    }
    
    public int getPointModeNum() {
        return mPointModeNum;
    }
    
    public void setPointModeNum(int mPointModeNum) {
        this.mPointModeNum = mPointModeNum;
    }
    
}
