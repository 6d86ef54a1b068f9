/*
 * Trims a chart's data sets to a date range and realigns them, all as a side effect of
 * construction. Main visible sets and volume sets lose bars dated at or before the range start.
 * Indicator sets recompute their bar count, and indicator and volume sets get a bar offset of
 * zero. The last main set and the last indicator set found are kept, so that an "ICHI" indicator
 * holding more bars can pad the main set with null bars.
 */
package com.sollaro.android.charting.chartengine.server.request;

import com.sollaro.android.charting.chartengine.data.Chartable;
import com.sollaro.android.charting.chartengine.data.DateRange;
import com.sollaro.android.charting.chartengine.data.IndicatorDataSet;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.data.VolumeDataSet;

import java.util.Date;
import java.util.Vector;

public class ChartingIndicatorAdjuster {

	public ChartingIndicatorAdjuster (Vector<VisibleDataSet> dataSets, DateRange dateRange) {
		Date startDate = dateRange.getStartDate ();
		VisibleDataSet mainDataSet = null;
		IndicatorDataSet indicatorDataSet = null;

		for (int i = 0; i < dataSets.size (); i++) {
			VisibleDataSet nextDataSet = dataSets.elementAt (i);
			if (nextDataSet.isTrueVisibleDataSet ()) {
				deleteNotNeededBarsFromMainDataSet (nextDataSet, startDate);
				nextDataSet.resetRange ();
				mainDataSet = nextDataSet;
			}
		}

		for (int i = 0; i < dataSets.size (); i++) {
			if (dataSets.elementAt (i) instanceof IndicatorDataSet) {
				indicatorDataSet = (IndicatorDataSet) dataSets.elementAt (i);
				indicatorDataSet.adjustNumberOfBars ();
				indicatorDataSet.resetRange ();
				indicatorDataSet.setBarOffset (0);
			}
		}

		for (int i = 0; i < dataSets.size (); i++) {
			if (dataSets.elementAt (i) instanceof VolumeDataSet) {
				VolumeDataSet volumeDataSet = (VolumeDataSet) dataSets.elementAt (i);
				deleteNotNeededBarsFromMainDataSet (volumeDataSet, startDate);
				volumeDataSet.resetRange ();
				volumeDataSet.setBarOffset (0);
			}
		}

		// Ichimoku Kinko Hyo may have more bars than the main data set: pad the main data set
		if (mainDataSet != null && indicatorDataSet != null) {
			int nrOfMainBars = mainDataSet.getTotalNrOfBars ();
			int nrOfIndicatorBars = indicatorDataSet.getTotalNrOfBars ();
			if (indicatorDataSet.getName ().equals ("ICHI") && nrOfMainBars < nrOfIndicatorBars) {
				// For example, 120 main bars and 146 indicator bars add 26 null bars to the main
				// set.
				int nrOfBarsToAdd = nrOfIndicatorBars - nrOfMainBars;
				mainDataSet.fillNullDataBars (nrOfBarsToAdd);
				mainDataSet.resetRange ();
			}
		}
		
	}

	private void deleteNotNeededBarsFromMainDataSet (VisibleDataSet dataSet, Date startDate) {
		Date maxDateToRemove = new Date (startDate.getTime ());
		if (dataSet.getDateRange ().relativeToLastTradingDay ()) {
			// When the range is relative to the last trading day, the cutoff moves back 24 hours,
			// so a bar dated 12 hours before startDate is kept.
			maxDateToRemove = new Date (startDate.getTime () - 24 * 60 * 60 * 1000L);
		}
		
		
		for (int j = 0; j < dataSet.getLastBarIndex (); j++) {
			Chartable dataBar = dataSet.getBarAtIndex (j);
			// A bar dated at or before the cutoff is removed, and the scan restarts at index 0
			// through j = -1 because later bars have shifted down; the only remaining bar is never
			// removed.
			if (! dataBar.getDate ().after (maxDateToRemove)) {
				if (dataSet.getTotalNrOfBars () == 1) {
					return;
				}
				else {
					dataSet.removeBarAt (j);
					j = -1;
				}
			}
		}		
	}
	
}
