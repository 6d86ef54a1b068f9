package com.sollaro.android.charting.chartengine.server.request;

import com.sollaro.android.charting.chartengine.IDataRequester;
import com.sollaro.android.charting.chartengine.data.Chartable;
import com.sollaro.android.charting.chartengine.data.DataBar;
import com.sollaro.android.charting.chartengine.data.DataSource;
import com.sollaro.android.charting.chartengine.data.DateRange;
import com.sollaro.android.charting.chartengine.data.InvalidDataBarException;
import com.sollaro.android.charting.chartengine.data.Period;
import com.sollaro.android.charting.chartengine.data.Tick;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.interfaces.IDataConsumer;
import com.sollaro.android.charting.interfaces.IDataProvider;

import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * SymbolRequest handles data request for symbol
 */
public class SymbolRequest extends Request implements IDataConsumer
{
	
	protected DataSource _dataSource = null;
	protected String _last = null;
	protected String _alternativeCompressionAllowed = "0";
	protected boolean _alternativeCompressionAllowedExists = false;
	protected IDataProvider _dataProvider;
	protected IDataRequester _dataRequester;
	private RequestFactory _requestFactory;
	protected Period _requestedPeriod;
	protected boolean _updatableWithFreshData;

	/**
	 * Constructor.
	 * @param symbol symbol name
	 * @param period period name
	 * @param bars number of bars
	 * @param dateRange date range
	 * @param provider the data provider for data request
	 * @param requester requester of data
	 * @param attrs request attributes
	 */
	private SymbolRequest( String symbol, Period period, int bars, DateRange dateRange, IDataProvider provider, IDataRequester requester, Attributes attrs )
	{
		super( attrs );
		_dataProvider = provider;
		_dataRequester = requester;
		// Only a '<' after the first character triggers the '<'→'[' and '>'→']' translation. A
		// symbol that starts with '<' is kept as given, and a null symbol throws
		// NullPointerException.
		_symbol = decodeDecoratedSymbol( symbol );
		_period = period;
		// Keeps the period the caller asked for, because _period may be replaced by Period(1)
		// below. onDataArrived uses this value to decide whether to compress the fetched bars.
		_requestedPeriod = _period;
		_barsToFetch = bars;
		_dateRange = dateRange;
		_localeTimeZone = _attribs.getString( "LocaleTimeZone", "Europe/Vienna" );
		// quarterly data is built from monthly bars
		if (_period.getType() == Period.QUARTERLY)
		{
			_period = new Period( Period.MONTHLY );
			// For example, the default 60 bars asked for quarterly become 180 fetched bars. A date
			// range overrides this count further down.
			_barsToFetch *= 3;
		}
		// yearly data is built from monthly bars
		if (_period.getType() == Period.YEARLY)
		{
			_period = new Period( Period.MONTHLY );
			_barsToFetch *= 12;
		}

		if( _dateRange != null )
		{
			// With a date range, the bar count comes only from the range, so the quarterly and
			// yearly multiplication above has no effect.
			_barsToFetch = _dateRange.getNrOfBarsForPeriod( _period );
			_updatableWithFreshData = _dateRange.shouldBeUpdated();
		}
		else
		{
			_updatableWithFreshData = true;
		}
		
		
		// This runs after the date range check on purpose: a "last" value turns off fresh-data
		// updates even when the range would allow them.
		if ( _attribs.containsKey( "last" ) )
		{
			_last = _attribs.getString( "last", null );
			_updatableWithFreshData = false;
		}
		if ( _attribs.containsKey( "alternativeCompressionAllowed" ) )
		{
			_alternativeCompressionAllowed = _attribs.getString( "alternativeCompressionAllowed", "0" );
			_alternativeCompressionAllowedExists = true;
		}

	}

	/**
	 * Get short representation of request object.
	 * @return String value
	 */
	public String toShortString()
	{
		StringBuffer buf = new StringBuffer( "Symbol=" );
		buf.append( _symbol );
		buf.append( " period=" );
		buf.append( _period.toString() );
		buf.append( " bars=" );
		buf.append( _barsToFetch );
		if ( hasDateInterval() )
		{
			buf.append( " date range=" );
			buf.append( _dateRange.toDisplayString() );
		}
		return buf.toString();
	}

	/**
	 * Constructor.
	 * @param attrs request attributes
	 * @param rf request factory
	 * @param provider te data provider for data request
	 * @param requester requester of data
	 * @throws Exception exception
	 */
	public SymbolRequest( Attributes attrs, RequestFactory rf, IDataProvider provider, IDataRequester requester ) throws Exception
	{
		// The defaults are period "Daily" and 60 bars. "symbol" has no default.
		// DateRange.getDateRange may give null, which means no range. _requestFactory is still
		// null while the private constructor runs.
		this( attrs.getString( "symbol" ), new Period( attrs.getString( "period", "Daily" ) ), attrs.getInt( "bars", 60 ), DateRange.getDateRange( attrs, null ), provider, requester, attrs );

		_requestFactory = rf;
	}

