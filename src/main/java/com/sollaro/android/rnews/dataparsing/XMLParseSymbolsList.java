/*
 * Parses XML streams with SAX into symbol data: one overload fills or updates a SymbolsList with
 * symbols, quotes, header rows and financial figures; a second builds a fresh list of symbols with
 * quotes; a third collects option expiration dates from Month elements. Each method creates a
 * non-validating, namespace-aware parser and an anonymous handler whose fields track which element
 * is open, so element order in the XML decides which symbol receives which data. Exceptions inside
 * each parse are logged rather than rethrown, so callers get whatever was gathered before a
 * failure. The second and third methods keep their results in static fields, which each call
 * replaces.
 */
package com.sollaro.android.rnews.dataparsing;

import android.content.Context;

import com.sollaro.android.rnews.model.Financials;
import com.sollaro.android.rnews.model.Symbol;
import com.sollaro.android.rnews.model.SymbolsList;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.Util;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParseSymbolsList extends XMLDataParsing {
	/**
	 * Result of the stream-only overload; each call assigns a new list here and returns that same
	 * list.
	 */
	static ArrayList<Symbol> symbolsListFuturesOptionsContract;
	/**
	 * Replaced by a new list on every call of parseSymbolsOptionsExpirationList.
	 */
	static ArrayList<String> expirationList;//STORES THE PARSED EXPIRATION DATES

	//-----------------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------Parse symbols results
	public static SymbolsList parseSymbolsXMLresult(final Context context, InputStream is, final boolean createSymbol,
													SymbolsList symbolsList, final boolean calledFromFavoriteScreen) throws Exception {

		// A null stream returns the list untouched: it is not emptied and not marked as fetched.
		if (is == null) {
			return symbolsList;
		}
		// With createSymbol the handler appends new symbols, so the list's data is emptied first;
		// without it, symbols already in the list are looked up and updated in place.
		if (createSymbol) {
			symbolsList.emptySymbolsData();
		}

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			// The handler reads localName, which a parser fills only when it is namespace aware.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();

			// The handler reacts only to element starts and ends; element text is ignored.
			parser.parse(is, new DefaultHandler() {
				// currentSymbol is the symbol being filled, bSymbol says whether one was found,
				// bProfile and bFinancials track Profile > Financials nesting, and bYearlyFetched
				// lets only the first Yearly of a symbol count.
				Symbol currentSymbol= null;
				int symbolCount = 0;
				boolean bSymbol, bProfile, bFinancials, bYearlyFetched;
				// These record which of BasedOnTTM or BasedOnLastQuarter was opened last; neither
				// is reset when its element ends, so a later ValuationRatios uses whichever came
				// last.
				boolean	BasedOnTTM = false;
				boolean	BasedOnLastQuarter =false;

				public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) throws SAXException {
					if (strippedName.equalsIgnoreCase("symbol")) {
						// In update mode processSymbolNode returns null when nothing matches, and
						// bSymbol then keeps the quote and financials branches away from the null
						// symbol. symbolCount starts at 0 and counts every symbol element, matched
						// or not.
						currentSymbol = processSymbolNode(attributes, symbolCount, createSymbol, symbolsList);
						bSymbol = currentSymbol != null;
						symbolCount++;
					}
					if (strippedName.equalsIgnoreCase("quote") && bSymbol) {
						currentSymbol.quote = XMLDataParsing.getQuote(attributes);
					}
					// Adjusts the quote read from an earlier quote element of the same symbol.
					if (strippedName.equalsIgnoreCase("RootSymbolQuote") && bSymbol) {
						XMLDataParsing.updateSymbolQuoteWithRootSymbolQuote(currentSymbol.quote, attributes);
					}
					// When building, Winner and Looser or Loser elements insert fixed header rows;
					// both spellings are accepted.
					if (strippedName.equalsIgnoreCase("Winner") && createSymbol) {
						symbolsList.addSymbol(new Symbol("winners", "00", true, true));
					}
					if ((strippedName.equalsIgnoreCase("Looser") || strippedName.equalsIgnoreCase("Loser")) && createSymbol) {
						symbolsList.addSymbol(new Symbol("losers", "11", true, true));
					}
					// On the favorites screen each SymbolList element becomes a header row whose
					// id is the list size before adding, so with 3 entries already present the new
					// row gets "3".
					if (strippedName.equalsIgnoreCase("SymbolList") && createSymbol && calledFromFavoriteScreen) {
						String displayName = getAttributeValue(attributes, "name", "");
						Symbol s = new Symbol(displayName, String.valueOf(symbolsList.getSymbolsCount()), true, true);
						s.setName(displayName);
						symbolsList.addSymbol(s);
					}
					if (strippedName.equalsIgnoreCase("Profile")) {
						bProfile = true;
					}
					if (strippedName.equalsIgnoreCase("Financials") && bProfile) {
						bFinancials = true;
					}
					// getFinancials reads decimals from currentSymbol.quote, so a quote element
					// must come before Yearly within the symbol.
					if (strippedName.equalsIgnoreCase("Yearly") && bFinancials) {
						if (!bYearlyFetched) {
							bYearlyFetched = true;
							if (bSymbol) {
								currentSymbol.financials = getFinancials(context, attributes, currentSymbol.quote.decimals);
							}
						}
					}
					if (strippedName.equalsIgnoreCase("BasedOnTTM")) {
						BasedOnTTM = true;
						BasedOnLastQuarter =false;
					}
					if (strippedName.equalsIgnoreCase("BasedOnLastQuarter")) {
						BasedOnTTM = false;
						BasedOnLastQuarter = true;
					}
					// Valuation ratios go to TTM or MRQ fields according to the last basis opened,
					// and a missing attribute is stored as "-". Financials must already exist from
					// a Yearly element.
					if (strippedName.equalsIgnoreCase("ValuationRatios") && bSymbol) {
						if (currentSymbol.financials != null) {
							if (BasedOnTTM) {
								currentSymbol.financials.setDividendYieldTTM(XMLDataParsing.getAttributeValue(attributes, "dividendYield", "-"));
								currentSymbol.financials.setPriceEarningRatioTTM(XMLDataParsing.getAttributeValue(attributes, "priceEarningsRatioCompany", "-"));
								currentSymbol.financials.setPriceCacheFlowRatioTTM(XMLDataParsing.getAttributeValue(attributes, "priceCashFlowRatio", "-"));
								currentSymbol.financials.setPriceRevenuesRatioTTM(XMLDataParsing.getAttributeValue(attributes, "priceRevenuesRatio", "-"));
							}
							if (BasedOnLastQuarter){
								currentSymbol.financials.setPriceBookValueRatioMRQ(XMLDataParsing.getAttributeValue(attributes, "priceBookValueRatio", "-"));
							}
						}
					}
					// Like the ratios, EPS and margins are only stored once a Yearly element has
					// created financials.
					if (strippedName.equalsIgnoreCase("FundamentalsPerShare") && bSymbol) {
						if (currentSymbol.financials != null) {
							currentSymbol.financials.setEpsBasicTTM(XMLDataParsing.getAttributeValue(attributes, "epsBasic", "-"));
						}
					}
					if (strippedName.equalsIgnoreCase("Profitability") && bSymbol ) {
						if (currentSymbol.financials != null) {
								currentSymbol.financials.setNetMarginTTM(XMLDataParsing.getAttributeValue(attributes, "netMargin", "-"));
								currentSymbol.financials.setEbitMarginTTM(XMLDataParsing.getAttributeValue(attributes, "ebitMargin", "-"));
						}
					}
					if (strippedName.equalsIgnoreCase("ValuationRatios") && bSymbol  && BasedOnTTM) {
						if (currentSymbol.financials != null) {
							currentSymbol.financials.setDividendYieldTTM( XMLDataParsing.getAttributeValue(attributes, "dividendYield", "-"));
							currentSymbol.financials.setPriceEarningRatioTTM(XMLDataParsing.getAttributeValue(attributes, "priceEarningsRatioCompany", "-"));
							currentSymbol.financials.setPriceCacheFlowRatioTTM(XMLDataParsing.getAttributeValue(attributes, "priceCashFlowRatio", "-"));
							currentSymbol.financials.setPriceRevenuesRatioTTM(XMLDataParsing.getAttributeValue(attributes, "priceRevenuesRatio", "-"));
						}
					}
				}

			    public void endElement(String uri, String strippedName, String localName)  throws SAXException {	    
			    	// A symbol with no Yearly element loses its financials, so an update never
			    	// keeps figures from an earlier parse. The flags are reset so the next symbol
			    	// starts clean.
			    	if (strippedName.equalsIgnoreCase("symbol")) {
			    		if (!bYearlyFetched && currentSymbol != null) {
			    			currentSymbol.financials = null;
			    		}
			    		if (currentSymbol != null) {
			    			currentSymbol.dataAreFetched = true;
			    		}
			    		bSymbol = false;
			    		bYearlyFetched = false;
			    	}
					if (strippedName.equalsIgnoreCase("Profile")) {
						bProfile = false;
					}
					if (strippedName.equalsIgnoreCase("MarketDepth")) {
					}
					if (strippedName.equalsIgnoreCase("Financials")) {
						bFinancials = false;
					}
			    } 
			});
			// setDataFetched is reached only when parsing succeeds; on an exception the partly
			// filled list is returned unmarked.
			is.close();
			symbolsList.setDataFetched();

		} catch (Exception e) {
			TTLog.e("Exception", "XMLParseSymbolsList  parseSymbolsXMLresult   " + e.toString());
		}
		return symbolsList;
	}

	/**
	 * Each symbol element creates a new Symbol; symbolCount is incremented before use, so indexes
	 * start at 1. A quote element is applied to the most recent symbol.
	 */
	public static ArrayList<Symbol> parseSymbolsXMLresult(final InputStream is) throws Exception {
		symbolsListFuturesOptionsContract=new ArrayList<Symbol>();

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();

			parser.parse(is, new DefaultHandler() {
				Symbol currentSymbol=null;
				int symbolCount = 0;

				public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) throws SAXException {
					if (strippedName.equalsIgnoreCase("symbol")) {
						symbolCount++;
						currentSymbol = new Symbol(XMLDataParsing.getIdentification(attributes), Util.toThreeDigitString(symbolCount), true, false);
						XMLDataParsing.updateSymbol(currentSymbol, attributes);
					}
					if (strippedName.equalsIgnoreCase("quote")) {
						currentSymbol.quote = XMLDataParsing.getQuote( attributes);
					}
				}

				public void endElement(String uri, String strippedName, String localName)  throws SAXException {
					if (strippedName.equalsIgnoreCase("symbol")) {
						// Symbols are added at their end tag, so each one already carries its
						// quote.
						currentSymbol.dataAreFetched = false;
						symbolsListFuturesOptionsContract.add(currentSymbol);
					}
				}
			});
			is.close();

		} catch (Exception e) {
			TTLog.e("Exception", "XMLParseSymbolsLists parseSymbolsXMLresult  " + e.toString());
		}
		// After a failure this holds the symbols completed before the error.
		return symbolsListFuturesOptionsContract;
	}


	/**
	 * In create mode a new symbol with null quote and financials is appended; for the
	 * InterestRates list an entry found by identification, then by TTS, passes its on-screen state
	 * to the new one. In update mode the symbol is found by identification, then by TTS, and a
	 * list holding exactly one symbol uses that one as a last resort. Exceptions are logged and
	 * the symbol found so far, possibly null, is returned.
	 */
	private static Symbol processSymbolNode(final Attributes attributes, final int symbolCount, final boolean createSymbol, final SymbolsList symbolsList) {
		Symbol s = null;
		String identification = XMLDataParsing.getIdentification(attributes);
		try {
			if (createSymbol) {
				
				s = new Symbol(identification, Util.toThreeDigitString(symbolCount), true, false);
				s.financials = null;
				s.quote = null;
				if (symbolsList.listName.equals("InterestRates")) {
					Symbol temp = symbolsList.getSymbolByIdentification(identification);
					if (temp == null) {
						temp = symbolsList.getSymbolByTTS(identification);
					}
					if (temp == null) {//NOT IN THE LIST YET - ADD TO END OF LIST
						symbolsList.addSymbol(s);
					}
					else {//ALREADY IN THE LIST - KEEP ITS ON-SCREEN STATE
						s.setOnScreen(temp.getOnScreen());
						symbolsList.addSymbol(s);
					}
				}
				else {
					symbolsList.addSymbol(s);
				}
			}
			else {
				s = symbolsList.getSymbolByIdentification(identification);
				if (s == null) {
					s = symbolsList.getSymbolByTTS(identification);
				}
				if (s == null && symbolsList.getSymbolsCount() == 1) {
					s = symbolsList.getSymbolAt(0);
				}
			}

			updateSymbol(s, attributes);
		} catch (Exception e) {
			TTLog.e("Exception", "XMLParseSymbolsLists processSymbolNode  " + e.toString());
		}
		return s;
	}

	/**
	 * Null attributes give null financials; each missing attribute becomes "-".
	 */
	protected static  Financials getFinancials(Context context, Attributes attributes, int decimals) {
		Financials financials;
		if (attributes != null) {
			financials = new Financials(decimals);
			financials.setMarketCapTotal(context,  XMLDataParsing.getAttributeValue(attributes, "marketCapTotal", "-"));
			financials.setPriceEarningsRatioCompany(XMLDataParsing.getAttributeValue(attributes, "priceEarningsRatioCompany", "-"));
			financials.setDividendYield(XMLDataParsing.getAttributeValue(attributes, "dividendYield", "-"));
		}
		else {
			return null;
		}
		return financials;
	}

	//-----------------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------Parse Expiration List
	public static ArrayList<String> parseSymbolsOptionsExpirationList(final InputStream is) {
		// Month elements with an empty or missing expirationDate are skipped.
		expirationList = new ArrayList<String>();

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();

			parser.parse(is, new DefaultHandler() {
				public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) throws SAXException {
					if (strippedName.equalsIgnoreCase("Month")) {
						String newDate = XMLDataParsing.getAttributeValue(attributes, "expirationDate", "");
						if (!newDate.equals("")) {
							expirationList.add(newDate);
						}
					}
				}
			    public void endElement(String uri, String strippedName, String localName)  throws SAXException {
			    }		    
			});
			is.close();

		} catch (Exception e) {
			TTLog.e("Exception", "XMLParseSymbolsLists parseSymbolsOptionsExpirationList  " + e.toString());
		}
		// After a failure this holds the dates read before the error.
		return expirationList;
	}
}
