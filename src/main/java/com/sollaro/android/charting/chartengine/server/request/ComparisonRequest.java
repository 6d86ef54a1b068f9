/*
 * Fetches a symbol to be compared with the request built from the "comparewith" attribute group,
 * and takes that request's period, bar count and date range. makeDataSets wraps the first data set
 * of the compared-with request and this request's own first data set into one ComparisonDataSet.
 */
package com.sollaro.android.charting.chartengine.server.request;

import com.sollaro.android.charting.chartengine.IDataRequester;
import com.sollaro.android.charting.chartengine.data.ComparisonDataSet;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.interfaces.IDataProvider;

class ComparisonRequest extends SymbolRequest {

	private Request _mainRequest;
	
	public ComparisonRequest (Attributes atts, RequestFactory factory, IDataProvider callback, IDataRequester dataRequestMonitor) throws Exception {
		super (atts, factory, callback, dataRequestMonitor);
		_mainRequest = factory.getRequest (atts.getGroup ("comparewith"), callback, dataRequestMonitor);
		_period = _mainRequest.getPeriod ();
		_barsToFetch = _mainRequest.getBarsCount ();
		_dateRange = _mainRequest.getDateRange ();
		// An explicit "timeout" attribute overrides the compared-with request's timeout, which is
		// otherwise the default.
		_timeout = _attribs.getInt ("timeout", _mainRequest.getTimeout ());
	}

	public VisibleDataSet[] makeDataSets () throws  RequestFailedException {
		VisibleDataSet[] mainDataSets = _mainRequest.getDataSets ();
		VisibleDataSet comparisonDataSet = super.makeDataSets () [0];
		VisibleDataSet[] ret = new VisibleDataSet[1]; 
		VisibleDataSet mainDataSet = (VisibleDataSet) mainDataSets[0];
		ret[0] = new ComparisonDataSet (mainDataSet, _attribs, comparisonDataSet);
		return ret;
	}

	/**
	 * Whether fresh data can update this comparison is decided by the compared-with request.
	 */
	public boolean updatableWithFreshData () {
		return _mainRequest.updatableWithFreshData ();
	}

	/**
	 * A comparison is optional unless the "required" attribute is true.
	 */
	public boolean dataRequired () {
		return _attribs.getBoolean ("required", false);
	}

	protected void extendBarsForIndicator (int nrOfExtraBars) {
										
	}

}
