package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

/**
 * Returns the triple smoothed e-moving average.
 */

public class Trix extends SingleParamOneLineCurve
{
	/**
	 * Constructs a new instance and collects the indicator parameters and color settings.
	 *
	 * @param attribs, The attributes with the parameters and colors.
	 * @throws AttributeException
	 */
	Trix(Attributes attribs) throws AttributeException
	{
		super(attribs);
	}

	/**
	 * The number of extra bars for the dataset to calculate this curve.
	 *
	 * @return The number of extra bars for the dataset to calculate this curve.
	 */
	public int getNrOfExtraBarsNeeded()
	{
		// Three chained exponential averages of _parameter1 bars each, less one: 15 gives 44.
		return 3 * _parameter1 - 1;
	}

	public void calculate() throws IndicatorException
	{
		Vector eMovAvg, tempVec;

		// value type 3 is the close value
		tempVec = _dataSet.getVectorForValueType(3);
		// Closes are smoothed three times in sequence; each pass feeds the next.
		tempVec = IndicatorUtil.calculateExponentialAverage(tempVec, _parameter1);
		tempVec = IndicatorUtil.calculateExponentialAverage(tempVec, _parameter1);
		eMovAvg = IndicatorUtil.calculateExponentialAverage(tempVec, _parameter1);

		_values = new Vector();

		// Starts at 1, so the output is one entry shorter than eMovAvg. Each value is the percent
		// change from the previous one: 100 to 101 gives 1.0.
		for (int i = 1; i < eMovAvg.size(); i++)
		{
			double val1 = ((Double) eMovAvg.elementAt(i)).doubleValue();
			double val2 = ((Double) eMovAvg.elementAt(i - 1)).doubleValue();
			double val = 100 * (val1 - val2) / val2;

			_values.addElement(new Double(val));
		}

	}


	//- Protected Methods----------------------------------------------------------------------------------//

	protected String getDescription()
	{
		String title = _attribs.getString("namefortitle", "");

		if (title.equals(""))
			title = "TRIX";

		return title;
	}
}
