/*
 * Holds one floor of a model: a floor info record plus lists of shop, line and point models. The
 * lists start empty and have no setters, so callers fill them through the live lists the getters
 * return. The info record stays null until setModelFloorInfo is called.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * 建筑楼层信息.
 * 
 * 
 */
public class FloorModel {
    private FloorModelInfo mModelFloorInfo = null;
    private List<ShopModel> mShopModelList = new ArrayList<ShopModel>();
    private List<LineModel> mLineModelList = new ArrayList<LineModel>();
    private List<PointModel> mPointModelList = new ArrayList<PointModel>();

    public FloorModelInfo getModelFloorInfo() {
        return mModelFloorInfo;
    }

    public void setModelFloorInfo(FloorModelInfo mModelFloorInfo) {
        this.mModelFloorInfo = mModelFloorInfo;
    }

    public List<ShopModel> getShopModelList() {
        return mShopModelList;
    }

    public List<LineModel> getLineModelList() {
        return mLineModelList;
    }

    public List<PointModel> getPointModelList() {
        return mPointModelList;
    }
}
