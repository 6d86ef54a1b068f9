package com.sollaro.android.charting.chartengine.server.request;

import com.sollaro.android.charting.chartengine.data.DataSource;
import com.sollaro.android.charting.chartengine.data.DateRange;
import com.sollaro.android.charting.chartengine.data.InvalidDataBarException;
import com.sollaro.android.charting.chartengine.data.Period;
import com.sollaro.android.charting.chartengine.data.SingleValueDataBar;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Date;
import java.util.Vector;

/**
 * The abstract base class to specialize all kinds of request
 * specific fetching and building of the VisibleDataSet(s).
 */
public abstract class Request {


	protected Attributes _attribs;
	
	protected int 			_timeout;


	protected Request(Attributes attribs) {	
		_attribs = attribs;
		// The timeout is in milliseconds and defaults to 5000.
		_timeout = attribs.getInt("timeout", 5000);
	}

	public Attributes getAttribs() {
		return _attribs;
	}

	protected String _localeTimeZone;

	protected String _symbol = ""; 				// the requested symbol
	protected Period _period = null;	     	// the requested period
	protected int _barsToFetch = 60; 			// how many bars should be displayed ?
	protected DateRange _dateRange = null; 		// in case someone wants to request a date range

	protected VisibleDataSet[] _dataSets = null;

	protected RequestFailedException _exception = null;


	/**
	 * Returns the VisibleDataSet(s) of this request.
	 * If no VisibleDataSet(s) have been made so far, they are made here afterwards
	 * 
	 * @return the VisibleDataSet(s)
	 * @throws RequestFailedException
	 */
	public final VisibleDataSet[] getDataSets() throws RequestFailedException {
		// Data sets are made at most once. After a failure _dataSets stays null, so every later
		// call repeats the checks.
		if (_dataSets != null) {
			return _dataSets;
		}
		// If a failure was already recorded, makeDataSets() is never called.
		if (_exception == null) {
			_dataSets = makeDataSets();
		}
		else if (_attribs.containsKey("defaultvalue")) {
			try {
				_dataSets = makeDefaultDataSet();
			} catch (Exception ex) {
				// If the fallback fails too, the original request failure is thrown, not the
				// fallback's error.
				throw _exception;
			}
		}
		else {
			throw _exception;
		}
		return _dataSets;
	}

	/**
	 * Creates a default VisibleDataSet holding one bar with the value of the
	 * defaultvalue attribute, dated at the start of the date range or now.
	 * 
	 * @return the new constructed VisibleDataSet
	 * @throws AttributeException 
	 * @throws InvalidDataBarException 
	 */
	private VisibleDataSet[] makeDefaultDataSet() throws AttributeException, InvalidDataBarException {
		// An AttributeException from here is caught by getDataSets().
		double value = _attribs.getDouble("defaultvalue");
		Vector dataBarVec = new Vector();
		SingleValueDataBar bar = null;
		// The single bar is dated at the start of the date range, or at the current time when
		// there is no range.
		if (_dateRange != null) {
			bar = new SingleValueDataBar(_dateRange.getStartDate(), value, "Equal");
		}
		else {
			bar = new SingleValueDataBar(new Date(), value, "Equal");
		}
		dataBarVec.add(bar);
		DataSource ds = new DataSource(dataBarVec, _period, _symbol, _dateRange);
		VisibleDataSet dataSet = new VisibleDataSet(_attribs, ds);
		return new VisibleDataSet[]{dataSet};
	}

	/**
	 * Makes the VisibleDataSet(s) of this Request so 
	 * they can be get by calling getDataSets()
	 */
	protected abstract VisibleDataSet[] makeDataSets() throws RequestFailedException;

	public Period getPeriod() {
		return _period;
	}

	public int getBarsCount() {
		int maxBars = getMaxBars();
		// The result is capped by maxbars (default 1000). For example, 60 bars gives 60, and 1200
		// after an extension gives 1000.
		return Math.min(_barsToFetch, maxBars);
	}

	protected int getMaxBars() {
		int maxBars = _attribs.getInt("maxbars", 1000);
		return maxBars;
	}

	public DateRange getDateRange() {
		return _dateRange;
	}

	/**
	 * Compares this request with given object.
	 * The goal is t find requests that get and use exactly the
	 * same data so the data can only be fetched once for all of them. 
	 */
	public boolean equals(Object _other) {
		try {
			Request other = (Request)_other;

			// Symbols compare case-insensitively. A set period decides alone. Otherwise bar counts
			// must match, and a null own date range matches any other.
			return _symbol.equalsIgnoreCase(other._symbol) &&
				( (_period != null) ? 
						_period.equals(other._period) :
						( (_barsToFetch == other._barsToFetch) &&
								( _dateRange == null || _dateRange.equals(other._dateRange)) ));
		}
		catch (Exception ex) {
			// A null argument or a non-Request object ends up here as false.
			return false;
		}
	}

	/**
	 * Starts the data fetching specific for each type of Request
	 */
	public abstract void startFetchingData();

	/**
	 *  Returns true if this request can be updated with provided new data smoothly,
	 *  for example tick data can be appended to minute data but in contrary minute 
	 *  data can't be appended to day data
	 */
	public abstract boolean updatableWithFreshData();
	
	/**
	 * returns whether the data for this request must be fetched from the server
	 * this means whether it will be used for displaying a data series  
	 */
	public abstract boolean dataRequired();
	
	/**
	 * Returns the timeout in milliseconds specific for this request
	 * @return The timeout in milliseconds
	 */
	public int getTimeout() {
		return _timeout;
	}
		
	
	/**
	 * Declares a wrapper that runs an action under the name of the thread
	 * that created it. The given runnable is not run here.
	 * 
	 * @param runnable the runnable to wrap
	 */
	protected void execute(final Runnable runnable){
		
		class NamedRunnableWrapper implements Runnable{
			
			/**
			 * The thread name is taken when the wrapper is created, not when it runs.
			 */
			String threadName = Thread.currentThread().getName();
			Runnable action;		
			
			NamedRunnableWrapper(final Runnable inAction){
				action = inAction;
			}
			
			public void run(){
				// The thread that runs the wrapper is renamed.
				Thread.currentThread().setName(threadName);
				action.run();	
			}
		}
	}
	
	
	/**
	 * Extends the amount of bars to fetch for this request so indicators
	 * have enough data.
	 * 
	 * @param maxNrOfBars the maximal amount of bars to be visible
	 */
	protected void extendBarsForIndicator(int maxNrOfBars) {
		// nothing done per default
	}	
}
