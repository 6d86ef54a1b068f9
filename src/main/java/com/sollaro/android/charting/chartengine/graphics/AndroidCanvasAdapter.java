package com.sollaro.android.charting.chartengine.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Font;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.awtsurrogate.Polygon;

import java.util.Vector;

public class AndroidCanvasAdapter implements ElementGraphics {

	private Canvas 			canvas;
	private final Paint 	paint;
	private final Context 	context;

	private boolean gradientUsed = false;
	
	public AndroidCanvasAdapter(Canvas canvas, Context context) {

		this.canvas 	= canvas;
		this.context	= context;
		
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	/**
	 * Clears the canvas to black.
	 */
	public void reset() {

		canvas.drawColor(Color.BLACK.toAndroidColor());
	}

	/**
	 * Sets the android canvas for drawing.
	 * 
	 * @param canvas The canvas to use.
	 */
	public void setCanvas(final Canvas canvas) {

		this.canvas = canvas;
	}

	/**
	 * Translates the origin by using the x,y position.
	 * 
	 * @param x The x position.
	 * @param y The y position.
	 */
	public void translate(int x, int y) {

		canvas.translate(x, y);
	}
	
	/**
	 * sets a new font to be used.
	 * 
	 * @param font The font to be used.
	 */
	public void setFont(Font font) {

		paint.setTypeface(font.getTypeface());
		paint.setTextSize(font.size);
	}

	/**
	 * Set the default paint of this context
	 * 
	 * @param color The color to use to set the default paint.
	 */
	public void setColor(Color color) {

		paint.setColor(color.toAndroidColor());
	}

	public Color getColor() {

		int color = paint.getColor();
		return new Color(android.graphics.Color.red(color), android.graphics.Color.green(color), android.graphics.Color.blue(color));
	}
	
	/**
	 * set the stroke that is to be used for drawing operations line drawings.
	 * 
	 * @param width <code>float</code> shoes the current stroke width.
	 * @param cap <code>int</code> shows how cap is to be done (below).
	 * @param join <code>int</code> shows how a join is to be performed (below).
	 * 
	 * cap values:
	 * 						0 = butt
	 * 						1 = square
	 * 						2 = round
	 * 
	 * join values:
	 * 						0 = bevel
	 * 						1 = miter
	 * 						2 = round
	 */
	public void setStroke(float width, int cap, int join) {

		paint.setStrokeWidth(width);
		
		// handle cap param
		switch (cap) {
		
			case 0:
				
				paint.setStrokeCap(Paint.Cap.BUTT);
				break;
				
			case 1:
				
				paint.setStrokeCap(Paint.Cap.SQUARE);
				break;
				
			case 2:
				
				paint.setStrokeCap(Paint.Cap.ROUND);
				break;
		}
		
		// handle join param
		switch (join) {
		
			case 0:
				
				paint.setStrokeJoin(Paint.Join.BEVEL);
				break;
				
			case 1:
				
				paint.setStrokeJoin(Paint.Join.MITER);
				break;
				
			case 2:
				
				paint.setStrokeJoin(Paint.Join.ROUND);
				break;
		}
	}
	
	/**
	 * set the stroke that is to be used for drawing operations.
	 * 
	 * @param width <code>float</code> shoes the current stroke width.
	 * @param cap <code>int</code> shows how cap is to be done (below).
	 * @param join <code>int</code> shows how a join is to be performed (below).
	 * @param dash <code>float[]</code> array of dash attributes.
	 * 
	 * cap values:
	 * 						0 = butt
	 * 						1 = square
	 * 						2 = round
	 * 
	 * join values:
	 * 						0 = bevel
	 * 						1 = miter
	 * 						2 = round
	 */
	public void setStroke(float width, int cap, int join, float[] dash) {

		if(dash == null) {

			setStroke(width, cap, join);
		} 
		else {

			paint.setStrokeWidth(width);
			
			// handle cap param
			switch (cap) {
			
				case 0:
					
					paint.setStrokeCap(Paint.Cap.BUTT);
					break;
					
				case 1:
					
					paint.setStrokeCap(Paint.Cap.SQUARE);
					break;
					
				case 2:
					
					paint.setStrokeCap(Paint.Cap.ROUND);
					break;
			}
			
			// handle join param
			switch (join) {
			
				case 0:
					
					paint.setStrokeJoin(Paint.Join.BEVEL);
					break;
					
				case 1:
					
					paint.setStrokeJoin(Paint.Join.MITER);
					break;
					
				case 2:
					
					paint.setStrokeJoin(Paint.Join.ROUND);
					break;
			}

			paint.setPathEffect(new DashPathEffect(dash, 0.0f));
		}
	}
	
	/**
	 * Set the stroke of the gc
	 * 
	 * @param width <code>float</code> shoes the current stroke width.
	 */
	public void setStroke(float width) {

		paint.setStrokeWidth(width);
	}

	/**
	 * Determine the maximum ascent for this current font
	 */
	public int getMaxAscent() {

		return Math.abs(paint.getFontMetricsInt().ascent);
	}	

	/**
	 * Determine the maximum ascent for this passed font
	 */
	public int getMaxAscent(Font font) {

		return getMaxAscent();
	}	

	/**
	 * Determine the ascent for this passed font
	 */
	public int getAscent(Font font) {

		return getMaxAscent();
	}	

	/**
	 * Determine the maximum ascent for this current font
	 */
	public int getFontAscent() {

		return getMaxAscent();
	}	

	/**
	 * Determine the maximum descent for this current font
	 */
	public int getMaxDescent() {

		return Math.abs(paint.getFontMetricsInt().descent);
	}	

	/**
	 * Determine the leading for this current font
	 */
	public int getLeading(Font font) {

		return Math.abs(paint.getFontMetricsInt().leading);
	}	

	/**
	 * Determine the max height for this font
	 */
	public int getFontHeight() {
 
		return paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top;
	}

	/**
	 * Determine the max height for arbitrary font
	 */
	public int getFontHeight(Font font) {

		return getFontHeight();
	}
	
	/**
	 * Determine the width of this string using the current font
	 * 
	 * @param string The string to use for the calculation
	 */
	public int stringWidth(String string) {
		
		Rect	bounds = new Rect();

		// this call gets the bounds of a rectangle
		// enclosing the text using the current paint
		// this includes 'bearing' (white space before a glyph)
		//
		paint.getTextBounds(string, 0, string.length(), bounds);
		return bounds.width();
	}	
	
	/**
	 * Get the width of this character
	 * 
	 * @param ch The character to use
	 */
	public int charWidth(char ch) {
		
		return stringWidth(String.valueOf(ch));
	}
	
	/**
	 * Draw the String on this graphics context
	 * 
	 * @param x The x position.
	 * @param y The y position.
	 * @param text String to be drawn.
	 */
	public void drawString(String text, int x, int y) {

		canvas.drawText(text, x, y, paint);
	}
	
	/**
	 * Draw the String on this graphics context rotated. Not implemented.
	 * 
	 * @param text The text.
	 * @param position The position.
	 * @param anchor The anchor point.
	 * @param angle The angle.
	 * @param clipAnchor Indicator for clipping at the anchor.
	 */
	public void drawRotatedString(String text, Point position, Point anchor, double angle, boolean clipAnchor) {
		
		// will need to come back to this one later
	}

	/**
	 * Draw the rectangle using the current default paint.
	 * 
	 * @param x The x position.
	 * @param y The y position.
	 * @param width The width
	 * @param height The height.
	 */
	public void drawRect(int x, int y, int width, int height) {

		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}
	
	/**
	 * Draw the rounded rectangle. Not implemented.
	 * 
	 * @param x The x position.
	 * @param y The y position.
	 * @param width The width
	 * @param height The height.
	 * @param arcWidth The arc with the corners of the rectangle.
	 * @param arcHeight The arc height of the corners of the rectangle.
	 */
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {

		
	}
	
	/**
	 * Fill the rounded rectangle. Not implemented.
	 * 
	 * @param x The x position.
	 * @param y The y position.
	 * @param width The width
	 * @param height The height.
	 * @param arcWidth The arc with the corners of the rectangle.
	 * @param arcHeight The arc height of the corners of the rectangle.
	 */
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {

		
	}
	
	/**
	 * Fill in the rectangle using the current default paint.
	 * 
	 * @param x The x position.
	 * @param y The y position.
	 * @param width The width
	 * @param height The height.
	 */
	public void fillRect(int x, int y, int width, int height) {

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawRect(x, y, x + width, y + height, paint);
		paint.setStyle(Paint.Style.STROKE);
	}
	
	/**
	 * Draws a plain rectangle; the raised flag is ignored.
	 * 
	 * @param x The x position.
	 * @param y The y position.
	 * @param width The width
	 * @param height The height.
	 * @param raised Indicator for raised or lowered effect.
	 */
	public void draw3DRect(int x, int y, int width, int height, boolean raised) {

		drawRect(x, y, width, height);
	}
	
	/**
	 * Fills a plain rectangle; the raised flag is ignored.
	 * 
	 * @param x The x position.
	 * @param y The y position.
	 * @param width The width
	 * @param height The height.
	 * @param raised Indicator for raised or lowered effect.
	 */
	public void fill3DRect(int x, int y, int width, int height, boolean raised) {

		fillRect(x, y, width, height);
	}
	
	/**
	 * Draws a line using the given coordinates.
	 * 
	 * @param x1 The first x coordinate.
	 * @param y1 The first y coordinate.
	 * @param x2 The second x coordinate.
	 * @param y2 The second y coordinate.
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {

		canvas.drawLine(x1, y1, x2, y2, paint);
	}
	
	/**
	 * draws the current line in the default color.
	 * 
	 * @param x1 The first x coordinate.
	 * @param y1 The first y coordinate.
	 * @param x2 The second x coordinate.
	 * @param y2 The second y coordinate.
	 * @param lineWidth The width of line.
	 */
	public void drawLine(int x1, int y1, int x2, int y2, float lineWidth) {

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(lineWidth);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}
	
	/**
	 * Draws the polyline in the default color with the specified line width.
	 * 
	 * @param points Array consisting of points.
	 * @param width The line width.
	 */
	public void drawPolyLine(Point[] points, float width) {

		for(int i = 0; i < points.length - 1; i++) {

			drawLine(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, width);
		}
	}
	
	/**
	 * Draws the polyline in the default color.
	 * 
	 * @param points The points to be connected.
	 */
	public void drawPolyLine(Point[] points) {

		for(int i = 0; i < points.length - 1; i++) {

			drawLine(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y);
		}
	}

	/**
	 * Draws the polygon.
	 * 
	 * @param polygon The polygon to be drawn.
	 */
	public void drawPolygon(Polygon polygon) {

		drawPolyLine(polygon.getPoints().toArray(new Point[0]));
	}

	/**
	 * Fills the polygon.
	 * 
	 * @param polygon The polygon to be drawn.
	 */
	public void fillPolygon(Polygon polygon) {

		Path			polyPath = new Path();
		Vector<Point>	points = polygon.getPoints();
		Point			firstPoint = points.elementAt(0);
		
		polyPath.setLastPoint(firstPoint.x, firstPoint.y);
		for(int i = 1; i < points.size(); i++) {

			Point point = points.elementAt(i);
			polyPath.lineTo(point.x, point.y);
		}

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawPath(polyPath, paint);
	}

	/**
	 * Draws a DashedPolyLine.
	 * 
	 * @param points The points for the dashes.
	 * @param dashLength The length of the dash to be drawn.
	 * @param spaceLength The length of space that follows the dash.
	 * @param dashPhase The dash phase; currently not applied, the phase is always 0.
	 */
	public void drawDashedPolyLine(Point[] points, int dashLength, int spaceLength, float dashPhase) {

		paint.setPathEffect(new DashPathEffect(new float[] {dashLength, spaceLength}, 0));
		drawPolyLine(points);
		paint.setPathEffect(null);
	}

	/**
	 * Fill the arc.
	 * 
	 * @param x The x position.
	 * @param y The y position.
	 * @param width The width for the enclosing rectangle of the ellipse.
	 * @param height The height of the enclosing rectangle for the ellipse.
	 * @param degStart The start position for the arc.
	 * @param degArc The degree arc.
	 */
	public void fillArc(int x, int y, int width, int height, float degStart, float degArc) {
		
		RectF bounds = new RectF(x, y, x + width, y + height);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawArc(bounds, degStart, degArc, true, paint);
	}
	
	public void drawArc(int x, int y, int width, int height, float degStart, float degArc) {
		
		RectF bounds = new RectF(x, y, x + width, y + height);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(bounds, degStart, degArc, true, paint);
	}
	
	/**
	 * set the gradient to be used.
	 * 
	 * @param x1
	 *            x coordinate of gradient starting point.
	 * @param y1
	 *            y coordinate of gradient starting point.
	 * @param x2
	 *            x coordinate of gradient ending point.
	 * @param y2
	 *            y coordinate of gradient ending point.
	 * @param color1
	 *            the starting point's color.
	 * @param color2
	 *            the ending point's color.
	 */
	public void setGradientPaint(int x1, int y1, int x2, int y2, Color color1, Color color2) {

		gradientUsed = true;
		paint.setShader(new LinearGradient(x1, y1, x2, y2, color1.toAndroidColor(), color2.toAndroidColor(), Shader.TileMode.MIRROR));
	}

	/**
	 * @return indicates if the gradient has been used.
	 */
	public boolean isGradientUsed() {
		
		return gradientUsed;
	}

	/**
	 * Reset the gradient flag and the paint.
	 */
	public void resetGradientUsage() {
		
		gradientUsed = false;
		paint.reset();
		paint.setAntiAlias(true);
	}
	
	/**
	 * allow the caller to turn on AntiAliasing rendering.
	 */
	public void setAntiAlias(boolean setting) {

		paint.setAntiAlias(setting);
	}
	
	// ----------------------------------------------------
	// NEED TO IMPLEMENT FOR FULL SCOPE IMPLEMENTATION
	// ----------------------------------------------------
	public Font getFont() {
		
		return null;
	}

	public Object getRenderingHint() {
		
		return null;
	}
	
	public void setClip(int x, int y, int width, int height) {
		
	}

	public void rotate(double theta, int x, int y) {

	}

	public void setPaintMode() {
		
	}

	public void setRenderingHint() {
		
	}
}
