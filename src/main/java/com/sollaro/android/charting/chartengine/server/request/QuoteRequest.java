package com.sollaro.android.charting.chartengine.server.request;

import com.sollaro.android.charting.chartengine.IDataRequester;
import com.sollaro.android.charting.chartengine.data.DataSource;
import com.sollaro.android.charting.chartengine.data.DateRange;
import com.sollaro.android.charting.chartengine.data.FullQuote;
import com.sollaro.android.charting.chartengine.data.InvalidDataBarException;
import com.sollaro.android.charting.chartengine.data.QuoteDataSet;
import com.sollaro.android.charting.chartengine.data.SingleValueDataBar;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.interfaces.IDataConsumer;
import com.sollaro.android.charting.interfaces.IDataProvider;

import java.util.Vector;

/**
 * This is the QuoteRequest class that specializes the abstract Request class the way
 * we need it for full quote data.
 */
public class QuoteRequest extends Request implements IDataConsumer {

	protected IDataProvider 		_dataProvider;
	protected IDataRequester 		_dataRequester;

	protected DataSource 			_dataSource = null;
	
	/** The request to the main symbol the quote wants to be calculated for **/
	private final Request _mainRequest;
	
	
	/** Allows setting quote values staticly */
	private boolean _useFixedData = false;
	
	
	public QuoteRequest(Attributes attribs,RequestFactory requestFactory, 
							IDataProvider dataProvider, IDataRequester dataRequester) throws Exception {
		super(attribs);
		
		_dataProvider = dataProvider;
		_dataRequester = dataRequester;
		
		// The main request is obtained through the same factory, so its cache entry is registered
		// before this quote request is.
		_mainRequest = requestFactory.getRequest(_attribs.getGroup("quoteof"), 
								dataProvider, dataRequester);
		
		// The symbol is copied from the main request, so the request string and equals() follow
		// the main symbol.
		_symbol = _mainRequest._symbol;
		
		_localeTimeZone = _attribs.getString("LocaleTimeZone", "Europe/Vienna");
		
		// Any single one of these keys turns on fixed data. Keys that are absent then take the
		// defaults in createFixedData().
		_useFixedData = _attribs.containsKey("open")
							|| _attribs.containsKey("high")
							|| _attribs.containsKey("low")
							|| _attribs.containsKey("historicClose")
							|| _attribs.containsKey("last")
							|| _attribs.containsKey("bid")
							|| _attribs.containsKey("ask")
							|| _attribs.containsKey("tradeVolume")
							|| _attribs.containsKey("change")
							|| _attribs.containsKey("changePercent")
							|| _attribs.containsKey("date")
							|| _attribs.containsKey("time");

	}

	/**
	 * Returns the CSI request string for getting the data
	 * to build a full quote request VisibleDataSet
	 */
	public String getRequestString() {		
		return "GETFULLQUOTE+"+_symbol;
	}

	/**
	 * Starts the fetching of the data
	 * via the IDataProvider interface
	 */
	public void startFetchingData() {
		_dataProvider.getData(getRequestString(),this	,
				_dataRequester.isCacheOK());
	}

	/**
	 * Converts the raw received data like for example CSI Code 
	 * into a DataSource and stores this new DataSource using 
	 * the synchronized onDataArrived method 
	 */
	public void onDataArrived(String dataString) {
		// The data source is stored before the requester is told, so a requester that asks for
		// data sets at once sees it.
		DataSource dataSource = buildDataSourceFromDataString(dataString);

		this.onDataArrived(dataSource);

		_dataRequester.dataAreFetched(dataSource);
	}
	
	/**
	 * The fields are joined with ';' in a fixed order and passed to the same FullQuote(String)
	 * constructor that received data goes through.
	 */
	private VisibleDataSet[] createFixedData() throws RequestFailedException {
		StringBuffer sb = new StringBuffer();
		try {
			sb.append(_symbol);
			sb.append(";");
			// Missing price and volume fields default to "0", date to "1970-01-01" and time to
			// "00:00:00".
			sb.append(_attribs.getString("open", "0"));
			sb.append(";");
			sb.append(_attribs.getString("high", "0"));
			sb.append(";");
			sb.append(_attribs.getString("low", "0"));
			sb.append(";");
			sb.append(_attribs.getString("historicClose", "0"));
			sb.append(";");
			sb.append(_attribs.getString("last", "0"));
			sb.append(";");
			sb.append(_attribs.getString("bid", "0"));
			sb.append(";");
			sb.append(_attribs.getString("ask", "0"));
			sb.append(";");
			sb.append(_attribs.getString("tradeVolume", "0"));
			sb.append(";");
			sb.append(_attribs.getString("change", "0"));
			sb.append(";");
			sb.append(_attribs.getString("changePercent", "0"));
			sb.append(";");
			sb.append(_attribs.getString("date", "1970-01-01"));
			sb.append(";");
			sb.append(_attribs.getString("time", "00:00:00"));
			sb.append(";");
			FullQuote fullquote = new FullQuote(sb.toString());
			// The main request's data sets are needed to date the bars. Its failure ends up in the
			// catch below.
			VisibleDataSet mainVDS = _mainRequest.getDataSets()[0];
			VisibleDataSet[] vdss = new VisibleDataSet[1];
			DataSource quoteDS = new DataSource(getQuoteDataVector(mainVDS, fullquote), mainVDS.getPeriod()
					, mainVDS.getSymbolName(), mainVDS.getDateRange());
			vdss[0] = new QuoteDataSet(mainVDS, _attribs, quoteDS, fullquote);
			return vdss;
		} catch (Exception e) {
			// Every failure, including one from the main request, is reported with the assembled
			// quote string.
			throw new RequestFailedException("Wrong fixed data quote request " + e.toString() + " " + sb.toString());
		}
	}

