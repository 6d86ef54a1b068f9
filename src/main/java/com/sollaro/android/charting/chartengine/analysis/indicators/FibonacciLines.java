package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.Chartable;
import com.sollaro.android.charting.chartengine.data.DataSource;
import com.sollaro.android.charting.chartengine.data.DateRange;
import com.sollaro.android.charting.chartengine.data.IndicatorDataSet;
import com.sollaro.android.charting.chartengine.data.InvalidDataBarException;
import com.sollaro.android.charting.chartengine.data.SingleValueDataBar;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Date;
import java.util.Vector;

/**
 * The <code>FibonacciLines</code> represents the horizontal
 * fibonacci levels, or retracements, calculated from the
 * maximum and minimum of the data set.
 */
public class FibonacciLines extends NoParamSingleLineCurve {

	// the fibonacci values
	private final double value[] = new double[5];

	// Creates a new <code>FibonacciLines</code> according to the properties.
	FibonacciLines(Attributes attribs) throws AttributeException{
		super(attribs);
	}

	/**
	 * Get this indicator in form of a<code>VisibleDataSet</code>[].<br>
	 * An array of <code>IndicatorDataSet</code>[] with the curve values in a display ready form.
	 * The curve defines its own color and title (if no "namefortitle"
	 * attribute has been found).
	 * @return An array of <code>IndicatorDataSet</code> with this curve's values in it.
	 */
	public VisibleDataSet[] getCurveDataSets() {
		// Five horizontal levels are returned. Only the first carries the title, giving one legend
		// entry, and the middle 50% line gets its own colour.
		VisibleDataSet[] curveDataSets = new VisibleDataSet[5];
		Color defaultColor = getDefaultColor();
		Color centerColor = getDefaultColor("FL_CENTER");
		String title = getDescription();

		curveDataSets[0] = convertToVisibleDataSet(value[0],
												   defaultColor,
												   title);
		curveDataSets[1] = convertToVisibleDataSet(value[1],
												   defaultColor,
												   "");
		curveDataSets[2] = convertToVisibleDataSet(value[2],
												   centerColor,
												   "");
		curveDataSets[3] = convertToVisibleDataSet(value[3],
												   defaultColor,
												   "");
		curveDataSets[4] = convertToVisibleDataSet(value[4],
												   defaultColor,
												   "");

		return curveDataSets;
	}

	/**
	 * Converts the value of the curve into a <code>VisibleDataSet</code> which contains the
	 * fibonacci value as a line parallel to the x-axis over all bars of the data set.
	 * @return A <code>VisibleDataSet</code> with the values to be displayed.
	 */
	protected VisibleDataSet convertToVisibleDataSet(double value, Color color, String title) {
		Vector newBarList = new Vector(); // an empty BarList

		// One bar per data bar, with the same date and movement, so the line spans the whole data
		// set. Bars rejected by InvalidDataBarException are skipped.
		for( int i=0; i<_dataSet.getTotalNrOfBars(); i++) {
			Chartable bar = _dataSet.getBarAtIndex( i );
			Date date = bar.getDate();
			try {
				newBarList.addElement(new SingleValueDataBar(date, value, bar.getMovement()));
			} catch (InvalidDataBarException exp) {}
		} // end for i

		// If no bar was added, elementAt(0) throws ArrayIndexOutOfBoundsException.
		Date startDate =
			((Chartable)newBarList.elementAt(0)).getDate();
		Date endDate =
			((Chartable)newBarList.elementAt(newBarList.size()-1)).getDate();

		DataSource ds =
			new DataSource(newBarList, _dataSet.getPeriod(), _name,
						   new DateRange(startDate, endDate));

		return new IndicatorDataSet(_dataSet, _attribs, ds, color, title);
	}

	/**
	 * Does the calculation.
	 */
	protected void calculate() throws IndicatorException {
		// The levels sit at 76.4, 61.8, 50, 38.2 and 23.6 percent of the range above the minimum.
		// For example, min 100 and max 200 give 100+76.4+0.5 = 176.9 for the top level.
		double maxValue = _dataSet.getMax();
		double minValue = _dataSet.getMin();

		value[0] = minValue + 0.764* (maxValue-minValue) + 0.5;
		value[1] = minValue + 0.618* (maxValue-minValue) + 0.5;
		value[2] = minValue + 0.5  * (maxValue-minValue) + 0.5;
		value[3] = minValue + 0.382* (maxValue-minValue) + 0.5;
		value[4] = minValue + 0.236* (maxValue-minValue) + 0.5;
	}

	/**
	 * Return the description text.
	 */
	protected String getDescription() {
		String desc = _attribs.getString("namefortitle", "");
		// An empty or missing "namefortitle" falls back to "FL".
		if(desc.equals("")) desc = "FL";

		return desc;
	}

	/**
	 * This technical indicator does not require extra data, so the value
	 * is always <code>0</code> (no extra bars needed before the first set date).
	 * @return Always <code>0</code>: no extra data necessary.
	 */
	public int getNrOfExtraBarsNeeded() {
		// The levels come only from the data set's max and min, so no lookback bars are needed.
		return 0;
	}
}
