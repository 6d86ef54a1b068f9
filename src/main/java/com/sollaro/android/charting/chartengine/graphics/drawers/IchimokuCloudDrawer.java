/*
 * Fills the area between two Ichimoku senkou spans, the group's visible data sets with style 12
 * (A) and style 13 (B). Each stretch is colored with the color of the span whose y is greater
 * there. The constructor finds both spans and trims trailing NullDataBar entries from them. Each
 * drawBars call then picks between a per-sample fill (drawType1, vertical strokes or quads) and a
 * per-run polygon fill (drawType2). Both skip bars that are null or zero in either span, and both
 * split the area at the interpolated crossing where the spans swap order.
 */
package com.sollaro.android.charting.chartengine.graphics.drawers;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.awtsurrogate.Polygon;
import com.sollaro.android.charting.chartengine.data.NullDataBar;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.GraphElement;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.util.DefaultColors;

import java.util.ArrayList;
import java.util.Vector;

public class IchimokuCloudDrawer extends LineDrawer {

	/**
	 * Refreshed from the IchimokuCloudDrawLines attribute on every drawBars call; when true,
	 * drawType2 also outlines both spans.
	 */
	boolean drawCloudLines = false;
	/**
	 * Refreshed from IchimokuCloudDrawAsStroke on every drawBars call; false selects drawType2.
	 */
	boolean ichimokuClodDrawAsStroke = true;
	private VisibleDataSet _senkouSpanA;
	private VisibleDataSet _senkouSpanB;
	/**
	 * Field initializers run after the superclass constructor returns, so this reads the
	 * attributes of the data set already stored there.
	 */
	protected Attributes _dataSetAttribs = _dataSet.getAttributes();
	

	/**
	 * Both spans must be in the group, and each span needs at least one non-NullDataBar entry,
	 * because the trimming loops read lastElement. Trimming changes the data vectors, so each
	 * visible end index is reset afterwards.
	 */
	public IchimokuCloudDrawer(Engine engine, Dimension size,
			VisibleDataSet dataSet, DataSetsGroup dataGroup, boolean extendedDrawing, GraphElement grElement) {
		super(engine, size, dataSet, dataGroup, extendedDrawing, grElement);
		
		foundSpanParts();
		
		while(_senkouSpanA.getDataVector().lastElement() instanceof NullDataBar) 			
			_senkouSpanA.getDataVector().remove((_senkouSpanA.getDataVector().lastElement()));

		while(_senkouSpanB.getDataVector().lastElement() instanceof NullDataBar) 			
			_senkouSpanB.getDataVector().remove((_senkouSpanB.getDataVector().lastElement()));

		_senkouSpanA.resetVisibleEndBarIndex();
		_senkouSpanB.resetVisibleEndBarIndex();
	}

	protected void drawBars(ElementGraphics g, int startIndex, int endIndex) {
        
		if (_dataSet.getStyle() == 13) {
			// span B is drawn as part of the cloud
			return;
		}

		// Attributes are re-read on every call, so a change takes effect on the next draw.
		ichimokuClodDrawAsStroke = _dataSetAttribs.getBoolean("IchimokuCloudDrawAsStroke", true);		
		drawCloudLines = _dataSetAttribs.getBoolean("IchimokuCloudDrawLines", false);

		if (ichimokuClodDrawAsStroke == false)  {
			drawType2(g, startIndex, endIndex);
		} else {
			drawType1(g, startIndex, endIndex);
		}
	}

