/*
 * Hit-tests a touch point against trend lines in integer screen pixels, using a tolerance that
 * scales with screen density. isPointOnLine handles horizontal and vertical segments separately.
 * All other segments use the form a*x + y + b = 0 from the coefficient helpers, which is also how
 * they avoid dividing by zero. isPointAtEndOfLine tests a touch against the two segment endpoints.
 * isPointOnHalfLine tests a touch against a segment's midpoint and against a point kopf pixels
 * above it.
 */
package com.sollaro.android.charting.tools.trendline;

import com.sollaro.android.charting.ChartingView;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;

public class PointLineHitCalculator
{
	/**
	 * Computed once when the class loads, so a later change to ChartingView.densityDPI has no
	 * effect; at 160 dpi it is 16 pixels.
	 */
	private static int threshold = Math.round(0.1f * ChartingView.densityDPI);

	public static boolean isPointOnLine(Point lineStartPoint, Point lineEndPoint, Point point)
	{
		int pointX = point.x;
		int pointY = point.y;
		int lineStartX = lineStartPoint.x;
		int lineStartY = lineStartPoint.y;
		int lineEndX = lineEndPoint.x;
		int lineEndY = lineEndPoint.y;
		
		double distanceToLine = 0;
		
		// The horizontal test runs first, so a zero-length segment (start equal to end) is handled
		// here as a horizontal line.
		if(isHorizontal(lineStartPoint, lineEndPoint))
		{
			// For horizontal and vertical lines the along-line range is checked with no margin, so
			// a touch just past an end misses even if it is within the threshold.
			if(lineStartX < lineEndX)
			{
				if(pointX < lineStartX || pointX > lineEndX)
					return false;
			}else if(pointX > lineStartX || pointX < lineEndX){
				return false;
			}
			//y = g
			distanceToLine = pointY - lineStartY;
		}
		else if(isVertical(lineStartPoint, lineEndPoint))
		{
			if(lineStartY < lineEndY)
			{
				if(pointY < lineStartY || pointY > lineEndY)
					return false;
			}else if(pointY > lineStartY || pointY < lineEndY){
				return false;
			}
			//x = g
			distanceToLine = pointX - lineStartX;
		}
		else
		{
			// The point must lie inside the segment's bounding box, edges included, widened by the
			// threshold on every side.
			int margin = PointLineHitCalculator.threshold;
			// The box test keeps touches near the infinite line but beyond the segment's ends from
			// counting as hits.
			if(lineStartX < lineEndX)
			{
				if(pointX < lineStartX - margin || pointX > lineEndX + margin)
					return false;
			}else if(pointX > lineStartX + margin || pointX < lineEndX - margin){
				return false;
			}
			if(lineStartY < lineEndY)
			{
				if(pointY < lineStartY - margin || pointY > lineEndY + margin)
					return false;
			}else if(pointY > lineStartY + margin || pointY < lineEndY - margin){
				return false;
			}
			
			// Vertical lines never reach this point, so the shared denominator x1 - x2 is never
			// zero; for example, (0,0) to (10,10) gives a=-1 and b=0, and the point (5,7) is
			// 2/sqrt(2), about 1.41, away.
			double lineACoeff = calculateLineACoeff(lineStartPoint, lineEndPoint);
			double lineBCoeff = calculateLineBCoeff(lineStartPoint, lineEndPoint);
			//ax + y + b = 0
			double numerator = lineACoeff * pointX + pointY + lineBCoeff;
			//d = (ax + y + b) / sqr root(a^2 + 1)
			distanceToLine = numerator / Math.sqrt(lineACoeff*lineACoeff + 1);	
		}		
		// The distance is signed, so it is compared by magnitude and the check is strict: a point
		// exactly at threshold misses.
		return (Math.abs(distanceToLine) < PointLineHitCalculator.threshold);
	}
	
	public static double calculateLineACoeff(Point lineStartPoint, Point lineEndPoint)
	{
		return calculateLineACoeff(lineStartPoint.x, lineStartPoint.y, lineEndPoint.x, lineEndPoint.y);
	}
	
	/**
	 * Gives the negative of the slope, (y2-y1)/(x1-x2); equal x values give an infinite or NaN
	 * result.
	 */
	public static double calculateLineACoeff(int lineStartX, int lineStartY, int lineEndX, int lineEndY)
	{
		int numerator = lineEndY - lineStartY;
		int denominator = lineStartX - lineEndX;
		return ((double)numerator / (double)denominator);
	}
	
