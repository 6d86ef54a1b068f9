/*
 * Builds a symbols-list request URL from string resources by filling in placeholders, fetches it
 * through HttpsDataServer and parses the XML reply into a SymbolsList. Each public fetch first
 * stores its target list in the symbolsList field, and the parse step then replaces that field
 * with the parser's result. fetchSymbolsData builds a URL only for the REGULAR fetch type; every
 * other type leaves the URL empty, so no request is made and -1 is returned.
 * fetchRelevantSymbolsList looks symbols up by ISIN and always bypasses the cache.
 */
package com.sollaro.android.rnews.datafetching;

import android.content.Context;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.dataparsing.XMLParseSymbolsList;
import com.sollaro.android.rnews.model.Symbol;
import com.sollaro.android.rnews.model.SymbolsList;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.Util;

import java.io.InputStream;
import java.util.ArrayList;

public class SymbolsListDataFetcher
{
	/**
	 * Only REGULAR is handled in this class; the switch has no case for the other values.
	 */
	public static enum FetchType{REGULAR, DETAILS, ARBITRAGE_LIST, GROUP_OR_CONSTITUENTS, ARBITRAGE_LIST_ID_102, WATCHLIST};

	protected boolean refresh;
	protected SymbolsList symbolsList;
	protected final android.content.Context mActivity;

	//-----------------------------------------------------------------------------------------------------------
	public SymbolsListDataFetcher(android.content.Context mActivity) 
	{
		this(mActivity, 0);
	}
	
	public SymbolsListDataFetcher(android.content.Context mActivity, int controlParameter) 
	{
		this.mActivity = mActivity;
		// Refresh is true only when the parameter is exactly 1, and it is passed on to
		// getDataFetchSymbolsString.
		refresh = controlParameter == 1;
	}

	//-----------------------------------------------------------------------------------------------------------
	public int fetchSymbolsData(SymbolsList symbolsList, FetchType fetchType, String cacheControl)
	{
		return this.fetchSymbolsData(symbolsList, fetchType, cacheControl, null, null);
	}
	public int fetchSymbolsData(SymbolsList symbolsList, FetchType fetchType, String cacheControl, String HBhistory, Symbol previousSymbol) 
	{
		this.symbolsList = symbolsList;
		Util.SymbolInfoType symbolInfoType = Util.SymbolInfoType.REGULAR;
		Util.QuoteInfoType quoteInfoType = Util.QuoteInfoType.REGULAR;

		// an empty URL means there is nothing to fetch
		String connectAndGetInputStreamURL = "";
		boolean parseSymbolsCallback = true;
		switch (fetchType) 
		{
		case REGULAR:

			String symbolString;
			try 
			{
				// If this throws, the break leaves the switch with the URL still empty, so the
				// method returns -1 without a request.
				symbolString = symbolsList.getDataFetchSymbolsString(refresh);
			} 
			catch (Exception e) 
			{
				TTLog.e("Exception", this.getClass().getName() + " fetchSymbolsData  1 " + e.toString());
				break;
			}

			// A null or empty symbol string also leaves the URL empty, so nothing is fetched.
			if (symbolString != null && !symbolString.equals(""))
			{
				String baseURL = mActivity.getResources().getString(R.string.tt_leading_server_url);

				String symbolsURL = mActivity.getResources().getString(R.string.tt_symbols_list_url);
				String symbolInfoAtt = Util.getSymbolsInfoAttributes(symbolInfoType, mActivity);
				String symbolQuoteAtt = Util.getQuoteInfoAttributes(quoteInfoType, mActivity);

				symbolsURL = symbolsURL.replace("__SYMBOL_INFO_HOLDER__", symbolInfoAtt);
				symbolsURL = symbolsURL.replace("__QUOTE_INFO_HOLDER__", symbolQuoteAtt);
				symbolsURL = symbolsURL.replace("__SYMBOL_HOLDER__", symbolString);

				connectAndGetInputStreamURL = baseURL + symbolsURL;
				// The only path that sets a URL sets this flag to false, so the parser is always
				// called with false in this method.
				parseSymbolsCallback = false;
			}
		}
		// -1 is returned when no request is made, or when an exception is thrown before the status
		// is read.
		int statusCode = -1;
		try 
		{
			if (!connectAndGetInputStreamURL.equals("")) 
			{
				HttpsDataServer dataServer = new HttpsDataServer(mActivity);
				HttpResponse httpResp = dataServer.connectAndGetInputStream(connectAndGetInputStreamURL, cacheControl, symbolsList.listName);
				InputStream inputStream =  httpResp.getContent();
				if (inputStream != null) 
				{
					// we have a InputStream from the response
					parseSymbolsXMLresult(inputStream, parseSymbolsCallback);
				}
				// The status is read after parsing, so a parse failure skips this line and leaves
				// -1.
				statusCode = httpResp.getStatus();
			}
		} 
		catch (Exception e) 
		{
			TTLog.e("Exception", this.getClass().getName() + " fetchSymbolsData  2 " + e.toString());
		}
		return statusCode;

	}

	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public SymbolsList fetchRelevantSymbolsList(ArrayList<String> isinList) 
	{
		SymbolsList newRelatedSymbolsList =  new SymbolsList("FetchRelevantSymbolsList");
		this.symbolsList = newRelatedSymbolsList;

		Util.SymbolInfoType symbolInfoType = Util.SymbolInfoType.NEWS;
		Util.QuoteInfoType quoteInfoType = Util.QuoteInfoType.REGULAR;

		String baseURL = mActivity.getResources().getString(R.string.tt_leading_server_url);

		StringBuffer isinsStringBuff = new StringBuffer();
		// Each ISIN is followed by a plus, so ["A","B"] gives "A+B+" with a trailing plus, and an
		// empty list substitutes an empty string.
		for (String isin : isinList) 
		{
			isinsStringBuff.append(isin);
			isinsStringBuff.append("+");
		}

		String symbolsURL =  mActivity.getResources().getString(R.string.tt_symbols_list_by_ISIN_url);
		symbolsURL = symbolsURL.replace("__ISIN_HOLDER__", isinsStringBuff.toString());
		symbolsURL = symbolsURL.replace("__SYMBOL_INFO_HOLDER__", Util.getSymbolsInfoAttributes(symbolInfoType, mActivity));
		symbolsURL = symbolsURL.replace("__QUOTE_INFO_HOLDER__", Util.getQuoteInfoAttributes(quoteInfoType, mActivity));
		
		String connectAndGetInputStreamURL = baseURL + symbolsURL;

		try 
		{
			HttpsDataServer dataServer = new HttpsDataServer(mActivity);

			// listName comes from the field, which now refers to the list created above.
			HttpResponse httpResp = dataServer.connectAndGetInputStream(connectAndGetInputStreamURL, "no-cache", symbolsList.listName);
			InputStream inputStream =  httpResp.getContent();
			parseSymbolsXMLresult(inputStream, true);
		} 
		catch (Exception e)
		{
			TTLog.e("Exception", "SymolsListDataFetcher  fetchRelevantSymbolsList  " + e.toString());
		}

		// The list created at the start is returned, not the field that the parse step reassigns.
		return newRelatedSymbolsList;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------
	protected void parseSymbolsXMLresult(InputStream inputStream, boolean refreshDetailsParam) throws Exception 
	{	
		// The current list is handed to the parser, and the field takes whatever list the parser
		// returns.
		symbolsList = XMLParseSymbolsList.parseSymbolsXMLresult(mActivity, inputStream, refreshDetailsParam, symbolsList, false);
	}
}
