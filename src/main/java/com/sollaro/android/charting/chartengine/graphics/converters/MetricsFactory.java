/*
 * Builds the vertical and horizontal coordinate converters for one chart group, choosing the
 * concrete class from the group's scale type, Arabic mode and bar-based x-axis flag; each product
 * reads its settings from the group when it is built.
 */
package com.sollaro.android.charting.chartengine.graphics.converters;

import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;

public class MetricsFactory {

	/**
	 * Scale type codes 0 to 6 each pick one implementation; any other code falls back to the
	 * linear metrics, the same as 0.
	 */
	public static VerticalMetrics createVerticalMetrics(DataSetsGroup group){
		switch (group.getTypeOfVerticalScale()){
			case 0:
				return new LinearVerticalMetrics(group);
			case 1:
				return new RelativeVerticalMetrics(group);
			case 2:
				return new LogarithmicVerticalMetrics(group);
			case 3:
				return new RelativeLogVerticalMetrics(group);
			case 4:
				return new DefinedGridVerticalMetrics(group);
			case 5:
				return new DefinedGridRelativeVerticalMetrics(group);
			case 6:
				return new DefinedGridLogVerticalMetrics(group);
			default:
				return new LinearVerticalMetrics(group);
		}
	}

	/**
	 * Arabic mode selects the Arabic variant of each class; bar-based axes get index metrics
	 * without dates, otherwise time-span metrics built from the group's date range and period.
	 */
	public static HorizontalMetrics createHorizontalMetrics(DataSetsGroup group){
		boolean gapOnEdges = group.gapsOnEdges();
		if(group.isArabicMode()){
			if(group.barBasedXAxis())
				return new ArabicBarsHorizontalMetrics(gapOnEdges);
			else
				return new ArabicTimeSpanHorizontalMetrics(group.getDateRange(), group.getGroupPeriod(), gapOnEdges);
		}else{
			if(group.barBasedXAxis())
				return new BarsHorizontalMetrics(gapOnEdges);
			else
				return new TimeSpanHorizontalMetrics(group.getDateRange(), group.getGroupPeriod(), gapOnEdges);
		}
	}


}
