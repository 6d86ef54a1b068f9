package com.sollaro.android.charting.chartengine.graphics.converters;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;

public abstract class RangedVerticalMetrics implements VerticalMetrics {
	protected DataSetsGroup _valuesRange;
	protected int _minGridSpacing;

	//in pixels
	protected int _internalTopMargin;
	protected int _internalBottomMargin;

	public RangedVerticalMetrics(DataSetsGroup group){
		super();
		_valuesRange = group;
		_minGridSpacing = group.getMinGridSpacing();
		_internalTopMargin = group.getInternalTopMargin();
		_internalBottomMargin = group.getInternalBottomMargin();
	}

	/**
	 * Flags: [0] max is at or below the topmost visible label, [1] min is at or above the bottom
	 * label, [2] and [3] those labels clear the given boundaries, [4] a single label. With one
	 * grid line or none, the defaults are returned unchanged.
	 */
	public boolean[] checkIfChartIsInsideLabels(Dimension chartSize, int upperBoundary, int lowerBoundary) {
		boolean[] out={true,true,true,true,false};
		
		int yCoords[]=getGridCoords(chartSize.height);
		double labels[]=getGridValues(chartSize.height);
		double max=_valuesRange.getMax();
		double min=_valuesRange.getMin();
		int zero = 0;
		
		if(yCoords.length<=1){
			return out;
		}
		//TODO: find better way to iterate over coords - do all conditions on yCoords[i] correspond to the i-th try?
		//TODO: or eliminate this while-cycle
		for (zero = 0;(zero < yCoords.length)&&
		(zero<labels.length)&&
		(yCoords[zero] >= 0); zero++);
		//putting the index of value nearest to zero on chart
		if(zero>0){
			// The loop stops at the first label above the top edge (y < 0), so stepping back one
			// leaves the topmost label still on the chart.
			zero=zero-1;
		}
		out[0] = (max<=labels[zero]);
		out[2] = (yCoords[zero] > upperBoundary);

		int top=0;
		// A first grid line lying below the chart height is off screen, so the bottom checks use
		// index 1 instead.
		if(yCoords[0]>chartSize.height){
			top=1;
		}

		out[1] = (min>=labels[top]);
		out[3] = (chartSize.height-yCoords[top] > lowerBoundary);
		
		// Top and bottom resolving to the same label value means only one label is visible, so
		// every flag is forced true.
		if(labels[top]==labels[zero]){
			//if there is only one label, it must be visible
			out[0] = true;
			out[1] = true;
			
			out[2] = true;
			out[3] = true;
			out[4] = true;
		}
		
		return out;
	}
	
	/**
	 * This is the bottom usable pixel row, since y grows downward. For example, height 200 with a
	 * bottom margin of 10 gives 189.
	 */
	protected int getMinValueYCoord(int chartHeight) {
		return chartHeight - 1 - _internalBottomMargin;
	}

	protected int getMaxValueYCoord(int chartHeight) {
		return 0 + _internalTopMargin;
	}

	protected int getAvailableHeight(int chartHeight) {
		return (getMinValueYCoord(chartHeight) - getMaxValueYCoord(chartHeight));
	}

	/**
	 * This is pixels per value unit, and it is 0 when max equals min so callers avoid dividing by
	 * zero. For example, rows 10..189 over values 50..100 give 179/50 = 3.58.
	 */
	protected double getYIncrement(int chartHeight) {
		double range = getRange();
		return (range != 0 ? (getMinValueYCoord(chartHeight) - getMaxValueYCoord(chartHeight))
				/ range : 0);
	}

	private double getRange() {
		return Math.abs(_valuesRange.getMax() - _valuesRange.getMin());
	}
}
