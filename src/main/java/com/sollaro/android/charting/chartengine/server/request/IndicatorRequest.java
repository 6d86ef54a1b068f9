/*
 * Builds indicator data sets from one or two source requests: "source" always, plus "source2" when
 * the indicator name starts with "rsline" in any letter case. Period, bar count and date range
 * come from the first source. makeDataSets puts every data set of the sources, in source order,
 * into one array and passes it to an IndicatorFactory, which is configured from this request's
 * attributes.
 */
package com.sollaro.android.charting.chartengine.server.request;

import com.sollaro.android.charting.chartengine.IDataRequester;
import com.sollaro.android.charting.chartengine.analysis.indicators.IndicatorFactory;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.interfaces.IDataProvider;

import java.util.Vector;

class IndicatorRequest extends Request {

	private IndicatorFactory _indicatorFactory;
	private Request[] _dependingRequests;
	
	protected IndicatorRequest (Attributes atts, RequestFactory factory, IDataProvider callback, IDataRequester dataRequestMonitor) throws Exception {
		super (atts);
		createDependingRequests (factory, callback, dataRequestMonitor);
		_period = _dependingRequests[0].getPeriod ();
		_barsToFetch = _dependingRequests[0].getBarsCount ();
		_dateRange = _dependingRequests[0].getDateRange ();
		_indicatorFactory = new IndicatorFactory (_attribs);
	}

	/**
	 * Fetches nothing itself, because makeDataSets builds its result from the source requests'
	 * data sets.
	 */
	public void startFetchingData () {
		
	}
	
	public VisibleDataSet[] makeDataSets () throws RequestFailedException {
		Vector dataSets = new Vector ();
		for (int i = 0; i < _dependingRequests.length; i++) {
			VisibleDataSet[] requestDataSet = _dependingRequests[i].getDataSets ();
			for (int j = 0; j < requestDataSet.length; j++) {
				dataSets.addElement (requestDataSet[j]);
			}
		}
		
		int nrOfDataSets = dataSets.size ();
		VisibleDataSet[] array = new VisibleDataSet[nrOfDataSets];
		for (int i = 0; i < nrOfDataSets; i++) {
			VisibleDataSet nextDataSet = (VisibleDataSet) dataSets.elementAt (i);
			array[i] = nextDataSet;
		}
		
		VisibleDataSet[] retDataSets = null;
		try {
			retDataSets = _indicatorFactory.getIndicatorDataSets (array);
		}
		catch (Exception e) {
			retDataSets = null;
		}
		return retDataSets;
	}

	private void createDependingRequests (RequestFactory factory, IDataProvider callback, IDataRequester dataRequestMonitor) throws Exception {
		int sourcesNeeded = determineSourcesNeeded ();
		// determineSourcesNeeded only returns 1 or 2, so one of these branches always runs.
		if (sourcesNeeded == 0 || sourcesNeeded == 1) {
			_dependingRequests = new Request[1];
			_dependingRequests[0] = factory.getRequest (_attribs.getGroup ("source"), callback, dataRequestMonitor);
		}
		else if (sourcesNeeded == 2) {
			_dependingRequests = new Request[2];
			_dependingRequests[0] = factory.getRequest (_attribs.getGroup ("source"), callback, dataRequestMonitor);
			_dependingRequests[1] = factory.getRequest (_attribs.getGroup ("source2"), callback, dataRequestMonitor);
		}
	}

	private int determineSourcesNeeded () throws AttributeException {
		String indicatorName = _attribs.getString ("indicator").toLowerCase ();
		// The name is lowercased first, so "RSLINE" also needs two sources.
		if (indicatorName.startsWith ("rsline")) {
			return 2;
		}
		return 1;
	}
	
	protected int getNrOfBarsMainShouldBeExtended () throws AttributeException {
		return _indicatorFactory.getNrOfExtraBarsNeeded ();
	}

	public boolean updatableWithFreshData () {
		return false;
	}

	public boolean dataRequired () {
		// An indicator is required unless "required" is set to false, the reverse of the
		// comparison default.
		return _attribs.getBoolean ("required", true);
	}
	
	/**
	 * Returns false even for the same object, so an indicator request never compares equal, not
	 * even to itself.
	 */
	public boolean equals (Object obj) {
		return false;
	}
	
}
