/*
 * Keeps an ordered list of Symbol objects for a rates overview and joins their names into one
 * plus-separated string.
 */
package com.sollaro.android.rnews.model.lists;

import com.sollaro.android.rnews.model.Symbol;
import com.sollaro.android.rnews.model.SymbolsList;

import java.util.Vector;

public class InterestRatesSymbolsList extends SymbolsList {

	private Vector<Symbol> savedOverviewLiborSymbols = new Vector<Symbol>();
	
	public InterestRatesSymbolsList(String aName) {
		super(aName);
	}
	
	public void buildSymbolForLiborOverview(String id, String identification , boolean dailyALL, boolean morningALL) {
		Symbol liborOnAllDaysSymbol = new Symbol(id, identification, dailyALL, morningALL);
		savedOverviewLiborSymbols.addElement(liborOnAllDaysSymbol);
	}
	
	/**
	 * Joins each saved symbol's identification, or its id when the identification is empty, with a
	 * '+' after every entry. For entries ("X", id "1") and ("", id "2") the result is "X+2+". With
	 * nothing saved the result is "".
	 */
	public String getInterestRatesOverviewSymbolsString() {
		StringBuffer symbolLinkPart = new StringBuffer();
		for (int i = 0; i < savedOverviewLiborSymbols.size(); i++) {
			Symbol liborSymbol = savedOverviewLiborSymbols.elementAt(i);
			String symbol = liborSymbol.identification;
			if (symbol.compareToIgnoreCase("") == 0) {
				symbol = liborSymbol.id;
			}
			symbolLinkPart.append(symbol);
			symbolLinkPart.append("+");
		}
		return symbolLinkPart.toString();
	}
}
