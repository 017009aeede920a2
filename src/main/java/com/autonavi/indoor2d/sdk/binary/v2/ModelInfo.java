/*
 * Holds a model count and a floor count as plain ints, with no check that they are non-negative or
 * that they match any list.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

/**
 * 模板数与楼层数.
 * 
 */
public class ModelInfo {
    /**
     * 模板个数
     */
    private int mModelCount;
    private int mModelFLoorCount;
    
    public ModelInfo() {
        super();
    }
    
    /**
     * The first argument is the model count and the second is the floor count; the no-argument
     * form leaves both at zero.
     */
    public ModelInfo(int mModelCount, int mModelFLoorCount) {
        super();
        this.mModelCount = mModelCount;
        this.mModelFLoorCount = mModelFLoorCount;
    }
    
    public int getModelCount() {
        return mModelCount;
    }
    
    public void setModelCount(int mModelCount) {
        this.mModelCount = mModelCount;
    }
    
    public int getModelFLoorCount() {
        return mModelFLoorCount;
    }
    
    public void setModelFLoorCount(int mModelFLoorCount) {
        this.mModelFLoorCount = mModelFLoorCount;
    }
}