	/**
	 * Builds one polygon per run of samples in which span A's y stays greater, or stays not
	 * greater, than span B's. Each polygon traces A forward and B backward and is closed at the
	 * crossings.
	 */
	private void drawType2(ElementGraphics g, int startIndex, int endIndex) {

		Vector<Integer> spanAYvec = new Vector<Integer>();
		Vector<Integer> spanBYvec = new Vector<Integer>();
		Vector<Integer> xPoints = new Vector<Integer>();
		
		try {
			// Only bars where both spans are non-null and nonzero are sampled, so xPoints,
			// spanAYvec and spanBYvec stay index-aligned.
			for (int k = startIndex; k < endIndex; k++) {

				if ((_senkouSpanB.getBarAtIndex(k) instanceof NullDataBar)
						|| (_senkouSpanA.getBarAtIndex(k) instanceof NullDataBar)
						|| (_senkouSpanB.getBarAtVisibleIndex(k).getValue(_kindOfValue) == 0d)
						|| (_senkouSpanA.getBarAtVisibleIndex(k).getValue(_kindOfValue) == 0d)
						) {
					continue;
				}

				Point bPoint = _barPointConverter.convertBarIndexToPoint(_senkouSpanB, getSize(), k, _kindOfValue);
				Point aPoint = _barPointConverter.convertBarIndexToPoint(_senkouSpanA, getSize(), k, _kindOfValue);

				int x = aPoint.x;
				int aY = aPoint.y;
				int bY = bPoint.y;

				spanAYvec.addElement(new Integer(aY));
				spanBYvec.addElement(new Integer(bY));
				xPoints.addElement(new Integer(x));
			}

			// indexer holds run boundaries: 0, each sample index where the order of A and B flips,
			// then the last sample index. Example: A y's 10,20,30 and B y's 20,20,10 flip at 2,
			// giving 0,2,2. With no samples, elementAt(0) throws and the empty catch skips all
			// filling.
			Vector indexer = new Vector();
			int previous = 0;
			indexer.addElement(0);
			boolean isAbove = spanAYvec.elementAt(0) > spanBYvec.elementAt(0);

			for (; previous < xPoints.size() ; previous++) {

				boolean checkIfAbove = spanAYvec.elementAt(previous) > spanBYvec.elementAt(previous);

				if (isAbove != checkIfAbove) {//if is diffrent -> change of cloud color occurred
					indexer.addElement(previous);
				}

				isAbove = checkIfAbove;
			}

			indexer.addElement(xPoints.size()-1);

			
			// Each pair of neighbouring boundaries yields one polygon. In the example, 0..2 gives
			// samples 0 and 1 plus the crossing between 1 and 2, and 2..2 gives that crossing plus
			// the last A and B points, a triangle.
			for (int k = 1; k < indexer.size() ; k++) {

				int previousIndexValue = (Integer) indexer.elementAt(k - 1);
				int indexValue = (Integer) indexer.elementAt(k);

				Polygon pol = new Polygon();

				// A run that starts after a flip begins at the crossing between its first sample
				// and the one before it; a crossing whose x is not positive is dropped.
				if (previousIndexValue > 0) {
					Point addedPoint = findIntesectionPoint(xPoints, spanAYvec, spanBYvec, previousIndexValue);

					if (addedPoint.x > 0) {
						pol.addPoint(addedPoint.x, addedPoint.y);
					}
				}

				for (int index = previousIndexValue; index < indexValue; index++)
					pol.addPoint(xPoints.elementAt(index), spanAYvec.elementAt(index));

				// The final run is closed with the last A and B samples instead of a crossing.
				if (k == indexer.size()-1) {
					pol.addPoint(xPoints.lastElement(), spanAYvec.lastElement());
					pol.addPoint(xPoints.lastElement(), spanBYvec.lastElement());
				} else {
					Point addedPoint = findIntesectionPoint(xPoints, spanAYvec, spanBYvec, indexValue);
					if (addedPoint.x > 0) {
						pol.addPoint(addedPoint.x, addedPoint.y);
					}
				}

				for (int index = indexValue-1; index >= previousIndexValue; index--) {
					pol.addPoint(xPoints.elementAt(index), spanBYvec.elementAt(index));
				}

				// A run's color follows the order of the spans at its first sample.
				if (spanAYvec.elementAt(previousIndexValue) > spanBYvec.elementAt(previousIndexValue))
					g.setColor(_senkouSpanA.getColor());//the color of senkou span A must be set
				else
					g.setColor(_senkouSpanB.getColor());

				g.fillPolygon(pol);
			}
		} catch (Exception e) {

		}

		// The lines are still drawn when the fill stopped on an exception.
		if (drawCloudLines == true) {
			drawLine(spanAYvec, xPoints, getColor("IKH_SENKOU_SPAN_A_LINE"), g);
			drawLine(spanBYvec, xPoints, getColor("IKH_SENKOU_SPAN_B_LINE"), g);
		}
	}

