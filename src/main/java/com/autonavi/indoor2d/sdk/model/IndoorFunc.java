/*
 * Shop feature that adds label layout data (angle, maximum radius, width, height, center) and type
 * and brand-icon strings to the superclass record, and writes and reads them after the superclass
 * data in one fixed order.
 */
package com.autonavi.indoor2d.sdk.model;

import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class IndoorFunc extends IndoorObject implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/* IndoorFunc Feature */

	/**文字的最大宽度。Layout criteria for text label. */
	public float mLabelMaxWidth;

	/** 文字的最大高度。Layout criteria for text label. */
	public float mLabelMaxHeight;

	public float mMaxRadius;

	/** label的中心点. */
	public Point2dFloat mLabelCenter = new Point2dFloat();

	/** label的角度 */
	public int mLabelAngle;

	/** 商户大类。 */
	public String mStrShopType = "";

	/** 商户的品牌项icon的文件名。The file name of icon image of brand entry of the shop. */
	public String mStrBrandIconID = "";
	
	/** SNDT 的类型 type  */
	public String mStrSNDTType = "";
	
	/**
	 * Sets render type 2 and geometry type 2.
	 */
	public IndoorFunc(){
		super();
		mRenderType = 2;
		mGeoType = 2;
		mStrSNDTType = "";
	}

	@Override
	public void fromCacheFile(DataInputStream dis) throws IOException {
		// Order must mirror toCacheFile: two UTF strings, an int, three floats, then the label
		// center x and y. mStrShopType is not stored, so it keeps its initial value after loading.
		super.fromCacheFile(dis);
		mStrSNDTType = dis.readUTF();
		mStrBrandIconID = dis.readUTF();
		mLabelAngle = dis.readInt();
		mMaxRadius = dis.readFloat();
		mLabelMaxWidth = dis.readFloat();
		mLabelMaxHeight = dis.readFloat();
		mLabelCenter.x = dis.readFloat();
		mLabelCenter.y = dis.readFloat();
	}

	@Override
	public void toCacheFile(DataOutputStream dos) throws IOException {
		super.toCacheFile(dos);
		// writeUTF rejects null, so both strings must stay non-null; the empty-string defaults
		// satisfy this unless they are reassigned.
		dos.writeUTF(mStrSNDTType);
		dos.writeUTF(mStrBrandIconID);
		dos.writeInt(mLabelAngle);
		dos.writeFloat(mMaxRadius);
		dos.writeFloat(mLabelMaxWidth);
		dos.writeFloat(mLabelMaxHeight);
		dos.writeFloat(mLabelCenter.x);
		dos.writeFloat(mLabelCenter.y);
	}
}
