/*
 * Groups a list of line info records with a list of offset points. Both lists start empty, have no
 * setters, and are filled by changing the lists the getters return.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

import com.autonavi.indoor2d.sdk.binary.OffsetPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 线.
 * 
 * 
 */
public class LineModel {
    private List<LineModelInfo> mLineModelInfoList = new ArrayList<LineModelInfo>();
    private List<OffsetPoint> mLineOutLineList = new ArrayList<OffsetPoint>();

    public List<LineModelInfo> getLineModelInfoList() {
        return mLineModelInfoList;
    }

    public List<OffsetPoint> getLineOutLineList() {
        return mLineOutLineList;
    }
}
