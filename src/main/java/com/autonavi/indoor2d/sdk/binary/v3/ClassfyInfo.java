/*
 * Pairs a type string with a name string.
 */
package com.autonavi.indoor2d.sdk.binary.v3;

/**
 * 分类信息.
 * 
 * 
 */
public class ClassfyInfo {
    /**
     * These are static but not final, so any code can reassign them at run time and every reader
     * then sees the new value.
     */
    public static int CLASSFY_TYPE_LENGTH = 8;
    public static int CLASSFY_NAME_LENGTH = 16;
    private String mClassfyType = null;
    private String mClassfyName = null;
    
    public ClassfyInfo() {
        super();
    }
    
    /**
     * Type comes first and name second; both are stored as given, including null.
     */
    public ClassfyInfo(String type, String name) {
        super();
        this.mClassfyType = type;
        this.mClassfyName = name;
        
    }
    
    public String getClassfyType() {
        return mClassfyType;
    }
    
    public void setClassfyType(String classfyType) {
        this.mClassfyType = classfyType;
    }
    
    public String getClassfyName() {
        return mClassfyName;
    }
    
    public void setClassfyName(String classfyName) {
        this.mClassfyName = classfyName;
    }
    
}
