/*
 * Places values on a logarithmic vertical axis on top of DefinedGridVerticalMetrics, putting each
 * value at its log position between the scale minimum and maximum. Zero has no logarithm, so it is
 * pinned to the bottom edge; a zero scale minimum is treated as 1, and zero grid values become 1.
 * Scale and step calculation runs when _calculationsAreDone is false, on a conversion or a
 * grid-coordinate request.
 */
package com.sollaro.android.charting.chartengine.graphics.converters;

import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;

public class DefinedGridLogVerticalMetrics extends DefinedGridVerticalMetrics implements VerticalMetrics {
	public DefinedGridLogVerticalMetrics(DataSetsGroup chart) {
		super(chart);
	}

	public int convertValueToYCoord(VisibleDataSet visibleDataSet, int height, double value) {

		if (!_calculationsAreDone) {
			scaleAndStepCalculation(height);
		}
		if (value == 0) {
			return height;
		}
		double equationMin = (_scaleMin == 0) ? 1 : _scaleMin;
		// Example: min 1, max 100, height 200; value 10 gives a ratio of ln 10 / ln 100 = 0.5 and
		// y = 100, and value 100 gives y = 0.
		double ratioScaleValue = (Math.log(value) - Math.log(equationMin)) / (Math.log(_scaleMax) - Math.log(equationMin));
		return (int) Math.round(height - ratioScaleValue * height);
	}

	public double convertYCoordToValue(int height, int y){
		 
		return 0;
	}

	protected void calulateGridValues(double gridStep, int integerGridStep) {
		_gridValues = new double[_gridsNumber];

		for (int i = 0; i < _gridsNumber; i++) {
			// Values run downward from the scale maximum, one step per grid.
			double gridValue = _scaleMax - (i * gridStep);
			if (gridValue == 0) {
				gridValue = 1;
			}
			_gridValues[i] = gridValue;
		}
	}

	protected void correctScale(double gridsBottomValue, double gridsTopValue, double gridStepSize) {
		_scaleMin = (_scaleMin == 0) ? 1 : _scaleMin;
	}

	protected void calulateGridCoords(int height) {
		if (!_calculationsAreDone) {
			scaleAndStepCalculation(height);
		}
		_gridCoords = new int[_gridsNumber];
		for (int i = 0; i < _gridsNumber; i++) {
			// The data set argument is null because convertValueToYCoord in this class never reads
			// it.
			_gridCoords[i] = convertValueToYCoord(null, height, _gridValues[i]);
		}
	}

	protected int correctMinInteger(int dataSetMin) {
		return dataSetMin;
	}
}