	/**
	 * Makes the data sets of this Request synchronized
	 */
	public synchronized VisibleDataSet[] makeDataSets() throws RequestFailedException {
		// Fixed data skips getQuote(), so a failed or missing fetch does not matter here.
		if (_useFixedData) {
			return createFixedData();
		}
		
		// this will throw a RequestFailedException by itself
		FullQuote fullQuote = getQuote();

		// The main request's RequestFailedException propagates unchanged from here, not rewrapped.
		VisibleDataSet mainVDS = _mainRequest.getDataSets()[0];

		VisibleDataSet[] vdss = new VisibleDataSet[1];

		try {
			DataSource quoteDS = new DataSource(getQuoteDataVector(mainVDS, fullQuote), mainVDS.getPeriod()
					, mainVDS.getSymbolName(), mainVDS.getDateRange());
			
			vdss[0] = new QuoteDataSet(mainVDS, _attribs, quoteDS, fullQuote);
			return vdss;
		}
		catch (InvalidDataBarException ex) {
			RequestFailedException rfe =  new RequestFailedException(getRequestString(),
													ex.getMessage(), this);
			throw rfe;
		}
	}

	/**
	 * Returns this requests full quote 
	 * @throws RequestFailedException 
	 */
	private FullQuote getQuote() throws RequestFailedException {
		// A parse failure recorded in buildDataSourceFromDataString() surfaces here.
		if (_exception != null) {
			throw _exception;
		}
		Vector  dataVec = _dataSource.getDataVector();
		// When parsing succeeded the vector holds exactly one FullQuote.
		FullQuote fullQuote = (FullQuote)dataVec.elementAt(0);
		return fullQuote;
	}

	/**
	 * Sets the DataSource synchronized
	 * 
	 * @param dataSource the DataSource of
	 *        this DataSource containing the 
	 *        FullQuote
	 */
	public synchronized void onDataArrived(DataSource dataSource) {
		_dataSource = dataSource;
	}

	/**
	 * Transforms a CSI Code string into a
	 * Vector containing the full quote's data
	 */
	private DataSource buildDataSourceFromDataString(String dataString) {
		Vector dataBarVec = new Vector();

		/* We only need one FullQuote object within this
		 * Vector to ensure that the contained full quote
		 * is returned when calling getDataVector().
		 * Means the data is copied from the one CSI 
		 * code string into a FullQuote object.
		 */		
		try {
			dataBarVec.addElement(new FullQuote(dataString));
		} catch (Exception ex) {
			// The failure is not thrown into the provider callback. It is stored and raised later
			// from getDataSets().
			_exception = new RequestFailedException(ex.toString());
		}

		// No period or symbol is set, because only the single FullQuote is read back.
		return new DataSource(dataBarVec, null, null,DateRange.UNKNOWN);
	}

	/**
	 * Builds two bars at the start and end date of the main data set
	 * holding the quote value selected by the drawValue attribute.
	 * 
	 * @param quote    The current full quote data
	 * @param mainVDS  The main visible data set 
	 * @return The price vector to be used within the current quote visible data set
	 * @throws InvalidDataBarException Exception if the quote string could not covert to a numeric value
	 */
	private Vector getQuoteDataVector(VisibleDataSet mainVDS, FullQuote quote) throws InvalidDataBarException {
		Vector dataBarVec = new Vector();

		// drawValue selects the quote field to draw and defaults to "prevClose".
		String quoteString = quote.toString(_attribs.getString(
				"drawValue", "prevClose"));

		try {
			double quoteNum = Double.parseDouble(quoteString);

			// Two bars with the same value span the main set's range. For example, 12.5 at the
			// start and end dates forms a flat line.
			dataBarVec.add(new SingleValueDataBar(mainVDS.getStartDate(), quoteNum, "Equal"));
			dataBarVec.add(new SingleValueDataBar(mainVDS.getEndDate(), quoteNum, "Equal"));
		}
		catch (Exception ex) {
			// A non-numeric field ends up here. makeDataSets() turns this into a
			// RequestFailedException.
			throw new InvalidDataBarException("QuoteString: " + quoteString, "");
		}

		return dataBarVec;
	}
	
	/**
	 * This request is not updated with new data
	 */
	public boolean updatableWithFreshData() {
		return false;
	}

	/**
	 * Quote request is required whenever its main request is required. 
	 */
	public boolean dataRequired() {
		// If the main request is not required, a failure of this quote is skipped by
		// getAllDataSets().
		return _mainRequest.dataRequired();
	}
}
