/*
 * Draws a magnifier: it copies the 100 px square around the touch into a 150 px box placed above
 * and right of the touch, then outlines it with a gray circle and crosshair lines.
 */
package com.sollaro.android.charting.tools.magnifier;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class MagnifierDrawer
{

	public static void drawMagnifier(int pinchX, int pinchY, Canvas canvas, Bitmap bitmap, int screenWidth)
	{
		Rect src = new Rect(pinchX - 50, pinchY - 50, pinchX + 50, pinchY + 50);
		int wid = (int) (50 * 3f);
		// The box sits 40 px above the touch, and its top is clamped to 0.
		int topVal = pinchY - 40 - wid;
		if (topVal < 0)
		{
			topVal = 0;
		}
		int rightVal = pinchX + wid + 40;
		// If the box would cross the screen edge, it moves to the left side, ending 40 px left of
		// the touch; for pinchX 1000 and width 1080, it spans 810 to 960.
		if (rightVal > screenWidth)
		{
			rightVal = pinchX - 40;
		}
		Rect dst = new Rect(rightVal - wid, topVal, rightVal, topVal + wid);
		canvas.drawBitmap(bitmap, src, dst, null);
		Paint paint = new Paint();
		paint.setColor(Color.rgb(150, 150, 150));
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(dst.left + wid / 2, dst.top + wid / 2, wid / 2, paint);
		canvas.drawLine(dst.left, dst.top + wid / 2, dst.right, dst.top + wid / 2, paint);
		canvas.drawLine(dst.left + (wid / 2), dst.bottom, dst.left + (wid / 2), dst.top, paint);

	}
}
