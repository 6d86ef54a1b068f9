package com.sollaro.android.charting.chartengine.graphics;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Font;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.awtsurrogate.Polygon;

/*                        ElementGraphics                               */
/************************************************************************/
public interface ElementGraphics {

    /**
     * Cap codes for the cap argument of the setStroke overloads. They share the values 0 to 2 with
     * the JOIN_ constants, so passing a cap where a join is expected still compiles.
     */
    public static final int CAP_BUTT = 0;
    public static final int CAP_SQUARE = 1;
    public static final int CAP_ROUND = 2;

    /**
     * Join codes for the join argument of the setStroke overloads. JOIN_ROUND and CAP_ROUND are
     * both 2, but they name different settings.
     */
    public static final int JOIN_BEVEL = 0;
    public static final int JOIN_MITER = 1;
    public static final int JOIN_ROUND = 2;


	/**
	 * Returns max ascent for given font
	 */
	public int getMaxAscent(Font font);

	/**
	 * Returns max ascent for the current font
	 */
	public int getMaxAscent();
	
	/**
	 * Returns max descent for the current font
	 */
	public int getMaxDescent();
	
	/**
	 * Returns true if a gradient has been used since the last reset of the gradient usage.
	 */
	public boolean isGradientUsed();

	/**
	 * Resets the gradient usage flag.
	 */
	public void resetGradientUsage();
	
	/**
	 * Draws a rotated text at the specified position.
	 * 
	 * @param text - the text to be drawn
	 * @param pivotPoint - point to rotate around
	 * @param topLeftBase - point at the base of the text's first letter
	 * @param radiansRotation - rotation in radians
	 * @param debugDraw - whether to draw debugging helpers
	 */
	public void drawRotatedString(String text, Point pivotPoint, Point topLeftBase, double radiansRotation, boolean debugDraw);
	
	/**
	 * Set AntiAliasing true or false
	 */
	public void setAntiAlias(boolean antiAlias);
	
	/**
	 * Fill a polygon with determined color
	 */
	public void fillPolygon(Polygon polygon);

	/**
	 * Draw a polygon with determined color
	 */
	public void drawPolygon(Polygon polygon);

	/**
	 * Fill a rect
	 */
	public void fillRect(int x, int y, int width, int height);

	/**
	 * Draw a rect
	 */
	public void drawRect(int x, int y, int width, int height);

	/**
	 * Draw 3D rect
	 */
	public void draw3DRect(int x, int y, int width, int height, boolean raised);

	/**
	 * Fill 3D rect
	 */
	public void fill3DRect(int x, int y, int width, int height, boolean raised);

	/**
	 * Draw rounded rect
	 */
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth,
			int arcHeight);

	/**
	 * Fill rounded rect
	 */
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth,
			int arcHeight);

	/**
	 * Draw arc
	 */
	public void drawArc(int x, int y, int width, int height, float startAngle,
			float arcAngle);

	/**
	 * Fill arc
	 */
	public void fillArc(int x, int y, int width, int height, float startAngle,
			float arcAngle);

	/**
	 * Draw polyline
	 */
	public void drawPolyLine(Point points[]);

	/**
	 * Draw polyline with the stroke width
	 */
	public void drawPolyLine(Point points[], float strokeWidth);

	/**
	 * Draw dashed polyline
	 */
	public void drawDashedPolyLine(Point points[], int onSize, int offSize,
			float strokeWidth);

	/**
	 * Draw line
	 */
	public void drawLine(int x1, int y1, int x2, int y2);

	/**
	 * Draw line with defined stroke
	 */
	public void drawLine(int x1, int y1, int x2, int y2, float strokeWidth);

	/**
	 * Return the char width of character c
	 */
	public int charWidth(char c);

	/**
	 * Draw string on x,y position
	 */
	public void drawString(String str, int x, int y);

	/**
	 * Return the string width for the selected string
	 */
	public int stringWidth(String str);

	/**
	 * Return leading for font
	 */
	public int getLeading(Font font);

	/**
	 * Return ascent for font
	 */
	public int getAscent(Font font);

	/**
	 * Get font height of a Font object
	 */
	public int getFontHeight(Font font);

	/**
	 * Get font height of the current Font object
	 */
	public int getFontHeight();
	
	/**
	 * Get font ascent of the current Font object
	 */
	public int getFontAscent();
	
	/**
	 * Returns the current font
	 */
	public Font getFont();

	/**
	 * Sets a clip to use only a particular rectangle for drawing
	 */
	public void setClip(int x, int y, int width, int height);

	/**
	 * Set graphics worker color.
	 */
	public void setColor(Color color);

	/**
	 * Set font
	 */
	public void setFont(Font font);

	/**
	 * Set stroke
	 */
	public void setStroke(float strokeWidth);

	/**
	 * Set stroke
	 */
	public void setStroke(float strokeWidth, int cap, int join);

	/**
	 * Set stroke
	 */
	public void setStroke(
			float strokeWidth, 
			int cap, 
			int join,
			float[] dashArray  /* null => no dash array */);


	
	/**
	 * Make a clean up, ready for next drawing
	 */
	public void reset();

	/**
	 * Sets a gradient between the points (x1, y1) and (x2, y2) using color1 and color2.
	 * isGradientUsed and resetGradientUsage report gradient use between resets.
	 */
	public void setGradientPaint(int x1, int y1, int x2, int y2,
			Color color1, Color color2);

	/**
	 * Takes no arguments, so the implementation alone decides which hint is set.
	 */
	public void setRenderingHint();

	public void setPaintMode();

	/**
	 * The unit of angle is not declared here. drawRotatedString documents radians for its own
	 * rotation.
	 */
	public void rotate(double angle, int x, int y);
	
	public void translate(int x, int y);

	/**
	 * Returns an untyped Object, so a caller must know the implementation's hint type to use it.
	 */
	public Object getRenderingHint();

	public Color getColor();

}
