/*
 * Holds one floor's number with its shops (IndoorFunc), public facilities (IndoorPub) and models,
 * and serializes them after the superclass data as three count-prefixed groups in that order. Each
 * nested object reads and writes itself through its own fromCacheFile and toCacheFile, so an
 * element's layout is defined by its class. The lookup methods scan the lists linearly.
 * destroyResource sets the shop and facility lists to null, after which methods that use those
 * lists throw NullPointerException.
 */
package com.autonavi.indoor2d.sdk.model;

import com.autonavi.indoor2d.sdk.render.IndoorStylesheet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class IndoorFloor extends IndoorObject implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/* Floor Feature */
	public int mFloorNo;
	/**
	 * mFloorNona is neither written to nor read from the cache.
	 */
	public String mFloorNona = "";
	
    public ArrayList<IndoorFunc> mIndoorfuncList = new ArrayList<>();
    public ArrayList<IndoorPub> mIndoorPubList = new ArrayList<>();
	public ArrayList<IndoorModel> mModelList = new ArrayList<>();
	
	/**
	 * Sets render type 1, the FLOOR stylesheet ordinal and geometry type 2.
	 */
	public IndoorFloor(){
		super();
		mRenderType = 1;
		mStyleType = IndoorStylesheet.TYPE.FLOOR.ordinal();
		mGeoType = 2;
	}

	@Override
	public void fromCacheFile(DataInputStream dis) throws IOException {
		super.fromCacheFile(dis);
		mFloorNo = dis.readInt();
		
		// The shop and facility lists are cleared before loading, so a reload replaces their
		// contents.
		if(mIndoorfuncList.size() > 0){
			mIndoorfuncList.clear();
		}
		int funcSize = dis.readInt();
		for (int i = 0; i < funcSize; i++) {
			// Each element is a new object filled by its own fromCacheFile, which must consume
			// exactly the bytes its toCacheFile wrote for the next count to line up.
			IndoorFunc indoorFunc = new IndoorFunc();
			indoorFunc.fromCacheFile(dis);
			mIndoorfuncList.add(indoorFunc);
		}
		if (mIndoorPubList.size() > 0) {
			mIndoorPubList.clear();
		}
		int indoorPubSize = dis.readInt();
		for(int i = 0 ; i < indoorPubSize ; i ++ ){
			IndoorPub indoorPub = new IndoorPub();
			indoorPub.fromCacheFile(dis);
			mIndoorPubList.add(indoorPub);
		}
		int modelSize = dis.readInt();
		for(int i = 0 ; i < modelSize ; i ++ ){
			IndoorModel indoorModel = new IndoorModel();
			indoorModel.fromCacheFile(dis);
			mModelList.add(indoorModel);
		}
	}

	@Override
	public void toCacheFile(DataOutputStream dos) throws IOException {
		// Layout: superclass data, floor number, then shop, facility and model records, each group
		// preceded by its count.
		super.toCacheFile(dos);
		dos.writeInt(mFloorNo);
		int funcSize = mIndoorfuncList.size();
		dos.writeInt(funcSize);
		for (int i = 0; i < funcSize; i++) {
			IndoorFunc indoorFunc = mIndoorfuncList.get(i);
			indoorFunc.toCacheFile(dos);
		}
		int indoorPubListSize = mIndoorPubList.size();
		dos.writeInt(indoorPubListSize);
		for (int i = 0 ; i < indoorPubListSize; i++) {
			IndoorPub indoorPub = mIndoorPubList.get(i);
			indoorPub.toCacheFile(dos);
		}
		int modelSize = mModelList.size();
		dos.writeInt(modelSize);
		for (int i = 0; i < modelSize; i++) {
			IndoorModel indoorModel = mModelList.get(i);
			indoorModel.toCacheFile(dos);
		}
	}
	
	/**
	 * 根据Funcc 的ID找到相应的IndoorFunc对象。如果没有找到相应的IndoorFunc对象，那么 返回null。
	 * @param strPOIId
	 * 			某一个Func的POIid
	 * @return
	 * 			该POIid相应的Indoorfunc对象
	 */
	public IndoorFunc getFuncByPoiId(String strPOIId){
		// Returns the first shop whose mStrAutonaviPID equals the argument and skips entries with
		// a null ID; an empty list or no match gives null. A null argument throws
		// NullPointerException once an entry with a non-null ID is reached.
		IndoorFunc indoorFunc = null;
		int size = mIndoorfuncList.size();
		for(int i = 0 ; i < size ; i ++ ){
			indoorFunc = mIndoorfuncList.get(i);
			if(indoorFunc.mStrAutonaviPID != null && strPOIId.equals(indoorFunc.mStrAutonaviPID)){
				return indoorFunc;
			}
		}
		return null;
	}
	/**
	 * Same first-match scan as getFuncByPoiId, but compares mStrSourceID.
	 */
	public IndoorFunc getFuncById(String strPOIId) {
		IndoorFunc indoorFunc = null;
		int size = mIndoorfuncList.size();
		for (int i = 0; i < size; i++) {
			indoorFunc = mIndoorfuncList.get(i);
			if (indoorFunc.mStrSourceID != null && strPOIId.equals(indoorFunc.mStrSourceID)) {
				return indoorFunc;
			}
		}
		return null;
	}

	/**
	 * Same first-match scan over the facility list by mStrSourceID; returns null when nothing
	 * matches.
	 */
	public IndoorPub getPubById(String strPOIId) {
		IndoorPub indoorPub= null;
		int size = mIndoorPubList.size();
		for (int i = 0; i < size; i++) {
			indoorPub = mIndoorPubList.get(i);
			if (indoorPub.mStrSourceID != null && strPOIId.equals(indoorPub.mStrSourceID)) {
				return indoorPub;
			}
		}
		return null;
	}
	
	/**
	 * The null checks make a second call do nothing; only the shop and facility lists are
	 * released.
	 */
	public void destroyResource(){
		if(mIndoorPubList != null){
			mIndoorPubList.clear();
			mIndoorPubList = null;
		}
		if(mIndoorfuncList != null){
			mIndoorfuncList.clear();
			mIndoorfuncList = null;
		}
		
	}
	
}
