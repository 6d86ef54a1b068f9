/*
 * Merges a three-point arrow polygon and a rectangle into one closed eight-point outline for
 * drawing a callout. getPolygonPoints stores the arrow points and rectangle corners in fields,
 * then finds which rectangle side the arrow sits on. It walks the corners top-left, top-right,
 * bottom-right, bottom-left and splices base, tip, base into the side the arrow touches. The
 * fields hold only the latest call's points, so concurrent calls on one instance would mix them.
 */
package com.sollaro.android.charting.chartengine.graphics.util;

import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.awtsurrogate.Polygon;
import com.sollaro.android.charting.chartengine.awtsurrogate.Rectangle;

/**
 * Establishes the correct order of points in the rectangle and the pointer the upgoing and downgoing LastValueCallouts.
 */
public class LastValueCalloutUtil {

	private Point rectangleTopLeftPoint;
	private Point rectangleTopRightPoint;
	private Point rectangleBottomRightPoint;
	private Point rectangleBottomLeftPoint;

	private Point arrowTopPoint;
	private Point arrowLeftPoint;
	private Point arrowRightPoint;

	private final int POINTER_STARTS_ON_LEFT_RECTANGLE_SIDE = 1;
	private final int POINTER_STARTS_ON_TOP_RECTANGLE_SIDE = 2;
	private final int POINTER_STARTS_ON_RIGHT_RECTANGLE_SIDE = 3;
	private final int POINTER_STARTS_ON_BOTTOM_RECTANGLE_SIDE = 4;

	public LastValueCalloutUtil() {

	}

	public Point[] getPolygonPoints(Polygon arrowPolygon, Rectangle rectangle) {

		findArrowPolygonPoints(arrowPolygon);
		findRectanglePoints(rectangle);
		int orientation = findWherePointerStarts();
		// Slot 7 repeats slot 0 so the outline closes. Each of the four side branches fills all
		// eight slots.
		Point[] results = new Point[8];
		// last point is the same as the first

		if (orientation == POINTER_STARTS_ON_LEFT_RECTANGLE_SIDE) {
			results[0] = results[7] = rectangleTopLeftPoint;
			results[1] = rectangleTopRightPoint;
			results[2] = rectangleBottomRightPoint;
			results[3] = rectangleBottomLeftPoint;
			// On the left side the path climbs from bottom-left, so the base point with the larger
			// y comes first. For example, with bases at y 40 and y 20, the y 40 point goes in slot
			// 4, then the tip, then the y 20 point.
			if (arrowRightPoint.y < arrowLeftPoint.y) {
				results[4] = arrowLeftPoint;
			} else {
				results[4] = arrowRightPoint;
			}
			results[5] = arrowTopPoint;
			if (arrowRightPoint.y < arrowLeftPoint.y) {
				results[6] = arrowRightPoint;
			} else {
				results[6] = arrowLeftPoint;
			}
		}

		if (orientation == POINTER_STARTS_ON_RIGHT_RECTANGLE_SIDE) {
			results[0] = results[7] = rectangleTopLeftPoint;
			results[1] = rectangleTopRightPoint;
			// Here the base points go in polygon order, with no coordinate check.
			results[2] = arrowLeftPoint;
			results[3] = arrowTopPoint;
			results[4] = arrowRightPoint;
			results[5] = rectangleBottomRightPoint;
			results[6] = rectangleBottomLeftPoint;
		}

		if (orientation == POINTER_STARTS_ON_TOP_RECTANGLE_SIDE) {
			results[0] = results[7] = rectangleTopLeftPoint;
			// Along the top the path runs left to right, so the base point with the smaller x
			// precedes the tip.
			if (arrowRightPoint.x > arrowLeftPoint.x) {
				results[1] = arrowLeftPoint;
			} else {
				results[1] = arrowRightPoint;
			}
			results[2] = arrowTopPoint;
			if (arrowRightPoint.x > arrowLeftPoint.x) {
				results[3] = arrowRightPoint;
			} else {
				results[3] = arrowLeftPoint;
			}
			results[4] = rectangleTopRightPoint;
			results[5] = rectangleBottomRightPoint;
			results[6] = rectangleBottomLeftPoint;

		}

		if (orientation == POINTER_STARTS_ON_BOTTOM_RECTANGLE_SIDE) {
			results[0] = results[7] = rectangleTopLeftPoint;
			results[1] = rectangleTopRightPoint;
			results[2] = rectangleBottomRightPoint;
			// Along the bottom the path runs right to left, so the base point with the larger x
			// comes first.
			if (arrowRightPoint.x > arrowLeftPoint.x) {
				results[3] = arrowRightPoint;
			} else {
				results[3] = arrowLeftPoint;
			}
			results[4] = arrowTopPoint;
			if (arrowRightPoint.x > arrowLeftPoint.x) {
				results[5] = arrowLeftPoint;
			} else {
				results[5] = arrowRightPoint;
			}
			results[6] = rectangleBottomLeftPoint;
		}
		return results;
	}

	private void findArrowPolygonPoints(Polygon arrowPolygon) {
		Point[] arrow = new Point[arrowPolygon.npoints];

		for (int i = 0; i < arrowPolygon.npoints; i++) {
			arrow[i] = arrowPolygon.getPointOnIndex(i);
		}

		// Polygon point 1 is the tip, and points 0 and 2 are the base; their left and right names
		// need not match screen positions.
		arrowTopPoint = arrow[1];
		arrowLeftPoint = arrow[0];
		arrowRightPoint = arrow[2];

	}

	private void findRectanglePoints(Rectangle rectangle) {
		// Corners come from x, y, width and height, with bottom at y + height. For example, (10,
		// 20) with size 30×5 gives bottom-right (40, 25).
		rectangleTopLeftPoint = new Point(rectangle.x, rectangle.y);
		rectangleTopRightPoint = new Point(rectangle.x + rectangle.width, rectangle.y);
		rectangleBottomRightPoint = new Point(rectangle.x + rectangle.width, rectangle.y + rectangle.height);
		rectangleBottomLeftPoint = new Point(rectangle.x, rectangle.y + rectangle.height);
	}

	private int findWherePointerStarts() {
		// returns on which side of the rectangle the pointer is

		// if the arrow base points have the same x coordinate, the pointer is on the left or right side

		if (arrowLeftPoint.x == arrowRightPoint.x) {
			// Equal base x means a vertical base, and a tip with a smaller x gives the left side;
			// for example, bases at x 50 with the tip at x 40.
			if (arrowLeftPoint.x > arrowTopPoint.x) {
				return POINTER_STARTS_ON_LEFT_RECTANGLE_SIDE;
			} else {
				return POINTER_STARTS_ON_RIGHT_RECTANGLE_SIDE;
			}
		}
		// if they have the same y coordinate, the pointer is on the top or bottom side
		else if (arrowLeftPoint.y == arrowRightPoint.y) {
			// Equal base y means a horizontal base, and a tip with a smaller y gives the top side.
			if (arrowLeftPoint.y > arrowTopPoint.y) {
				return POINTER_STARTS_ON_TOP_RECTANGLE_SIDE;
			} else {
				return POINTER_STARTS_ON_BOTTOM_RECTANGLE_SIDE;
			}
		} else {
			// A slanted base that shares neither coordinate falls back to the top side.
			return POINTER_STARTS_ON_TOP_RECTANGLE_SIDE;
		}
	}
}
