/*
 * Holds building-level data (default floor, position, capability flags, per-floor lists, shop and
 * public categories, mode names) and moves it to and from a binary cache stream. The superclass
 * part comes first in both directions, then this class's fields in one fixed order. Each list is
 * stored as an int count followed by its elements. Reading clears every list before filling it, so
 * one instance can be reloaded.
 */
package com.autonavi.indoor2d.sdk.model;

import com.autonavi.indoor2d.sdk.binary.v3.ClassfyInfo;
import com.autonavi.indoor2d.sdk.render.IndoorStylesheet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndoorBuilding extends IndoorObject implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/* Building Feature */
	public int mDefaultFloor;
	public int mDefaultFloorIndex = 0;
	/**
	 * mGroundFloors, mUnderFloors, mStrAdcode and mAddress are not written by toCacheFile, so an
	 * instance filled by fromCacheFile keeps their initial values.
	 */
	public int mGroundFloors;
	public int mUnderFloors;
	public int mVersion;
	public int mAutoNaviType;
	public double mLon;
	public double mLat;
	public String mStrAdcode = "";
	public String mAddress = "";

	public boolean isCanPano;
	public boolean isCanRouting;
	public boolean isCanLocation;
	
	/**
	 * The deprecated string fields are also outside the cache format; the three lists below carry
	 * the per-floor values in the stream.
	 */
	@Deprecated
	public String mStrFloorsId = "";
	@Deprecated
	public String mFloorsNona = "";
	@Deprecated
	public String mFloorsName = "";
	
	/**
	 * Each floor list is written and read with its own count, so nothing in this class forces the
	 * three to have the same length.
	 */
	public List<Integer> mFloorIndexList = new ArrayList<>();
	public List<String> mFloorNonaList = new ArrayList<>();
	public List<String> mFloorNameList = new ArrayList<>();
	
	public List<ClassfyInfo> mShopCategory = new ArrayList<>();
	public List<ClassfyInfo> mPubCategory = new ArrayList<>();

	public List<String> mModeNameList = new ArrayList<>();
	
	/**
	 * Sets render type 0, the BUILDING stylesheet ordinal and geometry type 2, and starts with
	 * default floor 1 until a cache read overwrites it.
	 */
	public IndoorBuilding(){
		super();
		mRenderType = 0;
		mStyleType = IndoorStylesheet.TYPE.BUILDING.ordinal();
		mGeoType = 2;
		
		mDefaultFloor = 1;
	}

	@Override
	public void fromCacheFile(DataInputStream dis) throws IOException {
		// The superclass data must be read first because toCacheFile writes it first; any change
		// in order or type shifts every later read, and a truncated stream ends in EOFException.
		super.fromCacheFile(dis);
		mDefaultFloor = dis.readInt();
		mDefaultFloorIndex = dis.readInt();
		mVersion = dis.readInt();
		mAutoNaviType = dis.readInt();
		mLon = dis.readDouble();
		mLat = dis.readDouble();
		isCanPano = dis.readBoolean();
		isCanRouting = dis.readBoolean();
		isCanLocation = dis.readBoolean();
		
		int size = 0;
		
		// Clearing before each read makes a reload replace data instead of appending; a count of
		// zero or less leaves the list empty because the loop does not run.
		mFloorIndexList.clear();
		size = dis.readInt();
		for(int i = 0 ; i < size ; i ++){
			int floorIndex = dis.readInt();
			mFloorIndexList.add(floorIndex);
		}
		mFloorNonaList.clear();
		size = dis.readInt();
		for(int i = 0 ; i < size ; i ++){
			String nona = dis.readUTF();
			mFloorNonaList.add(nona);
		}
		mFloorNameList.clear();
		size = dis.readInt();
		for(int i = 0 ; i < size ; i ++){
			String name = dis.readUTF();
			mFloorNameList.add(name);
		}
		
		mShopCategory.clear();
		size = dis.readInt();
		for(int i = 0 ; i < size ; i ++){
			// Each category entry is two UTF strings, type then name, matching the write order in
			// toCacheFile.
			ClassfyInfo info = new ClassfyInfo();
			String type = dis.readUTF();
			info.setClassfyType(type);
			String name = dis.readUTF();
			info.setClassfyName(name);
			mShopCategory.add(info);
		}
		mPubCategory.clear();
		size = dis.readInt();
		for(int i = 0 ; i < size ; i ++){
			ClassfyInfo info = new ClassfyInfo();
			String type = dis.readUTF();
			info.setClassfyType(type);
			String name = dis.readUTF();
			info.setClassfyName(name);
			mPubCategory.add(info);
		}
		mModeNameList.clear();
		size = dis.readInt();
		for(int i = 0 ; i < size ; i ++){
			String name = dis.readUTF();
			mModeNameList.add(name);
		}
	}

	@Override
	public void toCacheFile(DataOutputStream dos) throws IOException {
		// Write order defines the cache layout: superclass data, three ints, two doubles, three
		// booleans, then six count-prefixed lists.
		super.toCacheFile(dos);
		dos.writeInt(mDefaultFloor);
		dos.writeInt(mDefaultFloorIndex);
		dos.writeInt(mVersion);
		
		dos.writeInt(mAutoNaviType);
		dos.writeDouble(mLon);
		dos.writeDouble(mLat);
		
		dos.writeBoolean(isCanPano);
		dos.writeBoolean(isCanRouting);
		dos.writeBoolean(isCanLocation);
		
		int size = 0;

		size = mFloorIndexList.size();
		dos.writeInt(size);
		for (int i = 0; i < size; i++) {
			int floorIndex = mFloorIndexList.get(i);
			dos.writeInt(floorIndex);
		}
		// writeUTF throws NullPointerException for a null string and UTFDataFormatException when
		// the encoded form exceeds 65535 bytes, so every stored string, including category types
		// and names, must be non-null and within that size.
		size = mFloorNonaList.size();
		dos.writeInt(size);
		for (int i = 0; i < size; i++) {
			String nona = mFloorNonaList.get(i);
			dos.writeUTF(nona);
		}
		size = mFloorNameList.size();
		dos.writeInt(size);
		for (int i = 0; i < size; i++) {
			String name = mFloorNameList.get(i);
			dos.writeUTF(name);
		}
		
		size = mShopCategory.size();
		dos.writeInt(size);
		for (int i = 0; i < size; i++) {
			ClassfyInfo info = mShopCategory.get(i);
			String type = info.getClassfyType();
			dos.writeUTF(type);
			String name = info.getClassfyName();
			dos.writeUTF(name);
		}
		size = mPubCategory.size();
		dos.writeInt(size);
		for (int i = 0; i < size; i++) {
			ClassfyInfo info = mPubCategory.get(i);
			String type = info.getClassfyType();
			dos.writeUTF(type);
			String name = info.getClassfyName();
			dos.writeUTF(name);
		}
		
		size = mModeNameList.size();
		dos.writeInt(size);
		for (int i = 0; i < size; i++) {
			String name = mModeNameList.get(i);
			dos.writeUTF(name);
		}
		
	}
}
