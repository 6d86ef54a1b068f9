/*
 * Represents one drawn chart line in two coordinate systems. Pixel endpoints are used for drawing
 * and hit testing; date/value anchors are used for storage. The two are converted in either
 * direction through a BarPointConverterWrapper. The line also carries style: extension flags,
 * type, color, weight and dash. It serialises to an 11-field comma-separated string that the
 * String constructor reads back. The hit-test helpers return segment endpoints adjusted for
 * extensions, for the horizontal type and for a parallel companion line.
 */
package com.sollaro.android.charting.tools.trendline;

import android.graphics.Color;

import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.graphics.converters.BarPointConverterWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class TrendLine {

	public float startX = 0;
	public float startY = 0;
	public float endX = 0;
	public float endY = 0;
	public boolean extendRight = false;
	public boolean extendLeft = false;
	/**
	 * Supplied from outside through the setExetended methods; the hit-test helpers read them only
	 * when the matching extend flag is set.
	 */
	public float extendedStartX = 0;
	public float extendedStartY = 0;
	public float extendedEndX = 0;
	public float extendedEndY = 0;

	public boolean selected = false;
	public boolean dashed = false;

	/**
	 * The values overlap (REGULAR and HALF_LINE_NONE are both 0, HORIZONTAL and HALF_LINE_BASE are
	 * both 1), so a type value only has meaning within one group; this class compares type only
	 * with HORIZONTAL.
	 */
	public static int REGULAR = 0;
	public static int HALF_LINE_NONE = 0;
	public static int HALF_LINE_BASE = 1;
	public static int HALF_LINE_PARALLEL = 2;
	public static int HORIZONTAL = 1;
	public static int PARALLEL = 2;

	/**
	 * Subtracted from both Y coordinates of the base line to get the parallel line's endpoints.
	 */
	public float parallelSpan = 100;
	public boolean spanChangeOnBase = true;
	public String symbol;
	
	/**
	 * Minute precision, so any seconds in a date are lost after a round trip through the
	 * description string.
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd:HHmm");

	public Date startDate;
	public float startValue;

	public Date endDate;
	public float endValue;

	private int type = 0;

	private int color = Color.rgb(255, 255, 255);

	/**
	 * Guards transformToPixelSpace so that it converts only once until resetPixelsSpace clears the
	 * flag.
	 */
	private boolean transformedToPixelsSpace = false;
	
	/**
	 * The weight cycles through 2, 4 and 6; lineWeightFactor (0, 1 or 2) tracks the position in
	 * that cycle.
	 */
	private int lineWeight = 2;
	private int lineWeightFactor=0;
	
	public static int FIXED_POINT_NONE=0;
	public static int FIXED_POINT_START_POINT=1;
	public static int FIXED_POINT_END_POINT=2;
	
	
	/**
	 * Stores the endpoints so that startX <= endX. For example, (300, 50) to (100, 80) is stored
	 * as start (100, 80) and end (300, 50); equal X values take the swapping branch.
	 */
	public TrendLine(float startX, float startY, float endX, float endY, String symbol) {

		if (startX < endX) {
			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;
		} else {
			this.startX = endX;
			this.startY = endY;
			this.endX = startX;
			this.endY = startY;
		}
		this.symbol=symbol;

	}
	
	/**
	 * Reads the 11 tokens in the same order toDescriptionString writes them; fewer tokens throw
	 * NoSuchElementException and extra tokens are ignored. The symbol must not contain a comma,
	 * and only the exact text "true" sets a flag. Pixel coordinates stay 0 until
	 * transformToPixelSpace is called.
	 */
	public TrendLine(String string) throws Exception {
		  StringTokenizer st = new StringTokenizer(string, ",");
		  String token1 = st.nextToken();
		  String token2 = st.nextToken();
		  String token3 = st.nextToken();
		  String token4 = st.nextToken();
		  String token5 = st.nextToken();
		  String token6 = st.nextToken();
		  String token7 = st.nextToken();
		  String token8 = st.nextToken();
		  String token9 = st.nextToken();
		  String token10 = st.nextToken();
		  String token11 = st.nextToken();
		  
		  symbol=token1;
		  startDate =simpleDateFormat.parse(token2);
		  startValue=new Float(token3);
		  endDate=simpleDateFormat.parse(token4);
		  endValue=new Float(token5);
		  type=new Integer(token6);
		  extendRight=token7.equals("true")?true:false;
		  extendLeft=token8.equals("true")?true:false;
		  color=new Integer(token9);
		  lineWeight=new Integer(token10);
		  dashed=token11.equals("true")?true:false;
		  
		 }

	/**
	 * The field order here must stay in step with the String constructor, which parses these
	 * fields by position.
	 */
	public String toDescriptionString(){
		StringBuffer sb=new StringBuffer();
		sb.append(symbol);
		sb.append(",");
		sb.append(simpleDateFormat.format(startDate));
		sb.append(",");
		sb.append(startValue);
		sb.append(",");
		sb.append(simpleDateFormat.format(endDate));
		sb.append(",");
		sb.append(endValue);
		sb.append(",");
		sb.append(type);
		sb.append(",");
		sb.append(extendRight);
		sb.append(",");
		sb.append(extendLeft);
		sb.append(",");
		sb.append(color);
		sb.append(",");
		sb.append(lineWeight);
		sb.append(",");		
		sb.append(dashed);
		return  sb.toString();
	}

	/**
	 * The float pixels are truncated to int before conversion. A HORIZONTAL line copies startValue
	 * into endValue, so endY is ignored and the line stays flat.
	 */
	public void transformToTimeValueSpace(BarPointConverterWrapper barPointConverter) {

		startDate = barPointConverter.convertXCoordToDate((int) startX);
		startValue = barPointConverter.convertYCoordToValue((int) startY);
		endDate = barPointConverter.convertXCoordToDate((int) endX);
		if (getType() == HORIZONTAL) {
			endValue = startValue;
		} else {
			endValue = barPointConverter.convertYCoordToValue((int) endY);

		}

	}

	/**
	 * Once the flag is set, later calls leave the pixel fields unchanged until resetPixelsSpace is
	 * called.
	 */
	public void transformToPixelSpace(BarPointConverterWrapper barPointConverter) {
		if (!transformedToPixelsSpace) {
			startX = barPointConverter.convertDateToXCoord(startDate);
			startY = barPointConverter.convertValueToYCoord(startValue);
			endX = barPointConverter.convertDateToXCoord(endDate);
			endY = barPointConverter.convertValueToYCoord(endValue);
			transformedToPixelsSpace = true;
		}
	}

	public void setExetendedRightPoints(float extendedRightX, float extendedRightY) {
		extendedEndX = extendedRightX;
		extendedEndY = extendedRightY;
	}

	public void setExetendedLeftPoints(float extendedLeftX, float extendedLeftY) {
		extendedStartX = extendedLeftX;
		extendedStartY = extendedLeftY;
	}

	/**
	 * FIXED_POINT_END_POINT collapses the start onto the end; any other value leaves the line
	 * unchanged.
	 */
	public void setFixedPoint(int fixedPoint) {
		if (fixedPoint==FIXED_POINT_END_POINT){
			this.startX=this.endX;
			this.startY=this.endY;
		}
		
	}

	public void resetPixelsSpace() {
		transformedToPixelsSpace = false;

	}

	public Point getStartPoint() {
		return new Point(startX, startY);
	}

	public Point getEndPoint() {
		return new Point(endX, endY);
	}

	/**
	 * A horizontal line is hit-tested from x = 0 at its start Y, whatever its stored X values are.
	 */
	public Point getStartPointForPressOnLineCheck() {
		if (getType() == HORIZONTAL) {
			return new Point(0, startY);

		} else {
			if (extendLeft) {
				return new Point(extendedStartX, extendedStartY);
			} else
				return getStartPoint();
		}
	}

	public Point getEndPointForPressOnLineCheck() {

		if (getType() == HORIZONTAL) {
			// The horizontal line's right end is placed at a fixed x of 10000 at endY.
			return new Point(10000.0F, endY);

		} else {

			if (extendRight) {
				return new Point(extendedEndX, extendedEndY);
			} else
				return getEndPoint();

		}
	}

	/**
	 * The parallel line is the base line shifted by parallelSpan. When it is extended left, the
	 * line is carried back to x = 0 along slope a. For example, start (100, 300), end (200, 400)
	 * and span 100 give (100, 200) to (200, 300), so a = 1 and y = 100 at x = 0.
	 */
	public Point getParallelStartPointForPressOnLineCheck() {
		float tempParallelStartX = startX;
		float tempParallelStartY = startY - parallelSpan;
		float tempParallelEndX = endX;
		float tempParallelEndY = endY - parallelSpan;

		if (extendLeft) {
			float a = (tempParallelEndY - tempParallelStartY) / (tempParallelEndX - tempParallelStartX);
			return new Point(0, a * (0 - tempParallelStartX) + tempParallelStartY);
		} else {
			return new Point(tempParallelStartX, tempParallelStartY);
		}
	}

	public Point getParallelEndPointForPressOnLineCheck() {
		float tempParallelStartX = startX;
		float tempParallelStartY = startY - parallelSpan;
		float tempParallelEndX = endX;
		float tempParallelEndY = endY - parallelSpan;

		if (extendRight) {
			float a = (tempParallelEndY - tempParallelStartY) / (tempParallelEndX - tempParallelStartX);
			// Extrapolates along the same slope out to TrendLineDrawer.VERY_FAR.
			return new Point(TrendLineDrawer.VERY_FAR, a * (TrendLineDrawer.VERY_FAR - tempParallelStartX) + tempParallelStartY);
		} else {
			return new Point(tempParallelEndX, tempParallelEndY);
		}
	}
	
	/**
	 * Steps 2 → 4 → 6 → 2. setLineWeight and the String constructor do not change
	 * lineWeightFactor, so this step follows the factor, not the current weight.
	 */
	public void increaseLineWeight(){
		lineWeightFactor++;
		lineWeightFactor=lineWeightFactor%3;
		if (lineWeightFactor==0) lineWeight=2;
		else if (lineWeightFactor==1) lineWeight=4;
		else if (lineWeightFactor==2) lineWeight=6;
	}
	
	public int getLineWeight(){
		return lineWeight;
	}
	
	public void setLineWeight(int lineWeight){
		this.lineWeight=lineWeight;
	}
	
	public void setDashed(boolean dashed){
		this.dashed=dashed;
	}
	
	public boolean getDashed(){
		return dashed;
	}

	public String toStringXY() {

		StringBuffer sb = new StringBuffer();
		sb.append(startX);
		sb.append(" ");
		sb.append(startY);
		sb.append(" ");
		sb.append(endX);
		sb.append(" ");
		sb.append(endY);
		return sb.toString();
	}

	/**
	 * Uses its own dd.MM.yyyy formatter; if either date is still null, format throws and the catch
	 * returns a fixed fallback text.
	 */
	public String toStringDateValue() {
		try {
			StringBuffer sb = new StringBuffer();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
			sb.append(simpleDateFormat.format(startDate));
			sb.append(" ");
			sb.append(startValue);
			sb.append(" ");
			sb.append(simpleDateFormat.format(endDate));
			sb.append(" ");
			sb.append(endValue);
			return sb.toString();
		} catch (Exception e) {
			return "Nemam jos datum i vrednost";
		}
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type){
		this.type=type;
	}

	/**
	 * A weight other than 2, 4 or 6 adds nothing after the "Line Weight=" label.
	 */
	public String getLineAttribsDescription() {
		StringBuffer sb = new StringBuffer();

		sb.append(extendLeft ? (" extended left ") : (" not extended left "));
		sb.append(extendRight ? (" extended right ") : (" not extended right "));

		sb.append(" Line Weight=");
		if (getLineWeight()==2) sb.append(" 2");
		else if (getLineWeight()==4)sb.append(" 4");
		else if (getLineWeight()==6)sb.append(" 6");
		
		sb.append(dashed ? (" Dashed") : (" Solid"));

		return sb.toString();

	}

	
}
