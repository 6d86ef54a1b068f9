/*
 * Compresses monthly bars into quarterly or yearly bars and returns a new DataSource with the same
 * symbol name and date range but a quarterly or yearly Period. Both paths read each bar's month
 * from its date with the shared "MM" formatter. Both merge bars by the same rule: the open comes
 * from the earliest bar, the high is the maximum, the low is the minimum, the close comes from the
 * latest bar, and volumes are summed. Quarter boundaries are set by the month of the first bar,
 * while years start at the first January bar and a new year begins at each later January.
 */
package com.sollaro.android.charting.chartengine.server.request;

import com.sollaro.android.charting.chartengine.data.DataBar;
import com.sollaro.android.charting.chartengine.data.DataSource;
import com.sollaro.android.charting.chartengine.data.Period;

import java.text.SimpleDateFormat;
import java.util.Vector;

public class BarsCompressingUtility {

	private static SimpleDateFormat sdf = new SimpleDateFormat ("MM");
	
	private static final boolean ALLOW_FIRST_UNCOMPLETE_YEARLY_BAR = false;
	private static final boolean ALLOW_FIRST_UNCOMPLETE_QUARTERLY_BAR = false;
	
	/*
	 * Important note:
	 * At present this method will only create quarterly bars based on monthly data.
	 */
	public static DataSource createQuarterlyBars (DataSource monthlyDataSource) {
		Vector monthlyBars = monthlyDataSource.getDataVector ();
		Vector quarterlyBarsVector = new Vector ();
		
		// The first three bars are read unconditionally, so the source must hold at least three
		// monthly bars.
		DataBar monthlyBar1 = (DataBar) monthlyBars.elementAt (0);
		DataBar monthlyBar2 = (DataBar) monthlyBars.elementAt (1);
		DataBar monthlyBar3 = (DataBar) monthlyBars.elementAt (2);
		
		String monthName = sdf.format (monthlyBar1.getDate ());
		int monthNumber = new Integer (monthName).intValue ();
		
		DataBar firstQuarterlyBar = null;
		int index = 0;
		
		// The first bar's month decides where full quarters begin: for 2, 5, 8 or 11 they start
		// two bars later, for 3, 6, 9 or 12 one bar later, and for 1, 4, 7 or 10 no case matches,
		// so index stays 0; a series starting in February begins grouping at index 2, the April
		// bar.
		switch (monthNumber) {
			case 2: 
			case 5:
			case 8: 
			case 11: 
				firstQuarterlyBar = createQuarterlyBar (monthlyBar1, monthlyBar2);
				index = 2;
				break;
			case 3: 
			case 6:
			case 9: 
			case 12: 
				try {
					firstQuarterlyBar = (DataBar) monthlyBar1.clone ();
				}
				catch (Exception e) {}
				index = 1;
				break;
		}

		DataBar quarterlyBar = firstQuarterlyBar;
		
		int lastIndex = monthlyBars.size () - 1;
		
		// Each pass takes up to three bars and advances by three: with seven bars from January,
		// index 0 merges bars 0 to 2, index 3 merges bars 3 to 5, and index 6 equals lastIndex, so
		// bar 6 is cloned alone, giving three quarterly bars.
		while (index <= lastIndex) {
			int nextIndex = index + 2;
			if (nextIndex <= lastIndex) {
				DataBar month1 = (DataBar) monthlyBars.elementAt (index);
				DataBar month2 = (DataBar) monthlyBars.elementAt (index + 1);
				DataBar month3 = (DataBar) monthlyBars.elementAt (nextIndex);
				
				DataBar combined = createQuarterlyBar (month1, month2);
				quarterlyBar = createQuarterlyBar (combined, month3);
			}
			else if (index + 1 == lastIndex) {
				DataBar month1 = (DataBar) monthlyBars.elementAt (index);
				DataBar month2 = (DataBar) monthlyBars.elementAt (index + 1);
				quarterlyBar = createQuarterlyBar (month1, month2);
			}
			else if (index == lastIndex) {
				DataBar lastRemainingBar = (DataBar) monthlyBars.elementAt (index);
				try {
					quarterlyBar = (DataBar) lastRemainingBar.clone ();
				}
				catch (Exception e) {}
			}
			// createQuarterlyBar returns null when the DataBar constructor fails, and a null
			// result is not added.
			if (quarterlyBar != null) {
				quarterlyBarsVector.addElement (quarterlyBar);
			}
			index = index + 3;
		}

		return new DataSource (quarterlyBarsVector, new Period (Period.QUARTERLY), monthlyDataSource.getSymbolName (), monthlyDataSource.getDateRange ());
	}	

	/*
	 * Important note:
	 * At present this method will only create yearly bars starting with the first January bar.
	 */
	public static DataSource createYearlyBars (DataSource monthlyDataSource) {
		return createYearlyBarsFirstComplete (monthlyDataSource);
	}