	public static double calculateLineBCoeff(Point lineStartPoint, Point lineEndPoint)
	{
		return calculateLineBCoeff(lineStartPoint.x, lineStartPoint.y, lineEndPoint.x, lineEndPoint.y);
	}

	/**
	 * Gives the negated y-intercept, so that a*x + y + b is zero on the line.
	 */
	public static double calculateLineBCoeff(int lineStartX, int lineStartY, int lineEndX, int lineEndY)
	{
		int numerator = lineStartY * lineEndX - lineEndY * lineStartX;
		int denominator = lineStartX - lineEndX;
		return ((double)numerator / (double)denominator);
	}
	
	private static boolean isHorizontal(Point lineStartPoint, Point lineEndPoint)
	{
		return (lineStartPoint.y == lineEndPoint.y);
	}
	
	private static boolean isVertical(Point lineStartPoint, Point lineEndPoint)
	{
		return (lineStartPoint.x == lineEndPoint.x);
	}
	
	/**
	 * The start is checked first, so on a segment shorter than the threshold a touch near both
	 * ends reports the start; each endpoint maps to the constant named for the opposite end.
	 */
	public static int isPointAtEndOfLine(Point lineStartPoint, Point lineEndPoint, Point point)
	{
		int pointX = point.x;
		int pointY = point.y;
		int lineStartX = lineStartPoint.x;
		int lineStartY = lineStartPoint.y;
		int lineEndX = lineEndPoint.x;
		int lineEndY = lineEndPoint.y;

		int toStartDeltaX = lineStartX - pointX;
		int toStartDeltaY = lineStartY - pointY;
		double distanceToStart = Math.sqrt( (double)(toStartDeltaX * toStartDeltaX + toStartDeltaY * toStartDeltaY) );
		
		int toEndDeltaX = lineEndX - pointX;
		int toEndDeltaY = lineEndY - pointY;
		double distanceToEnd = Math.sqrt( (double)(toEndDeltaX * toEndDeltaX + toEndDeltaY * toEndDeltaY) );
		
		if( distanceToStart < PointLineHitCalculator.threshold)
			return TrendLine.FIXED_POINT_END_POINT;
		else if(distanceToEnd < PointLineHitCalculator.threshold)
			return TrendLine.FIXED_POINT_START_POINT;
		else
			return TrendLine.FIXED_POINT_NONE;				
	}
	
	public static int isPointOnHalfLine(Point halflineStartPoint, Point halflineEndPoint, float kopf, Point point)
	{	
		float pointX = point.x;
		float pointY = point.y;
		
		// The half-width is divided as integers before being widened, so start x 0 and end x 7
		// give a base x of 3.
		float baseStartX = halflineStartPoint.x + ( (halflineEndPoint.x - halflineStartPoint.x) / 2);
		// Y on the line at the base x; equal end x values make this divide by zero in float.
		float halflineMiddleY = ((float)(halflineEndPoint.y - halflineStartPoint.y) / (float)(halflineEndPoint.x - halflineStartPoint.x)) * (baseStartX - halflineStartPoint.x) + halflineStartPoint.y;
		
		float toBaseDeltaX = baseStartX - pointX;
		float toBaseDeltaY = halflineMiddleY - pointY;
		double distanceToBase = Math.sqrt( (toBaseDeltaX * toBaseDeltaX + toBaseDeltaY * toBaseDeltaY) );
		
		float toHeadDeltaX = baseStartX - pointX;
		// The head lies kopf pixels above the base point (smaller y); for example, with base
		// (5,10) and kopf 30 the head is at (5,-20).
		float toHeadDeltaY = (halflineMiddleY - kopf) - pointY;
		double distanceToHead = Math.sqrt( (toHeadDeltaX * toHeadDeltaX + toHeadDeltaY * toHeadDeltaY) );
		
		// The base is tested before the head, so when they are closer together than the threshold
		// the base wins.
		if(distanceToBase < PointLineHitCalculator.threshold)
			return TrendLine.HALF_LINE_BASE;
		else if(distanceToHead < PointLineHitCalculator.threshold)
			return TrendLine.HALF_LINE_PARALLEL;
		else
			return TrendLine.HALF_LINE_NONE;				
	}
}
