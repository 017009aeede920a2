package com.autonavi.indoor2d.sdk.model;

import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Polygon feature whose style type is cached, unlike the constructor defaults in other classes.
 */
public class IndoorModelPolygon extends IndoorObject{
	

	private static final long serialVersionUID = 1L;
	
	/* Polygon Feature */

	/** 文字的最大宽度。 */
	public float mLableMaxWidth;

	/** 文字的最大高度。 */
	public float mLableMaxHeight;

	public float mMaxRadius;

	/** label的中心点. */
	public Point2dFloat mLableCenter = new Point2dFloat();

	/** label的角度 */
	public int mLableAngel;

	public String mStrNote = "";
	

	public IndoorModelPolygon(){
		super();
		mRenderType = 4;
		mGeoType = 2;
	}
	
	@Override
	public void fromCacheFile(DataInputStream dis) throws IOException {
		super.fromCacheFile(dis);
		// This overrides any mStyleType set by the superclass read, so the value written here is
		// the one that counts.
		mStyleType = dis.readInt();
		mLableAngel = dis.readInt();
		mMaxRadius = dis.readFloat();
		mLableMaxWidth = dis.readFloat();
		mLableMaxHeight = dis.readFloat();
		mLableCenter.x = dis.readFloat();
		mLableCenter.y = dis.readFloat();
		mStrNote = dis.readUTF();
	}
	@Override
	public void toCacheFile(DataOutputStream dos) throws IOException {
		super.toCacheFile(dos);
		dos.writeInt(mStyleType);
		dos.writeInt(mLableAngel);
		dos.writeFloat(mMaxRadius);
		dos.writeFloat(mLableMaxWidth);
		dos.writeFloat(mLableMaxHeight);
		dos.writeFloat(mLableCenter.x);
		dos.writeFloat(mLableCenter.y);
		dos.writeUTF(mStrNote);
	}
}
