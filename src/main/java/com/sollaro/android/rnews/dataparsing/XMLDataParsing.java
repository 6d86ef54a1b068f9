/*
 * Turns XML responses into model objects and text using SAX handlers, and offers attribute readers
 * with fallback values. parseXMLForErrorSAX collects the text found after a Result element whose
 * errorNumber is not "0". parseScreenerXMLresult builds Symbol objects from ScreenerSymbol
 * elements and their Field children. Both parse methods use the static msg, and the screener
 * parser also fills the static screenerSymbols, so this state is shared across calls. getQuote,
 * updateSymbolQuoteWithRootSymbolQuote and updateSymbol copy an element's attributes into Quote
 * and Symbol objects, with getAttributeValue supplying defaults for missing attributes.
 */
package com.sollaro.android.rnews.dataparsing;

import android.content.Context;

import com.sollaro.android.rnews.model.Quote;
import com.sollaro.android.rnews.model.Symbol;
import com.sollaro.android.rnews.util.Formaters;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.TimeZoneConverter;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLDataParsing {

	/**
	 * Text buffer shared by both parse methods. Each method empties it before parsing and its
	 * handler fills it, but only parseXMLForErrorSAX returns it.
	 */
	private static String msg = "";

	/**
	 * Returns the error text, or an empty string when no Result element has a nonzero errorNumber.
	 * For example, <Result errorNumber="5">Bad id</Result> yields "Bad id". If parsing fails, the
	 * error is logged, the stream is closed and the text gathered so far is returned; an exception
	 * leaves the method only if close itself throws.
	 */
	public static String parseXMLForErrorSAX(InputStream xmlInput) throws Exception {
		try{
			// The reset has to come before parsing because msg is static and still holds the text
			// from the previous call.
			msg = "";
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setValidating(false);
			// With namespace awareness on, the parser fills lName with the local element name that
			// the handler compares against. With it off, the local name can arrive empty and no
			// element would match.
			spf.setNamespaceAware(true);
			// external entities are never resolved
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();

			DefaultHandler stHandler = new DefaultHandler() {
				// The flag belongs to each new handler instance, so every parse starts without an
				// error state.
				boolean resultError     = false;

				@Override
				public void startElement(String namespaceURI, String lName, String qName, Attributes atts) throws SAXException  {
					// The match ignores case. A missing errorNumber defaults to "0" and means no
					// error. The check compares strings, so "00" counts as an error and "0" does
					// not.
					if(lName.equalsIgnoreCase("Result")){
						String errorNumber = XMLDataParsing.getAttributeValue(atts, "errorNumber", "0");
						if(!errorNumber.equalsIgnoreCase("0")){
							resultError = true;
						}
					}
				}
				@Override
				public void endElement(String namespaceURI, String lName, String qName) throws SAXException   {
				}

				@Override
				public synchronized void characters(char buf[], int offset, int len)  {
					// Once set, the error flag stays on for the rest of the document. Every later
					// text chunk is appended to msg, and the result is trimmed on return.
					if(resultError){
						// The parser may split one text node over several characters calls, so
						// appending rebuilds the whole text. Whitespace between elements is
						// appended as well and is removed by the trim on return.
						msg = msg + new String(buf, offset, len);
					}
				}

			};
			sp.parse(xmlInput, stHandler);
			// The catch block also closes the stream, so it is closed whether parsing succeeds or
			// fails.
			xmlInput.close();
		}catch(Exception ex) {
			TTLog.e("Exception", "XML DataParsing  parseXMLForErrorSAX  " + ex.toString());
			xmlInput.close();
		}
		return msg.trim();
	}

	/**
	 * Result list of parseScreenerXMLresult. It is set to null on entry and replaced at each
	 * ScreenerSymbolList start, so a second ScreenerSymbolList discards the symbols collected
	 * before it.
	 */
	static Vector<Symbol> screenerSymbols = null;
	/**
	 * Returns the SAX attribute value, or fallBackVal only when the attribute is absent. An
	 * attribute that is present but empty returns "", not the fallback. For example, a missing
	 * "decimals" with fallback "2" gives "2".
	 */
	public static String getAttributeValue(Attributes atts, String key, String fallBackVal){
		String value = atts.getValue(key);
		if(null != value){
			return value;
		}else{
			return fallBackVal;			
		}
	}

	/**
	 * DOM counterpart that follows the same rule. It looks up the attribute node by name and
	 * returns its node value, or fallBackVal when no such node exists.
	 */
	public static String getAttributeValue(NamedNodeMap atts, String key, String fallBackVal){
		Node attributeNode = atts.getNamedItem(key);
		if(null != attributeNode){
			return attributeNode.getNodeValue();
		}else{
			return fallBackVal;			
		}
	}

	/**
	 * The static list is rebuilt only when a ScreenerSymbolList element starts. Without one, the
	 * result is null. If a parse exception occurs, symbols
	 * completed before the failure are still returned.
	 */
	public static Vector<Symbol> parseScreenerXMLresult(final Context context, InputStream xmlInput) throws Exception {
		// Cleared so that a document with no ScreenerSymbolList returns null instead of the list
		// from an earlier call.
		screenerSymbols = null;
		try{
			msg = "";
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setValidating(false);
			spf.setNamespaceAware(true);
			// external entities are never resolved
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();

			DefaultHandler stHandler = new DefaultHandler() {
				boolean resultError     = false;
				// Symbol under construction between a ScreenerSymbol start tag and its end tag.
				// Each Field element writes into it, so Fields must appear inside a
				// ScreenerSymbol.
				Symbol newScreenerSymbol;

				@Override
				public void startElement(String namespaceURI, String lName, String qName, Attributes atts) throws SAXException  {
					if(lName.equalsIgnoreCase("Result")){
						String errorNumber = XMLDataParsing.getAttributeValue(atts, "errorNumber", "0");
						if(!errorNumber.equalsIgnoreCase("0")){
							resultError = true;
						}
					}

					if(lName.equalsIgnoreCase("ScreenerSymbolList")){
						screenerSymbols = new Vector<Symbol>();
					}
					if(lName.equalsIgnoreCase("ScreenerSymbol")){
						newScreenerSymbol = new Symbol();
						// A missing id attribute leaves the id as an empty string.
						newScreenerSymbol.id = XMLDataParsing.getAttributeValue(atts, "id", "");

					}
					// Each Field has a name attribute that selects the target property and a value
					// attribute that supplies the data. Names are compared case-sensitively,
					// either exactly or by prefix, the first matching branch wins and unknown
					// names are ignored. With prefix matching, a name such as "salesGrowth" is
					// caught by the "sales" branch.
					if(lName.equalsIgnoreCase("Field")){

						if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("Currency")){
							newScreenerSymbol.currency  =  XMLDataParsing.getAttributeValue(atts, "value", "");
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").startsWith("marketcap")){
							newScreenerSymbol.financials.setMarketCapTotal(context, XMLDataParsing.getAttributeValue(atts, "value", "0"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("CompanyName")){
							newScreenerSymbol.setName(XMLDataParsing.getAttributeValue(atts, "value", ""));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("flagID")){
							newScreenerSymbol.flagID = XMLDataParsing.getAttributeValue(atts, "value", "");
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("secondaryFlagID")){
							newScreenerSymbol.secondaryFlagID = XMLDataParsing.getAttributeValue(atts, "value", "");
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("last")){
							newScreenerSymbol.quote.setLast(XMLDataParsing.getAttributeValue(atts, "value", "0"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("lastDateTime")){
							newScreenerSymbol.quote.setDateTime(XMLDataParsing.getAttributeValue(atts, "value", ""));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("bidDateTime")){
							newScreenerSymbol.quote.setBidDateTime(XMLDataParsing.getAttributeValue(atts, "value", ""));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("askDateTime")){
							newScreenerSymbol.quote.setAskDateTime(XMLDataParsing.getAttributeValue(atts, "value", ""));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("change")){
							newScreenerSymbol.quote.setChange(XMLDataParsing.getAttributeValue(atts, "value", "0"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("changePercent")){
							newScreenerSymbol.quote.setChangePercent(XMLDataParsing.getAttributeValue(atts, "value", ""));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("PriceEarningsRatioCompany")){
							newScreenerSymbol.financials.setPriceEarningsRatioCompany(XMLDataParsing.getAttributeValue(atts, "value", ""));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("PriceBookValueRatio")){
							newScreenerSymbol.financials.setPriceBookValueRatio(XMLDataParsing.getAttributeValue(atts, "value", ""));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("dividendYield")){
							// A missing dividend yield becomes "-" rather than "0".
							String dividendYield = XMLDataParsing.getAttributeValue(atts, "value", "-");
							newScreenerSymbol.financials.setDividendYield(dividendYield);
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").startsWith("operatingResult")){
							newScreenerSymbol.quote.setOperatingResult(context, XMLDataParsing.getAttributeValue(atts, "value", "-"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").startsWith("ebitda")){
							newScreenerSymbol.quote.setEbitda(context, XMLDataParsing.getAttributeValue(atts, "value", "-"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").startsWith("sales")){
							newScreenerSymbol.quote.setSales(context, XMLDataParsing.getAttributeValue(atts, "value", "-"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").startsWith("netIncome")){
							newScreenerSymbol.quote.setNetIncome(context, XMLDataParsing.getAttributeValue(atts, "value", "-"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").startsWith("fs_ra_DividendYield")){
							newScreenerSymbol.quote.setDividendYieldTTM(XMLDataParsing.getAttributeValue(atts, "value", "-"));
						}else if(XMLDataParsing.getAttributeValue(atts, "name", "").startsWith("fs_ra_PERatio")){
							newScreenerSymbol.quote.setPERatioTTM(XMLDataParsing.getAttributeValue(atts, "value", "-"));
						}else if(XMLDataParsing.getAttributeValue(atts, "name", "").startsWith("fs_ra_PriceBookValue")){
							newScreenerSymbol.quote.setPBRatioMRQ(XMLDataParsing.getAttributeValue(atts, "value", "-"));
						}else if(XMLDataParsing.getAttributeValue(atts, "name", "").startsWith("fs_ra_NetMargin")){
							newScreenerSymbol.quote.setNetMarginTTM(XMLDataParsing.getAttributeValue(atts, "value", "-"));
						}else if(XMLDataParsing.getAttributeValue(atts, "name", "").startsWith("totalTurnover")){
							newScreenerSymbol.quote.setTotalTurnover(context, XMLDataParsing.getAttributeValue(atts, "value", "-"));
						}else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("SharpeRatio1Y")){
							newScreenerSymbol.quote.setSharpeRatio1Y(XMLDataParsing.getAttributeValue(atts, "value", "-"));
						}else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("SharpeRatio5Y")){
							newScreenerSymbol.quote.setSharpeRatio5Y(XMLDataParsing.getAttributeValue(atts, "value", "-"));
						}else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("SharpeRatio10Y")){
							newScreenerSymbol.quote.setSharpeRatio10Y(XMLDataParsing.getAttributeValue(atts, "value", "-"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("historicClose")){
							// historicClose is the only historic value assigned directly to a
							// field; the others go through setters. All of them default to "0".
							newScreenerSymbol.quote.historicClose = (XMLDataParsing.getAttributeValue(atts, "value", "0"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("historic1W")){
							newScreenerSymbol.quote.setHistoric1W(XMLDataParsing.getAttributeValue(atts, "value", "0"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("historic1M")){
							newScreenerSymbol.quote.setHistoric1M(XMLDataParsing.getAttributeValue(atts, "value", "0"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("historic3M")){
							newScreenerSymbol.quote.setHistoric3M(XMLDataParsing.getAttributeValue(atts, "value", "0"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("historic6M")){
							newScreenerSymbol.quote.setHistoric6M(XMLDataParsing.getAttributeValue(atts, "value", "0"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("historicYTD")){
							newScreenerSymbol.quote.setHistoricYTD(XMLDataParsing.getAttributeValue(atts, "value", "0"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("historic1Y")){
							newScreenerSymbol.quote.setHistoric1Y(XMLDataParsing.getAttributeValue(atts, "value", "0"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("historic3Y")){
							newScreenerSymbol.quote.setHistoric3Y(XMLDataParsing.getAttributeValue(atts, "value", "0"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("historic5Y")){
							newScreenerSymbol.quote.setHistoric5Y(XMLDataParsing.getAttributeValue(atts, "value", "0"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("historic10Y")){
							newScreenerSymbol.quote.setHistoric10Y(XMLDataParsing.getAttributeValue(atts, "value", "0"));
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("sectorName")){
							newScreenerSymbol.sectorName = XMLDataParsing.getAttributeValue(atts, "value", "");
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("sectorID")){
							newScreenerSymbol.sectorID = XMLDataParsing.getAttributeValue(atts, "value", "");
						}
						else if(XMLDataParsing.getAttributeValue(atts, "name", "").equals("ma_Ticker")){
							newScreenerSymbol.tickerSymbol = XMLDataParsing.getAttributeValue(atts, "value", "");
						}
					}
				}
				@Override
				public void endElement(String namespaceURI, String lName, String qName) throws SAXException   {
					// Performance is calculated only here, after every Field of the symbol,
					// including the historic ones, has been applied. The symbol is then flagged as
					// on screen and appended to the list that the enclosing ScreenerSymbolList
					// created.
					if(lName.equalsIgnoreCase("ScreenerSymbol")){
						newScreenerSymbol.quote.calculatePerformance();
						newScreenerSymbol.setOnScreen(true);
						screenerSymbols.add(newScreenerSymbol);
					}

				}

				@Override
				public synchronized void characters(char buf[], int offset, int len)  {
					// Unlike the error parser, this handler replaces msg with each new chunk, so
					// msg keeps only the latest chunk after an error Result. This method returns
					// the symbol list, not msg.
					if(resultError){
						msg = new String(buf, offset, len);
					}
				}

			};
			sp.parse(xmlInput, stHandler);
			xmlInput.close();
		}catch(Exception ex) {
			TTLog.e("Exception", "XML DataParsing  parseScreenerXMLresult  " + ex.toString());
		}
		return screenerSymbols;
	}


	/**
	 * Builds a new Quote from a quote element's attributes. If atts is null, the Quote comes back
	 * exactly as its constructor left it. decimals is read first because every formatted price
	 * below uses it; when the attribute is missing it is 2.
	 */
	protected static Quote getQuote(Attributes atts) {
		Quote quote = new Quote();
		if (atts != null) {
			// Integer.valueOf throws NumberFormatException on a non-integer value such as "2.0".
			// This method does not catch it, so it propagates to the caller.
			quote.decimals = Integer.valueOf(getAttributeValue(atts, "decimals", "2"));
			quote.decimalsVolume = Integer.valueOf(getAttributeValue(atts, "volumeDecimals", "0"));
			
			// Missing prices default to "-" before being formatted with quote.decimals.
			quote.ask = Formaters.parseAndFormatNumber(getAttributeValue(atts, "ask", "-"), quote.decimals);
			quote.bid = Formaters.parseAndFormatNumber(getAttributeValue(atts, "bid", "-"), quote.decimals);
			quote.setChangePercent(getAttributeValue(atts, "changePercent", ""));
			quote.high = Formaters.parseAndFormatNumber(getAttributeValue(atts, "high", "-"), quote.decimals);
			quote.setLast(getAttributeValue(atts, "last", "0"));
			quote.low = Formaters.parseAndFormatNumber(getAttributeValue(atts, "low", "-"), quote.decimals);
			quote.open = Formaters.parseAndFormatNumber(getAttributeValue(atts, "open", "-"), quote.decimals);
			// Each timestamp goes through TimeZoneConverter, with this method's name as the second
			// argument, before it is stored. A missing timestamp is passed as "".
			quote.setDateTime(TimeZoneConverter.convertTimeZone(getAttributeValue(atts, "dateTime", ""), "XMLDataParsing.getQuote"));
			quote.setBidDateTime(TimeZoneConverter.convertTimeZone(getAttributeValue(atts, "bidDateTime", ""), "XMLDataParsing.getQuote" ));
			quote.setAskDateTime(TimeZoneConverter.convertTimeZone(getAttributeValue(atts, "askDateTime", ""), "XMLDataParsing.getQuote"));
			quote.setVolumeFloat(getAttributeValue(atts, "volume", "0"));
			quote.setChange(getAttributeValue(atts, "change", "-"));

			quote.setHistoric1W(getAttributeValue(atts, "historic1W", "0"));
			quote.setHistoric1M(getAttributeValue(atts, "historic1M", "0"));
			quote.setHistoric3M(getAttributeValue(atts, "historic3M", "0"));
			quote.setHistoric6M(getAttributeValue(atts, "historic6M", "0"));
			quote.setHistoricYTD(getAttributeValue(atts, "historicYTD", "0"));
			quote.setHistoric1Y(getAttributeValue(atts, "historic1Y", "0"));
			quote.setHistoric3Y(getAttributeValue(atts, "historic3Y", "0"));
			quote.setHistoric5Y(getAttributeValue(atts, "historic5Y", "0"));
			quote.setHistoric10Y(getAttributeValue(atts, "historic10Y", "0"));
			// Runs after last and all nine historic values have been set.
			quote.calculatePerformance();

			// Missing range bounds default to "0" rather than "-". The one-year low and high are
			// read from the oneYearLow and oneYearHigh attributes, not from low1Y and high1Y.
			quote.low1W = Formaters.parseAndFormatNumber(getAttributeValue(atts, "low1W", "0"), quote.decimals);
			quote.low1M = Formaters.parseAndFormatNumber(getAttributeValue(atts, "low1M", "0"), quote.decimals);
			quote.low3M = Formaters.parseAndFormatNumber(getAttributeValue(atts, "low3M", "0"), quote.decimals);
			quote.low6M = Formaters.parseAndFormatNumber(getAttributeValue(atts, "low6M", "0"), quote.decimals);
			quote.lowYTD = Formaters.parseAndFormatNumber(getAttributeValue(atts, "lowYTD", "0"), quote.decimals);
			quote.low1Y = Formaters.parseAndFormatNumber(getAttributeValue(atts, "oneYearLow", "0"), quote.decimals);
			quote.low3Y = Formaters.parseAndFormatNumber(getAttributeValue(atts, "low3Y", "0"), quote.decimals);
			quote.low5Y = Formaters.parseAndFormatNumber(getAttributeValue(atts, "low5Y", "0"), quote.decimals);
			quote.low10Y = Formaters.parseAndFormatNumber(getAttributeValue(atts, "low10Y", "0"), quote.decimals);

			quote.high1W = Formaters.parseAndFormatNumber(getAttributeValue(atts, "high1W", "0"), quote.decimals);
			quote.high1M = Formaters.parseAndFormatNumber(getAttributeValue(atts, "high1M", "0"), quote.decimals);
			quote.high3M = Formaters.parseAndFormatNumber(getAttributeValue(atts, "high3M", "0"), quote.decimals);
			quote.high6M = Formaters.parseAndFormatNumber(getAttributeValue(atts, "high6M", "0"), quote.decimals);
			quote.highYTD = Formaters.parseAndFormatNumber(getAttributeValue(atts, "highYTD", "0"), quote.decimals);
			quote.high1Y = Formaters.parseAndFormatNumber(getAttributeValue(atts, "oneYearHigh", "0"), quote.decimals);
			quote.high3Y = Formaters.parseAndFormatNumber(getAttributeValue(atts, "high3Y", "0"), quote.decimals);
			quote.high5Y = Formaters.parseAndFormatNumber(getAttributeValue(atts, "high5Y", "0"), quote.decimals);
			quote.high10Y = Formaters.parseAndFormatNumber(getAttributeValue(atts, "high10Y", "0"), quote.decimals);

			// These four values, and delay, are stored as raw strings without number formatting.
			quote.openInterest = getAttributeValue(atts, "openInterest", "-");
			quote.settlementPrice = getAttributeValue(atts, "settlementPrice", "-");
			quote.settlementDate = getAttributeValue(atts, "settlementDate", "-");
			quote.marketPhase = getAttributeValue(atts, "marketPhase", "-") ;
			quote.delay = getAttributeValue(atts, "delay", "");
			
		}
		return quote;
	}

	/**
	 * Overwrites only the 3Y, 5Y and 10Y historic, low and high values of an existing quote, using
	 * the quote's current decimals. Shorter periods are left unchanged. Nothing happens when atts
	 * or quote is null.
	 */
	protected static void updateSymbolQuoteWithRootSymbolQuote(Quote quote,
			Attributes atts) {
		if (atts != null) {
			if(null!=quote){
				
				quote.setHistoric3Y(getAttributeValue(atts, "historic3Y", "0"));
				quote.setHistoric5Y(getAttributeValue(atts, "historic5Y", "0"));
				quote.setHistoric10Y(getAttributeValue(atts, "historic10Y", "0"));

				quote.low3Y = Formaters.parseAndFormatNumber(getAttributeValue(atts, "low3Y", "0"), quote.decimals);
				quote.low5Y = Formaters.parseAndFormatNumber(getAttributeValue(atts, "low5Y", "0"), quote.decimals);
				quote.low10Y = Formaters.parseAndFormatNumber(getAttributeValue(atts, "low10Y", "0"), quote.decimals);

				quote.high3Y = Formaters.parseAndFormatNumber(getAttributeValue(atts, "high3Y", "0"), quote.decimals);
				quote.high5Y = Formaters.parseAndFormatNumber(getAttributeValue(atts, "high5Y", "0"), quote.decimals);
				quote.high10Y = Formaters.parseAndFormatNumber(getAttributeValue(atts, "high10Y", "0"), quote.decimals);
				
				// Performance is recalculated because the long-period inputs have just changed.
				quote.calculatePerformance();
			}
		}
	}

	/**
	 * Copies master-data attributes onto an existing Symbol and marks it as master data. Unlike
	 * getQuote, it has no null check, so both symbol and atts must be non-null.
	 */
	protected static void updateSymbol(Symbol symbol, Attributes atts) {
		symbol.id = getAttributeValue(atts, "id", "");
		symbol.currency  =  getAttributeValue(atts, "currency", "");
		symbol.decorativeName = getAttributeValue(atts, "decorativeName", "");
		symbol.isin  =  getAttributeValue(atts, "isin", "");
		symbol.tradingTimeStart  =  getAttributeValue(atts, "tradingTimeStart", "");
		symbol.setName(getAttributeValue(atts, "name", ""));
		symbol.setAlias(getAttributeValue(atts, "alias", ""));
		symbol.typeID = getAttributeValue(atts, "typeID", "");
		symbol.setShortName(getAttributeValue(atts, "shortName", ""));
		symbol.stockExchangeName = getAttributeValue(atts, "stockExchangeName", "");
		symbol.rootID = getAttributeValue(atts, "rootID", "");
		symbol.symbolGroupID = getAttributeValue(atts, "symbolGroupID", "");
		symbol.masterData = true;

		// tickerSymbol defaults to "-", while most other fields default to "".
		symbol.tickerSymbol = getAttributeValue(atts, "tickerSymbol", "-");
		symbol.flagID = getAttributeValue(atts, "flagID", "");
		symbol.secondaryFlagID = getAttributeValue(atts, "secondaryFlagID", "");

		// Any value other than exactly "0" counts as true. For example, "1" gives true, and an
		// absent attribute falls back to "0" and gives false.
		symbol.hasFuturesOptions = !getAttributeValue(atts, "hasFuturesOptions", "0").equals("0");

		symbol.strikePrice = getAttributeValue(atts, "strikePrice", "");
		symbol.expirationDate = getAttributeValue(atts, "expirationDate", "");

		symbol.hasBonds = !getAttributeValue(atts, "hasBonds", "0").equals("0");	
		// These two availability values are kept as strings rather than turned into booleans.
		symbol.hasShareholders = getAttributeValue(atts, "hasShareholders", "");	
		symbol.hasInsiderTransactions = getAttributeValue(atts, "hasInsiderTransactions", "");	
		symbol.cik = getAttributeValue(atts, "cik", "");	

		symbol.stockExchangeInfo = getAttributeValue(atts,"stockExchangeInfo","");

		// Exchange info is derived only when the element gives no stockExchangeInfo or gives an
		// empty one.
		if (symbol.stockExchangeInfo.equals("")) {
			// For these type IDs, the exchange name is used as the exchange info.
			if (symbol.typeID.equals("1") || symbol.typeID.equals("7") || symbol.typeID.equals("99") || symbol.typeID.equals("200") || symbol.typeID.equals("201")) {
				symbol.stockExchangeInfo = symbol.stockExchangeName;
			}

			// For type 102, the info becomes the ticker followed by the expiration as an
			// abbreviated month and a four-digit year. The formatter uses the default locale. If
			// expirationDate is empty and tickerSymbol is "-", the result is "- " with a trailing
			// space.
			if(symbol.typeID.equals("102")){
				final Calendar calendar = Calendar.getInstance();
				String expDate = "";
				try {
					if (!symbol.expirationDate.equals("")) {
						// If the ISO date cannot be parsed, the error is logged and expDate stays
						// "", so the info is the ticker followed by a space.
						expDate = new SimpleDateFormat("MMM yyyy").format(Formaters.parseISODateTimeString(symbol.expirationDate));
					}
				} catch(Exception ex) {
					TTLog.e("Exception", "XMLDataParsing updateSymbol " + ex.toString());
				}

				symbol.stockExchangeInfo = symbol.tickerSymbol + " " + expDate;
			}
		}
	}

	/**
	 * Returns decorativeName, or falls back to id when decorativeName is absent or empty. If both
	 * are absent, it returns "". For example, decorativeName="" with id="X1" gives "X1".
	 */
	protected static String getIdentification(Attributes atts) {
		String identification = getAttributeValue(atts, "decorativeName", "");
		if(identification.equals("")){
			identification = getAttributeValue(atts, "id", "");
		}
		return identification;
	}

	/**
	 * DOM counterpart of the SAX version, with the same fallback from decorativeName to id.
	 */
	public static String getIdentification(NamedNodeMap atts) {
		String identification = getAttributeValue(atts, "decorativeName", "");
		if(identification.equals("")){
			identification = getAttributeValue(atts, "id", "");
		}
		return identification;
	}

}
