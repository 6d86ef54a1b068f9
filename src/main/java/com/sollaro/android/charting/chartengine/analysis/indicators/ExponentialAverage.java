package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

/**
 * This class represents the exponential moving average as a
 * technical indicator on the chart. It draws one curve.
 */
public class ExponentialAverage extends DoubleParamOneLineCurve {

	// creates a new <code>ExponentialAverage</code> according to a given attribute list <code>attribs</code>
	ExponentialAverage(Attributes attribs) throws AttributeException {
		super( attribs );
	}

	// calculates the exponential moving average value
	public void calculate() {
		// _parameter1 is the averaging period applied to value type 3.
		_values =
			IndicatorUtil.calculateExponentialAverage(
				_dataSet.getVectorForValueType( 3 ),
				_parameter1);

		// Shifts the curve by _parameter2. With the default of 0, the second parameter is
		// optional.
		_values = IndicatorUtil.shiftValues( _values, _parameter2 );
	}
}
