/*
 * Builds a horizontal level line for the first data set of the request given by the "levelof"
 * group. The level is one bar whose open, high, low and close all equal the "levelValue"
 * attribute. That bar is wrapped in a LevelDataSet that takes its period, date range, attributes
 * and vertical scale type from the main set. Its min and max are set two percent on either side of
 * the level.
 */
package com.sollaro.android.charting.chartengine.server.request;

import com.sollaro.android.charting.chartengine.IDataRequester;
import com.sollaro.android.charting.chartengine.data.DataBar;
import com.sollaro.android.charting.chartengine.data.DataSource;
import com.sollaro.android.charting.chartengine.data.LevelDataSet;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.interfaces.IDataProvider;

import java.util.Date;
import java.util.Vector;

/*
 * This class is responsible for creating levels: horizontal lines that indicate a certain value 
 * for a datasource.
 */
public class LevelDataRequest extends Request {

	public final static double MIN_MAX_MARGIN = 0.02;
	
	private Request _mainRequest;
	
	protected LevelDataRequest (Attributes atts, RequestFactory factory, IDataProvider callback, IDataRequester dataRequestMonitor) throws Exception {
		super (atts);
		_mainRequest = factory.getRequest (atts.getGroup ("levelof"), callback, dataRequestMonitor);
	}

	public void startFetchingData () {
		
	}
	
	protected VisibleDataSet[] makeDataSets () throws RequestFailedException {
		VisibleDataSet[] ret = new VisibleDataSet[1];
		VisibleDataSet[] dataSets = _mainRequest.getDataSets ();
		VisibleDataSet dataSet = dataSets[0];

		Vector dataBars = new Vector ();
		double levelValue = _attribs.getDouble ("levelValue", 0.0);
		try {
			// If the DataBar constructor throws, the data source is built with no bars.
			dataBars.add (new DataBar (new Date (), levelValue, levelValue, levelValue, levelValue, 0.0));
		}
		catch (Exception e) {}
		
		String description = "Level for: " + dataSet.getSymbolName ();
		DataSource dataSource = new DataSource (dataBars, dataSet.getPeriod (), description, dataSet.getDateRange ());
		LevelDataSet levelDataSet = new LevelDataSet (_attribs, dataSet.getAttributes (), dataSource);
		levelDataSet.setTypeOfverticalScale (dataSet.getTypeOfVerticalScale ());
		// A level of 50 gives a margin of 1, so min is 49 and max is 51; the default level of 0
		// makes min and max both 0.
		double diffMinMaxLine = MIN_MAX_MARGIN * levelValue;
		double min = levelValue - diffMinMaxLine;
		double max = levelValue + diffMinMaxLine;
		levelDataSet.setMin (min);
		levelDataSet.setMax (max);
		ret[0] = levelDataSet;
		
		return ret;
	}

	public boolean updatableWithFreshData () {
		return false;
	}

	/**
	 * Levels are optional, and updatableWithFreshData keeps them from being refreshed.
	 */
	public boolean dataRequired () {
		return false;
	}
	
}
