/*
 * Groups the point, line and polygon features of one model under an index and a name. It
 * serializes them as the index, the name, then three count-prefixed lists in that order, each
 * element handled by its own class. It does not extend IndoorObject, so its record carries no
 * superclass data.
 */
package com.autonavi.indoor2d.sdk.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IndoorModel {
	public int mModelIndex;
	public String mStrModelName = "";
	public List<IndoorModelPoint> mModelPointList = new ArrayList<>();
	public List<IndoorModelLine> mModelLineList = new ArrayList<>();
	public List<IndoorModelPolygon> mModelPolygonList = new ArrayList<>();
	
	/**
	 * Elements are appended without clearing the lists, so this expects a fresh instance, as
	 * IndoorFloor creates; a count of zero or less reads nothing for that list.
	 */
	public void fromCacheFile(DataInputStream dis) throws IOException{
		mModelIndex = dis.readInt();
		mStrModelName = dis.readUTF();
		
		int modleSize = dis.readInt();
		for(int i = 0 ; i < modleSize ; i ++){
			IndoorModelPoint indoorModelPoint = new IndoorModelPoint();
			indoorModelPoint.fromCacheFile(dis);
			mModelPointList.add(indoorModelPoint);
		}
		modleSize = dis.readInt();
		for(int i = 0 ; i < modleSize ; i ++){
			IndoorModelLine indoorModelLine = new IndoorModelLine();
			indoorModelLine.fromCacheFile(dis);
			mModelLineList.add(indoorModelLine);
		}
		modleSize = dis.readInt();
		for(int i = 0 ; i < modleSize ; i ++){
			IndoorModelPolygon indoorModelPolygon = new IndoorModelPolygon();
			indoorModelPolygon.fromCacheFile(dis);
			mModelPolygonList.add(indoorModelPolygon);
		}
	}
	public void toCacheFile(DataOutputStream dos) throws IOException{
		dos.writeInt(mModelIndex);
		// mStrModelName must be non-null for writeUTF; its empty-string default satisfies this.
		dos.writeUTF(mStrModelName);
		int modleSize = mModelPointList.size();
		dos.writeInt(modleSize);
		for(int i = 0 ; i < modleSize ; i ++){
			IndoorModelPoint indoorModelPoint = mModelPointList.get(i);
			indoorModelPoint.toCacheFile(dos);
		}
		modleSize = mModelLineList.size();
		dos.writeInt(modleSize);
		for(int i = 0 ; i < modleSize ; i ++){
			IndoorModelLine indoorModelLine = mModelLineList.get(i);
			indoorModelLine.toCacheFile(dos);
		}
		modleSize = mModelPolygonList.size();
		dos.writeInt(modleSize);
		for(int i = 0 ; i < modleSize ; i ++){
			IndoorModelPolygon indoorModelPolygon = mModelPolygonList.get(i);
			indoorModelPolygon.toCacheFile(dos);
		}
	}
	
}
