package com.sollaro.android.charting.chartengine.server.request;

import com.sollaro.android.charting.chartengine.IDataRequester;
import com.sollaro.android.charting.chartengine.data.DateRange;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.data.VolumeDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.interfaces.IDataProvider;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Creates different type of requests based on the attributes of the request.
 * The order of checking is: volume, indicator, comparison, quote, level data
 * and finally symbol; in case more than one type matches, the one
 * which is checked first will be used
 */

public class RequestFactory {

	/**
	 * The original date range of the main symbol request.
	 */
	private DateRange mainSymbolRequestOriginalDateRange;
	/**
	 * The map is keyed by Attributes, so requests built from equal attributes share one instance.
	 */
	private final Hashtable<Attributes, Request> _uniqueRequestsHash = new Hashtable<Attributes, Request>();

	// how many extra bars the indicators need, applied to all requests before fetching
	private int _maxBarsExtension = 0;

	private int oldDataSetCount = 0;

	public Request getRequest(Attributes attribs,IDataProvider dataProvider,IDataRequester dataRequester) throws Exception {
		// A new request is always constructed first. Its side effects (bar extension, main date
		// range, nested requests) happen even when the cached instance is returned.
		return checkCache(createRequest(attribs, dataProvider, dataRequester));
	}

	private Request createRequest(Attributes attribs, IDataProvider dataProvider, IDataRequester dataRequester) throws Exception {
		Request request = null;

		if (isVolume(attribs)) {
			request = new VolumeRequest(attribs, this, dataProvider, dataRequester);
		} else if (isIndicator(attribs)) {	
			IndicatorRequest indicRequest = new IndicatorRequest(attribs, this, dataProvider, dataRequester);
			request = indicRequest;
			int indicatorExtraBars = indicRequest.getNrOfBarsMainShouldBeExtended();
			// The largest extension any indicator needs is kept. For example, 20 and 200 give 200.
			_maxBarsExtension = Math.max(_maxBarsExtension, indicatorExtraBars);
		}
		else if (isComparison(attribs)) {
			request = new ComparisonRequest(attribs, this, dataProvider, dataRequester);
		} 
		else if (isQuote(attribs)) {
			request = new QuoteRequest(attribs, this, dataProvider, dataRequester);
		}
		else if (isLevelData(attribs)) {
			request = new LevelDataRequest(attribs, this, dataProvider, dataRequester);
		}
		else {
			SymbolRequest symReq = new SymbolRequest(attribs, this, dataProvider, dataRequester);
			request = symReq;
			// This is captured at construction, before fetchData() extends bars. A later symbol
			// request overwrites it.
			mainSymbolRequestOriginalDateRange = symReq.getDateRange();
		}

		return request;
	}

	private boolean isComparison(Attributes attribs) {
		// A group counts as present unless getGroup() throws AttributeException.
		try {
			attribs.getGroup("comparewith");
			return true;
		} catch (AttributeException ex) {
			return false;
		}
	}

	private boolean isVolume(Attributes attribs) {
		try {
			attribs.getGroup("volumeof");
			return true;
		} catch (AttributeException ex) {
			return false;
		}
	}

	private boolean isQuote(Attributes attribs) {
		try {
			attribs.getGroup("quoteof");
			return true;
		} catch (AttributeException ex) {
			return false;
		}
	}



	@SuppressWarnings("unused")
	private boolean isEvents(Attributes attribs) {
		try {
			attribs.getGroup("eventsof");
			return true;
		} catch (AttributeException ex) {
			return false;
		}
	}



	@SuppressWarnings("unused")
	private boolean isRateCorrection(Attributes attribs) {
		try {
			attribs.getGroup("rateconversionof");
			return true;
		} catch (AttributeException ex) {
			return false;
		}
	}


	@SuppressWarnings("unused")
	private boolean isDataSetCalculation(Attributes attribs) {
		try {
			attribs.getGroup("calculatedWith");
			return true;
		} catch (AttributeException ex) {
			return false;
		}
	}

	@SuppressWarnings("unused")
	private boolean isQuoteSetCalculation(Attributes attribs) {
		try {
			attribs.getGroup("quoteCalculatedWith");
			return true;
		} catch (AttributeException ex) {
			return false;
		}
	}

	private boolean isIndicator(Attributes attribs) {
		return attribs.containsKey("indicator");
	}

	@SuppressWarnings("unused")
	private boolean isFixedData(Attributes attribs) {
		return attribs.containsKey("data");
	}