	/**
	 * Falls back to the DefaultColors entry for the same key when the attribute lookup throws.
	 */
	private Color getColor(String key) {
		Color retColor = null;
		try {
			retColor = _dataSetAttribs.getColor(key);
		} catch (Exception e) {
			retColor = DefaultColors.getInstance().getColor(key);
		}

	    return 	retColor;
	}
	
	private void drawLine(Vector yValues, Vector xValues, Color col, ElementGraphics g) {

		ArrayList chartPointsVector = new ArrayList();
		for (int i = 0; i < yValues.size(); i++) {
			chartPointsVector.add(new Point(
					(Integer) xValues.elementAt(i), (Integer) yValues.elementAt(i)));
		}
		
        Point[] pt = convertToPointsArray(chartPointsVector.toArray());
		g.setColor(col);
		g.drawPolyLine(pt);
	}

	
	/**
	 * Casts each element, so any non-Point element throws ClassCastException. The inherited
	 * getLinePointArray calls this method too.
	 */
	protected Point[] convertToPointsArray(Object [] objs) {
		Point [] retPoints = new Point[objs.length];
		
		for (int k = 0; k < objs.length; k++) { 
			retPoints[k] = (Point) objs[k];
		}
		
		return retPoints;
	}
	
	/**
	 * Intersects A's and B's segments between samples nr-1 and nr, so nr must be at least 1.
	 * Setting aY1 + t*aSlope equal to bY1 + t*bSlope gives t =
	 * (bY1-aY1)/((aYDiff-(bY2-bY1))/xDiff), and y is then taken on A's segment. Example: x 0..10,
	 * A 0..10 and B 10..0 give t 5 and the point (5,5).
	 */
	private Point findIntesectionPoint(Vector xPoints, Vector spanAYvec,
			Vector spanBYvec, int nr) {
		int x1 = (Integer) xPoints.elementAt(nr-1);
		int x2 = (Integer) xPoints.elementAt(nr);
		int aY1 = (Integer) spanAYvec.elementAt(nr-1);
		int aY2 = (Integer) spanAYvec.elementAt(nr);
		int bY1 = (Integer) spanBYvec.elementAt(nr-1);
		int bY2 = (Integer) spanBYvec.elementAt(nr);

		int aYDiff = aY2 - aY1;
		double xDiff = x2 - x1;

		int retValX = (int) ((bY1 - aY1) / ((aYDiff - bY2 + bY1) / xDiff)) + x1;
		int retValY = (int) (aYDiff / xDiff * (retValX - x1)) + aY1;

		return new Point(retValX, retValY);
	}
	/**
	 * Draws a stroke that close the opened areas
	 */
	private void drawType1(ElementGraphics g, int startIndex, int endIndex) {

		float cloudStrokeWidth = (float)_dataSet.getAttributes().getDouble("IchimokuCloudStrokeWidth", 2);
		boolean cloudStrokeShouldDraw = _dataSet.getAttributes().getBoolean("IchimokuCloudDrawAsStroke", true);

		// A value of -1 means no sample has been drawn yet; the last* values carry the previous
		// sample into the next iteration.
		int lastAY = -1;
		int lastBY = -1;
		int lastX = -1;

		int k = startIndex;
		try {
			while (k < endIndex) {

				if ((_senkouSpanB.getBarAtIndex(k) instanceof NullDataBar)
						|| (_senkouSpanA.getBarAtIndex(k) instanceof NullDataBar)
						|| (_senkouSpanB.getBarAtVisibleIndex(k).getValue(_kindOfValue) == 0d)
						|| (_senkouSpanA.getBarAtVisibleIndex(k).getValue(_kindOfValue) == 0d)
						) {
					k++;
					continue;
				}

				// The point names cross over: aY ends up as span A's y and bY as span B's, which
				// matches drawType2.
				Point aPoint = _barPointConverter.convertBarIndexToPoint(_senkouSpanB, getSize(), k, _kindOfValue);
				Point bPoint = _barPointConverter.convertBarIndexToPoint(_senkouSpanA, getSize(), k, _kindOfValue);

				int x = bPoint.x;
				int aY = bPoint.y;
				int bY = aPoint.y;
				int newLastAY = -1;
				int newLastBY = bY;
				int newLastX = -1;

				// The comparisons are strict. Equal spans or a change of order take the crossing
				// branch. The first sample (fields still -1) takes the non-crossing branch.
				if ((lastAY == -1 || lastBY == -1) || (((aY > bY) && (lastAY > lastBY)) || ((aY < bY) && (lastAY < lastBY)))) {
					if (aY > bY) {
						g.setColor(_senkouSpanA.getColor());// the color of senkou span A must be set
					} else {
						g.setColor(_senkouSpanB.getColor());
					}

					if (cloudStrokeShouldDraw) {
						g.setStroke(cloudStrokeWidth);
	
						// A stroke is drawn only when both ends lie strictly between 0 and the
						// drawer height.
						if ((Math.max(aY, bY) < _size.height)&&(Math.min(aY, bY) > 0)) {
							g.drawLine(x ,aY , x, bY);
						}
					} else {
						// Fill mode joins the previous sample to the current one with a quad, so
						// the first sample draws nothing.
						if (lastX > -1) {
							Polygon polygon = new Polygon();
							polygon.addPoint(lastX, lastAY);
							polygon.addPoint(x,  aY);
							polygon.addPoint(x, bY);
							polygon.addPoint(lastX, lastBY);
							g.fillPolygon(polygon);
						}
					}

					newLastAY = aY;
					newLastX = x;
				} else {
					
					// Uses the same crossing formula as findIntesectionPoint on the previous and
					// current samples. Example: previous x 0 with A 0 and B 10, and current x 10
					// with A 10 and B 0, give the crossing (5,5).
					double line1Y1 = lastAY;
					double line1Y2 = aY;
					double line2Y1 = lastBY;
					double line2Y2 = bY;
					double line1X1 = lastX;
					double line1X2 = x;

					double X2mX1 = line1X2 - line1X1;
					double Y2mY1 = line1Y2 - line1Y1;

					double upperpart = line2Y1 - line1Y1;
					double retX = upperpart / ((Y2mY1 - line2Y2 + line2Y1) / X2mX1);
					int retVal = (int) retX + lastX;
					
					int retValX = retVal;
					int retValY = (int) ((line1Y2 - line1Y1) / X2mX1 * (retVal - line1X1)) + (int)line1Y1;
					
					// The first triangle takes the previous order's color and the second takes the
					// current one. Both triangles are filled in stroke mode too.
					Polygon polygon = new Polygon();
					polygon.addPoint(lastX, lastAY);
					polygon.addPoint(retValX, retValY);
					polygon.addPoint(lastX, lastBY);
					
					if(lastAY > lastBY)
						g.setColor(_senkouSpanA.getColor());//the color of senkou span A must be set
					else
						g.setColor(_senkouSpanB.getColor());
					g.fillPolygon(polygon);
					
					polygon = new Polygon();
					polygon.addPoint(retValX, retValY);
					polygon.addPoint(x, aY);
					polygon.addPoint(x, bY);
					
					if(aY > bY)
						g.setColor(_senkouSpanA.getColor());
					else
						g.setColor(_senkouSpanB.getColor());
						
					g.fillPolygon(polygon);

					newLastAY = aY;
					newLastX = x;
				}

				// Both branches store the current sample, so it becomes the previous sample for
				// the next iteration.
				lastBY = newLastBY;
				lastAY = newLastAY;
				lastX = newLastX;

				k++;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * A later data set with the same style replaces an earlier match.
	 */
	private void foundSpanParts() {
		VisibleDataSet [] datasets =  _dataGroup.getVisibleDataSets();
		for (int k = 0; k < datasets.length; k ++) {
			// style 12: senkou span A, style 13: senkou span B
			if (datasets[k].getStyle() == 12) {
				_senkouSpanA = datasets[k];
			} 
			if (datasets[k].getStyle() == 13) {
				_senkouSpanB = datasets[k];
			}
		}
	}
}
