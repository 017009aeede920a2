/*
 * Point feature of a model that stores a target floor and a note, and renders the note as a dark
 * speech bubble with a downward pointer. When mFromFloor and mToFloor differ it also draws an
 * arrow mark. Only mToFloor and mStrNote follow the superclass data in the cache; mFromFloor is
 * not stored, so after loading it keeps its prior value (0 on a new instance), and that value
 * feeds the arrow decision in generateTips.
 */
package com.autonavi.indoor2d.sdk.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.autonavi.indoor2d.sdk.util.IndoorUtility;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IndoorModelPoint extends IndoorObject{

	private static final long serialVersionUID = 1L;
	
	/* Point Feature */

	/** Notes of the point. Text description. */
	public String mStrNote = "";

	public int mFromFloor;
	public int mToFloor;

	/**
	 * Sets render type 6 and geometry type 0.
	 */
	public IndoorModelPoint(){
		super();
		mRenderType = 6;
		mGeoType = 0;
	}
	@Override
	public void fromCacheFile(DataInputStream dis) throws IOException {
		super.fromCacheFile(dis);
		mToFloor = dis.readInt();
		mStrNote = dis.readUTF();
	}
	@Override
	public void toCacheFile(DataOutputStream dos) throws IOException {
		super.toCacheFile(dos);
		dos.writeInt(mToFloor);
		dos.writeUTF(mStrNote);
	}
	public Bitmap generateTips(Context context){
		// The arrow mark and its extra 15 pixels of width appear whenever the two floors differ,
		// whichever one is higher.
		boolean bFloorUp = mFromFloor != mToFloor;
		
		Bitmap bitmap;
		Rect rect = new Rect();

		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(5);
		paint.setTextSize(IndoorUtility.dipTopx(context, 13));
		paint.getTextBounds(mStrNote, 0 , mStrNote.length(), rect);
		// Only ASCII letters count as Latin; digits, spaces and punctuation are counted with the
		// other characters.
		char c [] = mStrNote.toCharArray();
		int latinCount = 0 ,otherCount = 0;
		for(int i = 0 ; i < c.length ; i ++){
			if((c[i] >= 'A' && c[i] <= 'Z') || (c[i] >= 'a' && c[i] <= 'z')){
				latinCount ++;
			}else{
				otherCount ++;
			}
		}
		// two latin letters take roughly the width of one Chinese character
		int numOfWordsInOneLine = otherCount + ((latinCount + 1) / 2);
		
		Rect aChineseRect = getAChineseBound(paint);
		
		int textWidth = 0;
		int textHeight = 0;
		int numOfmltiLine = 0;
		
		// w is how many full six-cell lines the measured text spans, with the sample character's
		// width as one cell, and remain is the estimated character count left after them. With a
		// 30-pixel cell, an eight-character note measuring 240 gives w = 240 / 180 = 1 and remain
		// = 2.
		int w = rect.width() / (aChineseRect.width() * 6);
		int remain = numOfWordsInOneLine - 6 * w;
		
		// One or two leftover characters widen the box instead of wrapping, so the example gives
		// textWidth = 180 + 60 + 15 = 255 on one line. Zero leftover uses the measured width plus
		// 5. Any other remainder fixes the width at seven cells (210 here) and turns w of 1 into
		// two lines; a three-character note gives w = 0 and remain = 3, so the width is 210 and
		// the line count stays 0.
		if(remain >=1 && remain <= 2){
			numOfmltiLine = w;
			textWidth = 6 * aChineseRect.width() + (aChineseRect.width() * remain) + 15;
		}else if(remain == 0){
			numOfmltiLine = w;
			textWidth = rect.width() + 5;
		}else {
			numOfmltiLine = w == 1 ? 2 : w;
			textWidth = 6 * aChineseRect.width() + aChineseRect.width();
		}
		// A line count of 0 means one measured line; otherwise each line gets the measured height
		// plus 1.
		if(numOfmltiLine == 0){
			textHeight = rect.height();
		}else {
			textHeight = (rect.height() + 1) * numOfmltiLine;
		}
		
		// 15 pixels of padding on each side; the bitmap is 20 pixels taller than the bubble to
		// hold the pointer triangle under it.
		int width = 15 * 2 + textWidth + (bFloorUp ? 15 : 0);
		int height = 15 * 2 + textHeight;
		int bitmapHeight = height + 20;
		int radius = 8;
		
		bitmap = Bitmap.createBitmap(width, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		canvas.save();
		
		RectF rectF = new RectF();
		rectF.left = rectF.top = 0 ;
		rectF.right = width;
		rectF.bottom = height;
		paint.setColor(Color.BLACK);
		// Semi-transparent black; the same paint then fills the pointer triangle.
		paint.setAlpha(160);
		canvas.drawRoundRect(rectF, radius, radius, paint);
		
		float x = width / 2;
		// The triangle is 28 pixels wide at its base, 14 either side of the center, running from
		// the bubble's bottom edge to the bitmap's bottom.
		float triangleSideLength = 20 * 0.7f;
		Path path = new Path();
		path.moveTo(x - triangleSideLength, height);
		path.lineTo(x , bitmapHeight);
		path.lineTo(x + triangleSideLength , height);
		path.close();
		
		canvas.drawPath(path, paint);
		
		paint.setColor(Color.WHITE);
		paint.setAlpha(255);
		
		// StaticLayout wraps the note to textWidth and centers each line. The translate then moves
		// it 15 pixels from the left and 6.75 from the top, and that offset stays in effect for
		// the arrow drawn below.
		StaticLayout staticLayout = new StaticLayout(mStrNote, paint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.f, true);
		canvas.translate(15, 15 * 0.45f);
		staticLayout.draw(canvas);
		
		if(bFloorUp){
			// The arrow is a third of the bubble's height, centered 35 pixels left of the right
			// edge and 7 above the middle. Since tan(pi/4) is 1, halfArrowWidth is symbleHeight /
			// 4, so a 60-pixel bubble gives a 20-pixel mark spanning x - 5 to x + 5. The two lines
			// form a right-pointing chevron.
			float symbleHeight = rectF.height() / 3;
			float centerX = rectF.right - 35;
			float centerY = rectF.bottom - rectF.height() / 2 -7;
			float topY = centerY - symbleHeight / 2;
			float buttomY = centerY + symbleHeight / 2;
			// half of the arrow width, based on a 45 degree angle
			float halfArrowWidth = (float) (symbleHeight * 0.5f / Math.tan(1.5707964f * 0.5) / 2.0);
			float leftX = centerX - halfArrowWidth;
			float rightX = centerX + halfArrowWidth;
			
			paint.setStrokeWidth(3);
			canvas.drawLine(leftX, topY, rightX, centerY, paint);
			canvas.drawLine(rightX, centerY -1, leftX, buttomY, paint);
		}
		
		canvas.restore();
		
		return bitmap;
	}
	/**
	 * Measures the one-character sample string at the paint's current size; its width is the cell
	 * unit used above, so the text size must be set before this call.
	 */
	private Rect getAChineseBound(Paint paint){
		Rect rect = new Rect();
		paint.getTextBounds("\u6c49", 0, 1, rect);
		return rect;
	}
}