	private boolean isLevelData(Attributes attribs) {
		try {
			attribs.getGroup("levelof");
			return true;
		}
		catch (AttributeException ex) {
			return false;
		}
	}

	/**
	 * Return request from hash if an equal request was registered before,
	 * otherwise registers the given one.
	 */
	private Request checkCache(Request req) {
		synchronized(_uniqueRequestsHash) {
			// When an equal entry exists, the freshly built request is dropped.
			Request uniqueRequest = _uniqueRequestsHash.get(req.getAttribs());
			if (uniqueRequest == null) {
				_uniqueRequestsHash.put(req.getAttribs(), req);
			} else {
				req = uniqueRequest;
			}
			return req;
		}
	}


	/**
	 * Ask for data of all requests.
	 */
	public void fetchData() throws RequestFailedException {
		// Bars must be extended before fetching starts, or indicators get too little data.
		extendBarsForIndicators();

		startFetchingData();	
	}

	/**
	 * Makes up all data sets 
	 */
	public void buildData() throws RequestFailedException {
		Vector<VisibleDataSet> aDataSets = getAllDataSets("build");
		int nSize = aDataSets.size();
		VisibleDataSet mainDataSet = null;

		for (int i = 0; i < nSize; i++) {
			VisibleDataSet ds = aDataSets.elementAt(i);
			// If several data sets are marked main, the last one wins.
			if (ds.isMainDataSet()) {
				mainDataSet = ds;
			}
		}

		for (int i = 0; i < nSize; i++) {
			VisibleDataSet ds = aDataSets.elementAt(i);

			if (ds.isVolumeDataSet()) {
				// Volume data sets stay unsynchronized when there is no main data set.
				if (mainDataSet != null) {
					((VolumeDataSet) ds).synchronizeWithMain(mainDataSet);
				}
			}
		}
		// The adjuster is only constructed; no reference to it is kept.
		new ChartingIndicatorAdjuster(aDataSets, mainSymbolRequestOriginalDateRange);
	}

	/**
	 *  The amount of the bars to fetch needs to be extended to fetch the data for 
	 *  indicators
	 */
	private void extendBarsForIndicators() {
		if (_maxBarsExtension <= 0) {
			return;
		}

		Collection<Request> requestColl = _uniqueRequestsHash.values();

		Iterator<Request> requestIter = requestColl.iterator();

		while (requestIter.hasNext()) {						
			Request request = requestIter.next();

			request.extendBarsForIndicator(_maxBarsExtension);
		}
	}

	/**
	 * Starts fetching of all requests data
	 */
	private void startFetchingData() {		
		Collection<Request> requestColl = _uniqueRequestsHash.values();

		Iterator<Request> requestIter = requestColl.iterator();

		while (requestIter.hasNext()) {						
			Request request = requestIter.next();

			/** Request will fetch and build if neccesary the data sets **/
			request.startFetchingData();			
		}
	}

	/**
	 * Returns all data sets for all requests and rebuilds the data
	 * when the number of data sets has changed
	 */
	public Vector<VisibleDataSet> getAllDataSets(String callerFunction) throws RequestFailedException {
		Vector<VisibleDataSet> aAllDataSets = new Vector<VisibleDataSet>();
		Collection<Request> requestColl = _uniqueRequestsHash.values();
		Iterator<Request> requestIter = requestColl.iterator();
		while (requestIter.hasNext()) {						
			Request request = requestIter.next();
			VisibleDataSet[] aDataSets = null;
			
			try {
				aDataSets = request.getDataSets();
			} 
			catch (RequestFailedException e) {
				// A failure of a request that is not required is dropped, and its data sets are
				// left out.
				if (request.dataRequired()) {
					throw e;
				}
				else {
					aDataSets = null;
				}
			}
			if (aDataSets != null) {
				for (int i=0; i<aDataSets.length; i++) {
					aAllDataSets.add(aDataSets[i]);
				}
			}
		}
		// buildData() calls back with "build", so this check stops the recursion.
		if (!callerFunction.equals("build"))
		{
			// oldDataSetCount starts at 0, so the first non-build call that finds any data sets
			// triggers buildData().
			if (aAllDataSets.size() != oldDataSetCount)
			{
				buildData();
			}
		}
		// This is set after buildData(), which has already set it in its own nested call.
		oldDataSetCount = aAllDataSets.size();
		return aAllDataSets;
	}
}
