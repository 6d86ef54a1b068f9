package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

/**
 * The <code>Drawdown</code> shows the deviation of the close
 * from the highest high reached so far.
 */
public class Drawdown extends NoParamSingleLineCurve {

	// Initialises a new <code>Drawdown</code>
	public Drawdown(Attributes attribs) throws AttributeException {
		super( attribs );
	}

	/**
	 * Returns the curves' title given by the attributes. If not available,
	 * "Drawdown " is returned.
	 */
	protected String getDescription() {
		return _attribs.getString("nameForTitle", "Drawdown ");
	}

	// do the calculation
	protected void calculate() throws IndicatorException {
		int nofBars = _dataSet.getTotalNrOfBars();
		// Falls back to 0 when there is no "startDate" attribute. Otherwise it is an absolute bar
		// index.
		int startDateIndex = getStartDateIndex();
		double highestCloseSoFar =
			IndicatorUtil.getHighestHigh(startDateIndex,
										 _dataSet,
										 startDateIndex+1);

		_values = new Vector(nofBars-startDateIndex);

		for(int d=startDateIndex; d<nofBars; d++) {
			double dayClose = _dataSet.getValueForTypeAt( d, 1);

			if(dayClose > highestCloseSoFar)
				highestCloseSoFar = dayClose;

			// Bars are added only while the running maximum is positive, so _values can be shorter
			// than nofBars-startDateIndex.
			if(highestCloseSoFar > 0) {
				double dayClose2 = _dataSet.getValueForTypeAt(d, 3);
				// The value is the distance below the running maximum. For example, 95 against a
				// maximum of 100 gives -5.
				double y = dayClose2 - highestCloseSoFar;
				_values.addElement(new Double(y));
			}
		}
	}

	/**
	 * Get the start date index of the selected original dataset.
	 * @return Zero if the start date can not be found in the inherited attributes
	 */
	private int getStartDateIndex() {
		int startDateIndex = 0;

		try {
			int visBarIndex = _dataSet.getVisibleStartBarIndex();

			startDateIndex = _dataSet.getBarVisibleIndexAtDate(
				_attribs.getDate("startDate"));
			// The date lookup yields an index within the visible range. Adding the visible start
			// converts it to an index into the whole data set.
			startDateIndex += visBarIndex;
		}
		catch(AttributeException e) {
			startDateIndex = 0;
		}

		return startDateIndex;
	}
}
