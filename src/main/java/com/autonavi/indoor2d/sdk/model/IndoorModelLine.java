/*
 * Line feature of a model that stores a note and a label center after the superclass data, and
 * draws a small circular badge holding the feature's name.
 */
package com.autonavi.indoor2d.sdk.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IndoorModelLine extends IndoorObject{

	private static final long serialVersionUID = 1L;

	public Point2dFloat mLableCenter = new Point2dFloat();

	public String mStrNote;
	
	/**
	 * Sets render type 5 and geometry type 1.
	 */
	public IndoorModelLine(){
		super();
		mRenderType = 5;
		mGeoType = 1;
	}
	@Override
	public void fromCacheFile(DataInputStream dis) throws IOException {
		super.fromCacheFile(dis);
		mStrNote = dis.readUTF();
		
		mLableCenter.x = dis.readFloat();
		mLableCenter.y = dis.readFloat();
	}
	@Override
	public void toCacheFile(DataOutputStream dos) throws IOException {
		super.toCacheFile(dos);
		// mStrNote has no default, so it needs a value before this call because writeUTF rejects
		// null.
		dos.writeUTF(mStrNote);

		dos.writeFloat(mLableCenter.x);
		dos.writeFloat(mLableCenter.y);
	}
	
	public Bitmap generateTips(){
		// Produces a 36x36 ARGB bitmap; mStrNameZn must be non-null because its length is read
		// below.
		Bitmap bitmap = Bitmap.createBitmap(36, 36 , Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		
		canvas.save();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		// Radius 36 * 0.5 - 1 = 17 with a 2-pixel stroke centered on it keeps the ring's outer
		// edge at 18, inside the bitmap.
		float radius = canvas.getWidth() * 0.5f - 1;
		canvas.drawCircle(canvas.getWidth() * 0.5f, canvas.getHeight() * 0.5f, radius, paint);
		
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(25);
		Rect rect = new Rect();
		paint.getTextBounds(mStrNameZn, 0, mStrNameZn.length(), rect);
		float textWidth = rect.width();
		float textHeight = rect.height();
		// Centering uses the measured text bounds: left is half the spare width, and the baseline
		// at (H + h) / 2 spans the box from (H - h) / 2 down to it, so bounds 20 pixels high give
		// a baseline at 28.
		float textLeft = (canvas.getWidth() - textWidth) * 0.5f;
		float textBottom = (canvas.getHeight() + textHeight) * 0.5f;
		canvas.drawText(mStrNameZn, textLeft, textBottom, paint);
		
		canvas.restore();
		return bitmap;
	}
	
}
