/*
 * Holds a data length and a reserve length as ints. They are set together by the two-argument
 * constructor or one at a time by the setters; the no-argument constructor leaves both at zero.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

public class HeaderV2 {
    /**
     * 数据完整性长度
     */
    private int mDataLength;
    private int mReserveLength;
    
    /**
     * The second parameter has the same name as the field, so the this. prefix is what makes the
     * assignment reach the field.
     */
    public HeaderV2(int dataLength, int mReserveLength) {
        super();
        this.mDataLength = dataLength;
        this.mReserveLength = mReserveLength;
    }
    
    public HeaderV2() {
        super();
    }
    
    public int getDataLength() {
        return mDataLength;
    }
    
    public void setDataLength(int dataLength) {
        this.mDataLength = dataLength;
    }
    
    public int getReserveLength() {
        return mReserveLength;
    }
    
    public void setReserveLength(int mReserveLength) {
        this.mReserveLength = mReserveLength;
    }
    
}
