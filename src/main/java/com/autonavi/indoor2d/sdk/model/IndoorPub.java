/*
 * Public-facility point object that sets render type 3 and geometry type 0 when it is built, and
 * stores one extra SNDT type string.
 */
package com.autonavi.indoor2d.sdk.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 公用设施点（卫生间、电梯等），几何为一个点
 */
public class IndoorPub extends IndoorObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/** SNDT 的类型 type */
	public String mStrSNDTType = "";

	public IndoorPub() {
		super();
		mRenderType = 3;
		mGeoType = 0;
	}

	@Override
	public void fromCacheFile(DataInputStream dis) throws IOException {
		// Must read in the same order toCacheFile writes: parent fields first, then the UTF
		// string.
		super.fromCacheFile(dis);
		mStrSNDTType = dis.readUTF();
	}

	@Override
	public void toCacheFile(DataOutputStream dos) throws IOException {
		super.toCacheFile(dos);
		dos.writeUTF(mStrSNDTType);
	}
}
