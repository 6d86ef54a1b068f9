/*
 * Vertical metrics for relative-change charts: values pass through the data set's
 * getRelativeChange, and negative scales are allowed. When the chart group requires it, a 0 grid
 * line is inserted into the grid values. Grid y positions are measured up from the bottom using
 * _yIncrement and _scaleMin.
 */
package com.sollaro.android.charting.chartengine.graphics.converters;

import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;

public class DefinedGridRelativeVerticalMetrics extends DefinedGridVerticalMetrics {

	/**
	 * Tolerance for treating a grid value as zero, so a value such as 0.0000001 counts as an
	 * existing zero line and no second one is inserted.
	 */
	double epsilon = 1e-6;

	public DefinedGridRelativeVerticalMetrics(DataSetsGroup chart) {
		super(chart);
	}

	protected double getValue(VisibleDataSet visibleDataSet, double value) {
		return visibleDataSet.getRelativeChange(value);
	}

	public double[] getGridValues(int height) {
		super.getGridValues(height);

		// insert a zero grid before the first non-positive value when it is mandatory
		if (_dataGroup.manadatoryDisplayZeroPercentGrid()) {
			if (!valuesAlreadyContainsZero(_gridValues)) {
				// Example: {20, 10, -10} becomes {20, 10, 0, -10}, since each value from the first
				// non-positive one shifts one slot right. If all values are positive, the extra
				// last slot keeps Java's default 0.0, so {30, 20, 10} becomes {30, 20, 10, 0}.
				double[] updatedGridValues = new double[_gridValues.length + 1];

				boolean zeroAdded = false;
				int i = 0;
				while (i < _gridValues.length) {
					if (_gridValues[i] > 0) {
						updatedGridValues[i] = _gridValues[i];
					} else {
						if (!zeroAdded) {
							updatedGridValues[i] = 0.0d;
							zeroAdded = true;
						}
						updatedGridValues[i + 1] = _gridValues[i];
					}

					i++;
				}
				this._gridValues = updatedGridValues;
			}
		}

		return _gridValues;
	}

	protected void calulateGridCoords(int height) {
		getGridValues(height);
		_gridCoords = new int[_gridValues.length];
		
		for (int i = 0; i < _gridValues.length; i++) {
			// Example: height 200, _scaleMin -10 and _yIncrement 5 put value 0 at 50 pixels above
			// the bottom, so y = 150.
			double difference = (_gridValues[i] - _scaleMin);
			int grid = (int) Math.round(_yIncrement * difference);
			_gridCoords[i] = height - grid;
		}
	}

	private boolean valuesAlreadyContainsZero(double[] gridValues) {
		boolean found = false;
		for (int i = 0; i < gridValues.length; i++) {
			if (isZero(gridValues[i])) {
				found = true;
				break;
			}
		}
		return found;
	}

	private boolean isZero(double value) {
		return (Math.abs(value) < epsilon);
	}

	protected boolean negativeScaleAllowed() {
		return true;
	}
}