	/**
	 * Called when data arrive.
	 * @param s data string from server
	 */
	public void onDataArrived( String s )
	{
		DataSource dataSource = buildDataSourceFromDataString( s );
		// An empty response never replaces _dataSource and never triggers buildData. The requester
		// is still notified with the empty source.
		if ( dataSource.getTotalNrOfBars() > 0 )
		{
			onDataArrived( dataSource );
		}
		
		_dataRequester.dataAreFetched( dataSource );
	}
	
	public DateRange getDateRange()
	{
		return _dateRange;
	}

	public Period getPeriod()
	{
		return _period;
	}

	public String getLocaleTimeZone()
	{
		return _localeTimeZone;
	}

	public boolean hasAlternativeCompressionKey()
	{
		return _alternativeCompressionAllowedExists;
	}

	public String getAlternativeCompressionValue()
	{
		return _alternativeCompressionAllowed;
	}

	/**
	 * Get a request string.
	 * @return String value
	 */
	public String getRequestString()
	{
		// Builds "HISTORY <symbol> <period> <bars>", with the date range appended only when
		// hasDateInterval() is true. It uses the substituted _period, not _requestedPeriod.
		String s = "HISTORY " + _symbol + " " + _period + " " + getBarsCount();
		if ( hasDateInterval() )
		{
			s = s + " " + _dateRange;
		}
		return s;
	}

	/**
	 * Get symbol name. 
	 * @return String value
	 */
	public String getSymbolName()
	{
		return _symbol;
	}

	/**
	 * Check whether the request has a date range that is neither relative to the last trading day
	 * nor counted in trading days only.
	 * @return boolean value
	 */
	public boolean hasDateInterval()
	{
		if ( _dateRange == null )
		{
			return false;
		}
		// Ranges that are relative to the last trading day, or that count trading days only, are
		// neither sent to the server nor shown in toShortString().
		return !( _dateRange.relativeToLastTradingDay() || _dateRange.countOnlyTradingDays() );
	}

	/**
	 * Make data sets from data.
	 * @throws RequestFailedException request failed exception
	 * @return array of data sets
	 */
	public VisibleDataSet[] makeDataSets() throws RequestFailedException
	{
		// A failure stored earlier is rethrown before _dataSource is touched.
		if ( _exception != null )
		{
			throw _exception;
		}
		try
		{
			// Any failure here is reported with the trading-days message, whatever the real cause.
			_dataSource.removeExtraDataBars( _attribs );
		}
		catch ( Exception e )
		{
			throw new RequestFailedException( "No data for trading days. Attribut TradingDaysOnly is set on true" );
		}
		if ( _attribs.getBoolean( "removeAllButLastBarFromMonth", false ) )
		{
			_dataSource.removeAllButLastBarFromMonth();
		}
		VisibleDataSet all[] =
		{
			new VisibleDataSet( _attribs, _dataSource )
		};
		if ( _last != null )
		{
			try
			{
				final Tick tick = createTickFrom( _last );
				if ( _dateRange != null )
				{
					Date endDate = _dateRange.getEndDate();
					Date lastFakeDate = tick.getDate();
					// The "last" tick is added only if it is not dated after the range end.
					// Without a range it is always added.
					if ( !endDate.before( lastFakeDate ) )
					{
						all[ 0 ].addOrUpdateLast( tick );
					}
				}
				else
				{
					all[ 0 ].addOrUpdateLast( tick );
				}
			}
			catch ( Exception e )
			{
			}
		}
		return all;
	}

	/**
	 * Start fetching data.
	 */
	public void startFetchingData()
	{
		_dataProvider.getData( getRequestString(), this, _dataRequester.isCacheOK() );
	}
	
	@Override
	public boolean updatableWithFreshData()
	{
		return _updatableWithFreshData;  
	}

	/**
	 * Called when data arrive.
	 * @param dataSource data source that arrived
	 */
	synchronized public void onDataArrived( DataSource dataSource )
	{
		_dataSource = dataSource;
		_dataSets = null;
		
		// Checks _requestedPeriod because _period already holds the substituted period.
		if ( _requestedPeriod.getType() == Period.QUARTERLY )
		{
			_dataSource = BarsCompressingUtility.createQuarterlyBars( dataSource );
		}
		else if ( _requestedPeriod.getType() == Period.YEARLY )
		{
			_dataSource = BarsCompressingUtility.createYearlyBars( dataSource );
		}
		else
			_dataSource = dataSource;
		
		if ( _attribs.getBoolean( "adjustdatarangetobars", false ) )
		{
			DateRange dr = new DateRange( _dataSource.getBarAtIndex( 0 ).getDate(), _dataSource.getLastBar().getDate() );
			_dataSource.setDateRange( dr );
		}

		if ( _attribs.containsKey( "firstvalue" ) )
		{
			try 
			{
				// If the value cannot be read as a double, the data source is left unchanged.
				double first = _attribs.getDouble( "firstvalue" );
				_dataSource.appendFirstValue( first );
			}
			catch ( AttributeException e )
			{
			}
		}

		try
		{
			// Exceptions from buildData are only logged, so the new data source stays in place.
			_requestFactory.buildData();
		}
		catch ( Exception e )
		{
			System.err.println( "SymbolRequest.onDataArrived Exception " + e.toString() );
		}
	}
	
