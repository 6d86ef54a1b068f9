/*
 * Fetches real-time data for one symbol by its id and scans the response with SAX. For each
 * SymbolList start tag, the matching slice of raw text is parsed with XMLParseSymbolsList, and the
 * result is stored on the symbol's similairSymbols. The fields hold per-call state shared with the
 * anonymous handler, so one instance serves one call at a time.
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

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RTDataFetcher {

	private String cDataText;
	private String inputStreamString = "";
	private Symbol currentSymbol;
	private Context context;

	/**
	 * Returns the HTTP status, or -1 if the request or stream access throws. Parse errors are
	 * caught inside parse, so they still return the status.
	 */
	public int fetchData(Context context, Symbol currentSymbol, String expiriePolicyStr) {
		this.context = context;
		this.currentSymbol = currentSymbol;
		String cUrl = context.getString(R.string.tt_leading_server_url);
		cUrl += context.getString(R.string.tt_rt_data_url);
		cUrl += this.currentSymbol.id;
		try {
			HttpResponse response = (new HttpsDataServer(context)).connectAndGetInputStream(cUrl, expiriePolicyStr, currentSymbol.identification);
			final InputStream is = response.getContent();
			parse(context, is);
			return response.getStatus();
		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName() + " fetchData  " + e.toString());
			return -1;
		}
	}

	/**
	 * Buffers the whole stream as a string so the handler can cut SymbolList slices out of the raw
	 * text. Returns the last character chunk the parser reported, or "" on failure.
	 */
	public String parse(Context context, InputStream is) throws Exception {
		String c = "";
		try {
			inputStreamString = Util.convertStreamToString(is);
			cDataText = c;
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(true);
			SAXParser saxparser = factory.newSAXParser();
			DefaultHandler handler = new DefaultHandler() {
				int startIndex = -1;
				int endIndex = -1;

				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					if (localName.equalsIgnoreCase("SymbolList")) {
						try {
							// Both searches start just after the previous closing tag, so the nth
							// SymbolList event pairs with the nth slice of text.
							startIndex = inputStreamString.indexOf("<SymbolList", endIndex + 1);
							endIndex = inputStreamString.indexOf("</SymbolList", endIndex + 1);
							if (startIndex > 0 && endIndex > 0 && startIndex < endIndex) {
								SymbolsList tmpSymbolsList = new SymbolsList("MasterDataFetcherSymbolsList");
								// 13 is the length of "</SymbolList>"
								XMLParseSymbolsList.parseSymbolsXMLresult(context, Util.convertStringToStream(inputStreamString.substring(startIndex, endIndex + 13)),
										true, tmpSymbolsList, false);
								// Each SymbolList overwrites the previous result, so the last one
								// in the response wins.
								currentSymbol.similairSymbols = tmpSymbolsList.getSymbolsList();
							}
						} catch (Exception e) {
							TTLog.e("Exception", "RTDataFetcher  parse   " + e.toString());
						}
					}
				}

				public synchronized void characters(char buf[], int offset, int len) {
					// Overwritten on every call, so only the document's final text chunk survives
					// to be returned.
					RTDataFetcher.this.cDataText = new String(buf, offset, len);
				}

				public void endElement(String uri, String localName, String tName) throws SAXException {
				}
			};
			saxparser.parse(Util.convertStringToStream(inputStreamString), handler);
			is.close();
			return cDataText;

		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName() + " parse  " + e.toString());
		}

		return c;
	}

}
