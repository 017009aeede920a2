/*
 * Top-level container holding a ModelInfo record, a list of model names and a list of FloorModel
 * entries. Both lists start empty and are filled through the getters; ModelInfo stays null until
 * it is set.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板信息.
 * 
 * 
 */
public class Model {
    public static final int MODEL_NAME_LENGTH = 8;
    private ModelInfo mModelInfo = null;
    private List<String> mModelNameList = new ArrayList<String>();
    private List<FloorModel> mModelFloorList = new ArrayList<FloorModel>();

    public ModelInfo getModelInfo() {
        return mModelInfo;
    }

    public void setModelInfo(ModelInfo mModelInfo) {
        this.mModelInfo = mModelInfo;
    }

    public List<String> getModelNameList() {
        return mModelNameList;
    }

    public List<FloorModel> getModelFloorList() {
        return mModelFloorList;
    }
}
