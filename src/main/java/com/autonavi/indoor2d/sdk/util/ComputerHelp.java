/*
 * Computes the angle and the distance between the first two pointers of a multi-touch MotionEvent,
 * so any event passed in needs at least two pointers.
 */
package com.autonavi.indoor2d.sdk.util;

import android.annotation.SuppressLint;
import android.util.FloatMath;
import android.view.MotionEvent;

@SuppressLint("FloatMath")   
public class ComputerHelp
{
	public static float computerAngle(MotionEvent event)
	{
		float xa = event.getX(0);
        float ya = event.getY(0);
        float xb = event.getX(1);
        float yb = event.getY(1);

        float deltaX = xb-xa;
		float deltaY = yb-ya;
		float distance2 = FloatMath.sqrt(deltaX*deltaX + deltaY*deltaY);

		int angle = (int) (Math.acos(deltaX/distance2)*180/Math.PI);  
   
		// acos gives 0 to 180 degrees from the x axis. When the second pointer is higher on screen
		// (smaller y), the sign flips, and negative values are then shifted into 0..360. For
		// example, dx=0 and dy=-10 gives 90, then -90, then 270.
		if(yb<ya)
		{
			angle = -angle; 
		}
	
		if(angle < 0)
			angle = 360+angle;
		
		return angle;

	}

	public static float computerDistance(MotionEvent event)
	{
		float xm = event.getX(0) - event.getX(1); 
		float ym = event.getY(0) - event.getY(1); 
		float distance =  FloatMath.sqrt(xm*xm+ym*ym);//两个手指开始距离 
		
		return distance;
	}
}