	private static DataSource createYearlyBarsFirstUncomplete (DataSource monthlyDataSource) {
		Vector monthlyBars = monthlyDataSource.getDataVector ();
		Vector yearlyBars = new Vector ();
		try {
			DataBar yearlyBar = (DataBar) monthlyBars.elementAt (0);
			for (int i = 1; i < monthlyBars.size (); i++) {
				DataBar nextMonthlyBar = (DataBar) monthlyBars.elementAt (i);
				String monthName = sdf.format (nextMonthlyBar.getDate ());
				int monthNumber = new Integer (monthName).intValue ();
				if (monthNumber == 1) {
					yearlyBars.addElement ((DataBar) yearlyBar.clone ());
					yearlyBar = (DataBar) nextMonthlyBar.clone ();
				}
				else {
					// 1 = high, 2 = low, 3 = close, 4 = volume
					double nextHigh = nextMonthlyBar.getValue (1);
					double finalHigh = Math.max (yearlyBar.getValue (1), nextHigh);
					double nextLow = nextMonthlyBar.getValue (2);
					double finalLow = Math.min (yearlyBar.getValue (2), nextLow);
					double nextClose = nextMonthlyBar.getValue (3);
					double nextVolume = yearlyBar.getValue (4) + nextMonthlyBar.getValue (4);
					
					yearlyBar.setValue (finalHigh, 1);
					yearlyBar.setValue (finalLow, 2);
					yearlyBar.setValue (nextClose, 3);
					yearlyBar.setValue (nextVolume, 4);
				}
			}
			yearlyBars.addElement ((DataBar) yearlyBar.clone ());
		}
		catch (Exception e) {}
		
		return new DataSource (yearlyBars, new Period (Period.YEARLY), monthlyDataSource.getSymbolName (), monthlyDataSource.getDateRange ());
	}
	
	private static DataSource createYearlyBarsFirstComplete (DataSource monthlyDataSource) {
		Vector monthlyBars = monthlyDataSource.getDataVector ();
		Vector yearlyBars = new Vector ();

		// skip the bars before the first January bar so the first yearly bar is complete
		int startIndex = foundFirstJanuaryBar (monthlyBars);
		// Any exception, including elementAt on an empty vector, is swallowed, and the bars
		// gathered so far are returned.
		try {
			DataBar yearlyBar = (DataBar) monthlyBars.elementAt (startIndex);
			for (int i = startIndex + 1; i < monthlyBars.size (); i++) {
				DataBar nextMonthlyBar = (DataBar) monthlyBars.elementAt (i);
				String monthName = sdf.format (nextMonthlyBar.getDate ());
				int monthNumber = new Integer (monthName).intValue ();
				// A January bar ends the running year: a copy of that year is stored and the next
				// year starts from a clone of the January bar. With bars from a November to the
				// January fourteen months later, startIndex is 2, the twelve bars up to the next
				// January form one year, and that last January becomes a one-bar year.
				if (monthNumber == 1) {
					yearlyBars.addElement ((DataBar) yearlyBar.clone ());
					yearlyBar = (DataBar) nextMonthlyBar.clone ();
				}
				else {
					// 1 = high, 2 = low, 3 = close, 4 = volume
					double nextHigh = nextMonthlyBar.getValue (1);
					// The open at index 0 is never written, so each year keeps the open of the bar
					// it started from.
					double finalHigh = Math.max (yearlyBar.getValue (1), nextHigh);
					double nextLow = nextMonthlyBar.getValue (2);
					double finalLow = Math.min (yearlyBar.getValue (2), nextLow);
					double nextClose = nextMonthlyBar.getValue (3);
					double nextVolume = yearlyBar.getValue (4) + nextMonthlyBar.getValue (4);
					
					yearlyBar.setValue (finalHigh, 1);
					yearlyBar.setValue (finalLow, 2);
					yearlyBar.setValue (nextClose, 3);
					yearlyBar.setValue (nextVolume, 4);
				}
			}
			// The last year is added even when it has fewer than twelve months.
			yearlyBars.addElement ((DataBar) yearlyBar.clone ());
		}
		catch (Exception e) {}
		
		return new DataSource (yearlyBars, new Period (Period.YEARLY), monthlyDataSource.getSymbolName (), monthlyDataSource.getDateRange ());
	}

	/**
	 * Returns the index of the first January bar, or 0 when there is none, which is the same
	 * result as a January first bar.
	 */
	private static int foundFirstJanuaryBar (Vector monthlyBars) {
		for (int i = 0; i < monthlyBars.size (); i++) {
			DataBar nextMonthlyBar = (DataBar) monthlyBars.elementAt (i);
			String monthName = sdf.format (nextMonthlyBar.getDate ());
			int monthNumber = new Integer (monthName).intValue ();
			if (monthNumber == 1) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Merges two consecutive bars into one dated like month1. createQuarterlyBars folds three
	 * months by passing the merge of the first two in again as month1.
	 */
	private static DataBar createQuarterlyBar (DataBar month1, DataBar month2) {
		// 0 = open, 1 = high, 2 = low, 3 = close, 4 = volume
		double open = month1.getValue (0);
		double high = Math.max (month1.getValue (1), month2.getValue (1));
		double low = Math.min (month1.getValue (2), month2.getValue (2));
		double close = month2.getValue (3);
		double volume = month2.getValue (4) + month1.getValue (4);
		try {
			return new DataBar (month1.getDate (), open, high, low, close, volume);
		}
		catch (Exception e) {
			return null;
		}
	}

}