	/**
	 * Create tick from tick string
	 * @param s string of tick
	 * @return Tick
	 */
	private Tick createTickFrom( String s ) throws Exception
	{
		// five comma separated values
		StringTokenizer st = new StringTokenizer( s, "," );
		// StringTokenizer merges consecutive commas, so "a,,b,c,d,e" still counts as five tokens.
		if ( st.countTokens() == 5 )
		{
			return Tick.createTickFrom( st.nextToken().trim(), st.nextToken().trim(), st.nextToken().trim(), st.nextToken().trim(), st.nextToken().trim() );
		}
		else
		{
			throw new Exception( "Invalid last parameter " + s );
		}
	}

	/**
	 * Extend bars for indicator
	 * @param nrOfExtraBars number of extra bars
	 */
	protected void extendBarsForIndicator( int nrOfExtraBars )
	{
		int max = getMaxBars();
		// The extra bars are capped at getMaxBars(). For example, max 500, 480 bars and 50 asked
		// gives 20. If the count is already above max, the negative result is clamped to 0. The
		// date range is extended by the same amount.
		int extra = Math.min( max - _barsToFetch, nrOfExtraBars );
		if ( extra < 0 )
		{
			extra = 0;
		}
		_barsToFetch += extra;
		if ( _dateRange != null )
		{
			_dateRange.extendRangeForIndicators( extra, _period );
		}
	}
	
	/**
	 * Check is data required.
	 * @return boolean value.  True if data required. False if data is not required.
	 */
	public boolean dataRequired()
	{
		return _attribs.getBoolean( "required", true );
	}

	/**
	 * Decode encoded symbol. '&lt;&gt;' will be translated to []
	 * @param symbol symbol to decode
	 * @return String value
	 */
	public String decodeDecoratedSymbol( String symbol )
	{
		if ( symbol.indexOf( '<' ) > 0 )
		{
			return symbol.replace( '<', '[' ).replace( '>', ']' );
		}
		else
		{
			return symbol;
		}
	}

	private DataSource buildDataSourceFromDataString( String data )
	{
		Vector<Chartable> datav = buildDataVector( data );
		DataSource dataSource = new DataSource( datav, _period, _symbol, getDateRange() );
		return dataSource;
	}

	private Vector<Chartable> buildDataVector( String data )
	{
		Vector<Chartable> datav = new Vector<Chartable>();
		try
		{
			StringTokenizer st = new StringTokenizer( data, "\n" );
			// The first line is skipped. Empty or null data throws here; the outer catch handles
			// it and an empty vector is returned.
			st.nextToken(); // skip first line
			while ( st.hasMoreTokens() )
			{
				String barS = st.nextToken();
				 // packet end -  ignore this line
				if ( !barS.startsWith( "---packet end---" ) )
				{
					try
					{
						// A bad line is logged and skipped, and the remaining lines are still
						// parsed.
						Chartable bar = makeBarFromString( barS );
						datav.addElement( bar );
					}
					catch ( Exception e )
					{
						System.err.println( "Coldn't make bar from " + barS );
					}
				}
			}
		}
		catch ( Exception e )
		{
			System.err.println( "Coldn't created tokenizer. " + e.toString() );
		}
		return datav;
	}

	/**
	 * Make bar based on string data.
	 * @param dataString data string
	 * @throws InvalidDataBarException invalid data bar exception
	 * @throws NumberFormatException number format exception
	 * @return Chartable for data string
	 */
	protected Chartable makeBarFromString( String dataString ) throws InvalidDataBarException, NumberFormatException
	{
		StringTokenizer st = new StringTokenizer( dataString, ";" );
		String symbol = st.nextToken();
		// Counts the tokens after the symbol. Exactly two tokens make a Tick (last value, time
		// stamp). Any other count is read as a bar.
		int len = st.countTokens();
		if ( len == 2 )
		{
			double last = ( new Double( st.nextToken() ) ).doubleValue();
			double ts = ( new Double( st.nextToken() ) ).doubleValue();
			return new Tick( symbol, last, ts );
		}
		else
		{
			double[] val = new double[6];
			// Reads len - 1 values, so "S;a;b;c;d;e;f" fills a..e and leaves f unread. Missing
			// fields stay 0. More than seven tokens after the symbol overflow the array, and the
			// caller then skips that line.
			for ( int i = 0; i < len - 1; i++ )
			{
				String valS = st.nextToken();
				val[ i ] = ( new Double( valS ) ).doubleValue();
			}
			DataBar bar = new DataBar( symbol, val[ 0 ], val[ 1 ], val[ 2 ], val[ 3 ], val[ 4 ] );
			return bar;
		}
	}

	protected void mulitplyAll( double multiplier, DataSource dataSource )
	{
	
	}
}
