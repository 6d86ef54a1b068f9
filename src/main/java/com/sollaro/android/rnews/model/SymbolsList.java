/*
 * Keeps an ordered master list of Symbol objects, which separator symbols may split into sections,
 * together with a list of symbol groups. From that list it derives three views of the on-screen
 * symbols and two lookup tables. The lookup tables, one by identification and one by id, are
 * filled as symbols are added. The views are rebuilt from symbolsVector by createSubordinateLists,
 * which moveSymbol and removeSymbol call after they change the list; setVisibleSymbolsByIds
 * reorders the list but does not rebuild the views. Other methods build request strings from the
 * symbols, start a background fetch that reports to ISymbolsListCallback, and write and read the
 * state as a Parcelable in one fixed field order.
 */
package com.sollaro.android.rnews.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollaro.android.rnews.TTActivity;
import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.datafetching.HttpResponse;
import com.sollaro.android.rnews.datafetching.HttpsDataServer;
import com.sollaro.android.rnews.datafetching.SymbolsListDataFetcher;
import com.sollaro.android.rnews.util.ObjectQSorter;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class SymbolsList implements Parcelable {
	/**
	 * Filled by buildSymbolGroup; it is null after unparceling if it was written as null.
	 */
	protected Vector<SymbolsGroup> symbolsGroupVector;
	/**
	 * Index into symbolsGroupVector; the String constructor sets -1, and the readers clamp it
	 * before use.
	 */
	public int activeSymbolsGroup;
	/**
	 * Master list in display order, separators included; the views and hashes all derive from it.
	 */
	public Vector<Symbol> symbolsVector;
	/**
	 * Symbols whose getOnScreen is true, separators included, in master order; rebuilt by
	 * createSubordinateLists.
	 */
	private final Vector<Symbol> visibleSymbolsVector;
	/**
	 * Starts as a copy of the no-separator view so that sortListByPerformance can reorder it
	 * without disturbing that view.
	 */
	private final Vector<Symbol> visibleSymbolsVectorSortedByPerformance;
	private final Vector<Symbol> visibleSymbolsVectorWithoutSeparators;
	/**
	 * Keyed by identification, or by id when the identification was empty on addSymbol.
	 */
	protected Hashtable<String, Symbol> symbolsIdentificationHash;
	/**
	 * The add paths insert only ids starting with "tts-", but setDataFetched inserts every id.
	 */
	protected Hashtable<String, Symbol> symbolsTTSHash;
	protected boolean dataFetched;
	protected boolean namesFetched;
	private boolean isGroupDriven;
	/**
	 * Set once any separator is added; it switches sortBy, setVisibleSymbolsByIds and
	 * isDestionationInSameGroup to per-section behaviour.
	 */
	private boolean listContainsSeparators;
	public String listName;

	public static final boolean ASCENDING = true;
	public static final boolean DESCENDING = false;

	/**
	 * Sort keys passed through to ObjectQSorter; ORDER_BY_CHANGE is the only key that selects the
	 * float-based sorters.
	 */
	public static final int ORIGINAL_ORDER = 0;
	public static final int ORDER_BY_NAME = 1;
	public static final int ORDER_BY_CHANGE = 2;
	public static final int ORDER_BY_VOLUME = 3;
	public static final int ORDER_BY_TICKER = 4;

	/**
	 * Called from onPostExecute only when the fetch result is not negative.
	 */
	public ISymbolsListCallback mISymbolsListCallback;

	public static final String TYPE_ID_INTEREST_RATE = "16";

	// #######################
	// CONSTRUCTOR, SERIALIZE, PARCELABLE
	// #######################

	protected SymbolsList(Parcel in) {
		// Defaults are set first so every final vector exists before the parcel is read; the reads
		// below must follow the write order in writeToParcel exactly.
		symbolsGroupVector = null;
		symbolsVector = null;
		visibleSymbolsVector = new Vector<Symbol>();
		visibleSymbolsVectorSortedByPerformance = new Vector<Symbol>();
		visibleSymbolsVectorWithoutSeparators = new Vector<Symbol>();

		symbolsIdentificationHash = new Hashtable<String, Symbol>();
		symbolsTTSHash = new Hashtable<String, Symbol>();

		dataFetched = false;
		namesFetched = false;
		isGroupDriven = false;
		listContainsSeparators = false;
		listName = "";

		// A presence byte of 0x01 precedes a written list; 0x00 means the list was null when
		// written.
		if (in.readByte() == 0x01) {
			symbolsGroupVector = new Vector<SymbolsGroup>();
			in.readList(symbolsGroupVector, SymbolsGroup.class.getClassLoader());
		} else {
			symbolsGroupVector = null;
		}
		activeSymbolsGroup = in.readInt();
		if (in.readByte() == 0x01) {
			symbolsVector = new Vector<Symbol>();
			in.readList(symbolsVector, Symbol.class.getClassLoader());
		} else {
			symbolsVector = null;
		}
		// Each boolean takes one byte, and any non-zero value counts as true.
		dataFetched = in.readByte() != 0x00;
		namesFetched = in.readByte() != 0x00;
		isGroupDriven = in.readByte() != 0x00;
		listContainsSeparators = in.readByte() != 0x00;
		listName = in.readString();

		// Views and hashes are not parcelled, so they are rebuilt here from the restored symbols.
		createSubordinateLists();
		for (Symbol symbol : this.symbolsVector) {
			symbolsIdentificationHash.put(symbol.identification, symbol);
			if (symbol.id.startsWith("tts-"))
				symbolsTTSHash.put(symbol.id, symbol);
		}
	}

	/**
	 * Starts empty, with no active group (-1), no separators and nothing fetched.
	 */
	public SymbolsList(String listName) {
		symbolsGroupVector = new Vector<SymbolsGroup>();
		activeSymbolsGroup = -1;

		symbolsVector = new Vector<Symbol>();
		visibleSymbolsVector = new Vector<Symbol>();
		visibleSymbolsVectorSortedByPerformance = new Vector<Symbol>();
		visibleSymbolsVectorWithoutSeparators = new Vector<Symbol>();

		symbolsIdentificationHash = new Hashtable<String, Symbol>();
		symbolsTTSHash = new Hashtable<String, Symbol>();

		dataFetched = false;
		namesFetched = false;
		isGroupDriven = false;
		listContainsSeparators = false;
		this.listName = listName;
	}

	public boolean areDataFetched() {
		return dataFetched;
	}

	/**
	 * Besides setting the flag, this indexes every symbol by id, with or without the "tts-"
	 * prefix.
	 */
	public void setDataFetched() {
		dataFetched = true;
		fillSymbolsTTSHash();
	}

	public boolean areNamesFetched() {
		return namesFetched;
	}

	public void setNamesFetched() {
		namesFetched = true;
	}

	private void fillSymbolsTTSHash() {
		for (Symbol symbol : symbolsVector)
			symbolsTTSHash.put(symbol.id, symbol);
	}

	/**
	 * Only the list and the views are cleared; the hashes and groups keep their entries, so
	 * lookups can still return symbols removed here.
	 */
	public void emptySymbolsData() {
		symbolsVector.removeAllElements();
		visibleSymbolsVector.removeAllElements();
		visibleSymbolsVectorWithoutSeparators.removeAllElements();
		visibleSymbolsVectorSortedByPerformance.removeAllElements();
	}

	/**
	 * With separators, each section is sorted on its own so that symbols never cross a separator,
	 * and each sorted range starts at its separator. Example: for [S0,a,b,S1,c] the ranges passed
	 * are (0,3) and (3,5).
	 */
	public void sortBy(int orderBy, boolean ascending) {
		if (listContainsSeparators) {
			int separatorPos = 0;
			int visibleSeparatorPos = 0;
			// The scan starts at 1 so that a separator in the first slot does not close an empty
			// range.
			for (int pos = 1; pos < symbolsVector.size(); pos++) {
				if (symbolsVector.elementAt(pos).isSeparator) {
					if (orderBy == ORDER_BY_CHANGE)	ObjectQSorter.sortByFloat(symbolsVector, ascending, orderBy, separatorPos, pos);
					else							ObjectQSorter.sort(symbolsVector, ascending, orderBy, separatorPos, pos);
					separatorPos = pos;
				}
			}
			// Sorts the last section, from the final separator to the end of the list.
			if (orderBy == ORDER_BY_CHANGE) ObjectQSorter.sortByFloat(symbolsVector, ascending, orderBy, separatorPos, symbolsVector.size());
			else							ObjectQSorter.sort(symbolsVector, ascending, orderBy, separatorPos, symbolsVector.size());

			// The visible view gets the same per-section treatment, tracked with its own separator
			// position.
			for (int pos = 1; pos < visibleSymbolsVector.size(); pos++) {
				if (visibleSymbolsVector.elementAt(pos).isSeparator) {
					if (orderBy == ORDER_BY_CHANGE) ObjectQSorter.sortByFloat(visibleSymbolsVector, ascending, orderBy, visibleSeparatorPos, pos);
					else							ObjectQSorter.sort(visibleSymbolsVector, ascending, orderBy, visibleSeparatorPos, pos);
					visibleSeparatorPos = pos;
				}
			}
			if (orderBy == ORDER_BY_CHANGE) ObjectQSorter.sortByFloat(visibleSymbolsVector, ascending, orderBy, visibleSeparatorPos, visibleSymbolsVector.size());
			else							ObjectQSorter.sort(visibleSymbolsVector, ascending, orderBy, visibleSeparatorPos, visibleSymbolsVector.size());
		} else {
			// Without separators the whole of both vectors is sorted in one pass.
			if (orderBy == ORDER_BY_CHANGE) {
				ObjectQSorter.sortByFloatValue(visibleSymbolsVector, ascending, orderBy);
				ObjectQSorter.sortByFloatValue(symbolsVector, ascending, orderBy);
			} else {
				ObjectQSorter.sort(symbolsVector, ascending, orderBy);
				ObjectQSorter.sort(visibleSymbolsVector, ascending, orderBy);
			}
		}
		// The no-separator view has no sections, so it is always sorted whole.
		if (orderBy == ORDER_BY_CHANGE) ObjectQSorter.sortByFloatValue(visibleSymbolsVectorWithoutSeparators, ascending, orderBy);
		else							ObjectQSorter.sort(visibleSymbolsVectorWithoutSeparators, ascending, orderBy);
	}

	/**
	 * Only the performance copy is reordered, and always in descending order of the named
	 * performance value.
	 */
	public void sortListByPerformance(String performanceType) {
		ObjectQSorter.sortByDoubleValue(visibleSymbolsVectorSortedByPerformance, DESCENDING, performanceType);
	}

	public Symbol getSymbolByIdentification(String identification) {
		return symbolsIdentificationHash.get(identification);
	}

	public Symbol getSymbolByTTS(String ttsID) {
		return symbolsTTSHash.get(ttsID);
	}

	public void setActivesymbolsGroupIndex(int symbolsGroup) {
		this.activeSymbolsGroup = symbolsGroup;
	}

	public int getActiveSymbolsGroupIndex() {
		return this.activeSymbolsGroup;
	}

	public int getSymbolsGroupsCount() {
		return symbolsGroupVector.size();
	}

	/**
	 * Clamps out-of-range indexes. Example: index 7 with three groups returns group 2, and -1
	 * returns group 0.
	 */
	public SymbolsGroup getSymbolsGroupAt(int index) {
		if (index >= symbolsGroupVector.size())
			index = symbolsGroupVector.size() - 1;
		if (index < 0)
			index = 0;
		return symbolsGroupVector.elementAt(index);
	}

	/**
	 * Covers on-screen non-separator symbols in visible-view order, with Util.removeTTSPrefix
	 * applied to each id.
	 */
	public ArrayList<String> getUniqueNumbersVector() {
		ArrayList<String> returnArray = new ArrayList<String>();
		for (Symbol symbol : visibleSymbolsVector) {
			if (!symbol.isSeparator)
				returnArray.add(Util.removeTTSPrefix(symbol.id));
		}
		return returnArray;
	}

	/**
	 * Same as getUniqueNumbersVector, but it walks the whole master list whether or not symbols
	 * are on screen.
	 */
	public ArrayList<String> getUniqueNumbersVectorRought() {
		ArrayList<String> returnArray = new ArrayList<String>();
		for (Symbol symbol : symbolsVector) {
			if (!symbol.isSeparator)
				returnArray.add(Util.removeTTSPrefix(symbol.id));
		}
		return returnArray;
	}

	public int getSymbolsCount() {
		return symbolsVector.size();
	}
	
	/**
	 * Clamps the index to the first or last element; an empty list yields a new Symbol instead of
	 * null, and so does any exception.
	 */
	public Symbol getSymbolAt(int index) {
		if (index >= symbolsVector.size())  index = symbolsVector.size() - 1;
		if (index < 0)  					index = 0;
		try {
			if (symbolsVector == null || symbolsVector.size() == 0)
				return new Symbol();
			return symbolsVector.elementAt(index);
		} catch (Exception e) {
			TTLog.e("Exception", this.getClass().getName() + " getSymbolAt " + e.toString());
			return new Symbol();
		}
	}

	public int getVisibleSymbolsCount() {
		return visibleSymbolsVector.size();
	}

	/**
	 * If the no-separator view is empty, the views are rebuilt first; null is returned only when
	 * nothing is visible or an exception occurs.
	 */
	public Symbol getVisibleSymbolAt(int index) {
		if (visibleSymbolsVectorWithoutSeparators.size() == 0)
			createSubordinateLists();
		if (visibleSymbolsVector.size() == 0)
			return null;
		if (index >= visibleSymbolsVector.size())
			index = visibleSymbolsVector.size() - 1;
		try {
			if (index < 0)
				index = 0;
			return visibleSymbolsVector.elementAt(index);
		} catch (Exception e) {
			TTLog.e("Exception", this.getClass().getName() + " getVisibleSymbolAt " + e.toString());
			return null;
		}
	}

	/**
	 * Rebuilds the views lazily when the cached count is zero.
	 */
	public int getVisibleSymbolsWithoutSeparatorsCount() {
		if (visibleSymbolsVectorWithoutSeparators.size() == 0) {
			createSubordinateLists();
		}
		return visibleSymbolsVectorWithoutSeparators.size();
	}

	/**
	 * Returns the live vector, so callers see later rebuilds and any change they make alters the
	 * view.
	 */
	public Vector<Symbol> getVisibleSymbolsWithoutSeparators() {
		return visibleSymbolsVectorWithoutSeparators;
	}

	/**
	 * Only an index greater than the size is clamped; an index equal to the size reaches
	 * elementAt, which throws, and the catch returns null.
	 */
	public Symbol getVisibleSymbolWithoutSeparatorsAt(int index) {
		if (visibleSymbolsVectorWithoutSeparators == null)
			return null;
		if (visibleSymbolsVectorWithoutSeparators.size() == 0) {
			createSubordinateLists();
		}
		if (visibleSymbolsVectorWithoutSeparators.size() == 0) {
			return null;
		}
		if (index > visibleSymbolsVectorWithoutSeparators.size()) {
			index = visibleSymbolsVectorWithoutSeparators.size() - 1;
		}
		try {
			if (index < 0) {
				index = 0;
			}
			return visibleSymbolsVectorWithoutSeparators.elementAt(index);
		} catch (Exception e) {
			TTLog.e("Exception", this.getClass().getName() + " getVisibleSymbolWithoutSeparatorsAt " + e.toString());
			return null;
		}
	}

	/**
	 * The views are not rebuilt here; an empty vector makes the index -1 then 0, elementAt throws,
	 * and a new Symbol is returned.
	 */
	public Symbol getVisibleSymbolSortedByPerformaceAt(int index) {
		try {
			if (index >= visibleSymbolsVectorSortedByPerformance.size()) {
				index = visibleSymbolsVectorSortedByPerformance.size() - 1;
			}
			if (index < 0) {
				index = 0;
			}
			return visibleSymbolsVectorSortedByPerformance.elementAt(index);
		} catch (Exception e) {
			TTLog.e("Exception", this.getClass().getName() + " getVisibleSymbolSortedByPerformaceAt " + e.toString());
			return new Symbol();
		}
	}

	/**
	 * A match is found by reference, then by id, then by identification, with case ignored in both
	 * string checks. When nothing matches the result is 0, the same value as a match in the first
	 * position.
	 */
	public int getSymbolIndexInVisibleSymbolsListWithoutSeparators(Symbol symbol) {
		if (visibleSymbolsVectorWithoutSeparators.size() == 0) {
			createSubordinateLists();
		}
		Symbol compareSymb;
		for (int i = 0; i < visibleSymbolsVectorWithoutSeparators.size(); i++) {
			compareSymb = visibleSymbolsVectorWithoutSeparators.elementAt(i);

			if (compareSymb == symbol) {
				return i;
			} else if (compareSymb.id.equalsIgnoreCase(symbol.id)) {
				return i;
			} else if (compareSymb.identification.equalsIgnoreCase(symbol.identification)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * True when any on-screen symbol has no fetched data or a last price of exactly 0; any
	 * exception also returns true.
	 */
	public boolean hasVisibileSymbolsWithoutData() {
		try {
			int symbolsCountTTUD = symbolsVector.size();
			for (int i = 0; i < symbolsCountTTUD; i++) {
				Symbol symbolTTUD = symbolsVector.elementAt(i);
				float value = symbolTTUD.quote.getLastFloat();
				if (symbolTTUD.getOnScreen() && (!symbolTTUD.dataAreFetched || value == 0)) {
					return true;
				}
			}
		} catch (Exception e) {
			TTLog.e("Exception", this.getClass().getName() + " hasVisibileSymbolsWithoutData " + e.toString());
			return true;
		}
		return false;
	}

	/**
	 * Produces on-screen non-separator identifications, each followed by "+", e.g. "A+B+". It
	 * fills an empty identification from the id on the symbol itself. The allSymbols argument is
	 * not read.
	 */
	public String getDataFetchSymbolsString(boolean allSymbols) {
		StringBuffer ids = new StringBuffer();
		int symbolCountTTUD = symbolsVector.size();
		for (int i = 0; i < symbolCountTTUD; i++) {
			Symbol smb = symbolsVector.elementAt(i);
			if (smb.isSeparator)
				continue;
			if (smb.getOnScreen()) {
				if (smb.identification.equals(""))
					smb.identification = smb.id;
				ids.append(smb.identification);
				ids.append("+");
			}
		}
		// When nothing is on screen, the first non-separator's identification is used alone, with
		// no trailing "+".
		if (ids.toString().equals("")) {
			Symbol firstsymbol = getFirstSymbol();
			if (firstsymbol != null) {
				ids.append(firstsymbol.identification);
			}
		}
		return ids.toString();
	}

	private Symbol getFirstSymbol() {
		for (int i = 0; i < symbolsVector.size(); i++) {
			Symbol symbol = symbolsVector.elementAt(i);
			if (!symbol.isSeparator) {
				return symbol;
			}
		}
		return null;
	}

	/**
	 * Covers every non-separator symbol, on screen or not, and substitutes the id for an empty
	 * identification without changing the symbol.
	 */
	public String getDataFetchSymbolsNamesString() {
		int symbolCountTTUD = symbolsVector.size();
		StringBuffer dataFetchSymbolsString = new StringBuffer();
		for (int i = 0; i < symbolCountTTUD; i++) {
			Symbol symbolTTUD = symbolsVector.elementAt(i);
			if (symbolTTUD.isSeparator)
				continue;
			String symbolIdentification = symbolTTUD.identification;
			if (symbolIdentification.compareToIgnoreCase("") == 0) {
				symbolIdentification = symbolTTUD.id;
			}
			dataFetchSymbolsString.append(symbolIdentification);
			dataFetchSymbolsString.append("+");
		}
		return dataFetchSymbolsString.toString();
	}

	/**
	 * Returns the largest absolute performance among the visible non-separators, e.g. -3.2 and 1.5
	 * give 3.2. The result is 0 when the view is empty, and an exception keeps the maximum reached
	 * so far.
	 */
	public float getMaxAbsolutePerformance(String performanceString) {
		float maxPerf = 0.0f;
		try {
			for (Symbol symbol : visibleSymbolsVectorWithoutSeparators) {
				if (symbol.quote != null)
					maxPerf = Math.max(maxPerf, Math.abs(symbol.quote.getPerformance(performanceString)));
			}
		} catch (Exception e) {
			TTLog.e("Exception", this.getClass().getName() + " getMaxAbsolutePerformance " + e.toString());
		}
		return maxPerf;
	}

	/**
	 * Appends and indexes the symbol with no size limit and without rebuilding the views.
	 */
	public Symbol buildSymbol(String smbIdentification, String smbId, boolean onScreen, boolean isSeparator) {
		Symbol symbol = new Symbol(smbIdentification, smbId, onScreen, isSeparator);
		symbolsVector.addElement(symbol);
		symbolsIdentificationHash.put(smbIdentification, symbol);
		if (symbol.id.startsWith("tts-")) {
			symbolsTTSHash.put(symbol.id, symbol);
		}
		if (isSeparator) {
			listContainsSeparators = true;
		}
		return symbol;
	}

	public void addSymbol(Symbol symbol) {
		// At 400 symbols further adds are ignored without notice; the identification falls back to
		// the id before it is used as a key.
		if (symbolsVector.size() < 400) {
			symbolsVector.addElement(symbol);
			if (symbol.identification.compareToIgnoreCase("") == 0) {
				symbol.identification = symbol.id;
			}
			symbolsIdentificationHash.put(symbol.identification, symbol);
			if (symbol.id.startsWith("tts-")) {
				symbolsTTSHash.put(symbol.id, symbol);
			}
			if (symbol.isSeparator) {
				listContainsSeparators = true;
			}
		}
	}

	public void moveSymbol(int srcIndex, int targetIdex) {
		// The target index applies to the list after removal. Example: moving 0 to 2 in [a,b,c]
		// gives [b,c,a].
		symbolsVector.insertElementAt(symbolsVector.remove(srcIndex), targetIdex);
		createSubordinateLists();
	}

	/**
	 * Removes only the first symbol whose id matches exactly, and rebuilds the views even when
	 * none matched.
	 */
	public void removeSymbol(String smbID) {
		Symbol symbol;
		for (int i = 0; i < symbolsVector.size(); i++) {
			symbol = symbolsVector.elementAt(i);
			if (symbol.id.equals(smbID)) {
				symbolsIdentificationHash.remove(symbol.getName());
				symbolsTTSHash.remove(symbol.id);
				symbolsVector.removeElementAt(i);
				break;
			}
		}
		createSubordinateLists();
	}

	public void buildSymbolGroup(String id, String name, String symbolsCountLabel, String symbolsIDString) {
		SymbolsGroup symbolsGroupTTUD = new SymbolsGroup(name, symbolsCountLabel, id, symbolsIDString);
		symbolsGroupVector.addElement(symbolsGroupTTUD);
	}

	/**
	 * Synchronized so that rebuilds do not interleave; each view is cleared and refilled in master
	 * order. A symbol that throws during the checks is skipped.
	 */
	public synchronized void createSubordinateLists() {
		visibleSymbolsVector.removeAllElements();
		for (int i = 0; i < symbolsVector.size(); i++) {
			try {
				Symbol tempSmbol = symbolsVector.elementAt(i);
				if (tempSmbol.getOnScreen()) {
					visibleSymbolsVector.addElement(tempSmbol);
				}
			} catch (Exception e) {
			}
		}
		visibleSymbolsVectorWithoutSeparators.removeAllElements();
		for (int i = 0; i < symbolsVector.size(); i++) {
			try {
				Symbol tempSymbol = symbolsVector.elementAt(i);
				if (tempSymbol.getOnScreen() && !tempSymbol.isSeparator) {
					visibleSymbolsVectorWithoutSeparators.addElement(tempSymbol);
				}
			} catch (Exception e) {
			}
		}
		// The performance copy restarts in master order, so an earlier performance sort is lost on
		// every rebuild.
		visibleSymbolsVectorSortedByPerformance.removeAllElements();
		try {
			for (Symbol symbol : visibleSymbolsVectorWithoutSeparators)
				visibleSymbolsVectorSortedByPerformance.addElement(symbol);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the identifications of visible non-separators in visible-view order.
	 */
	public Vector<String> getVisibleListStringVector() {
		Vector<String> symbolicListVector = new Vector<String>();
		try {
			if (this.visibleSymbolsVector != null) {
				for (int i = 0; i < visibleSymbolsVector.size(); i++) {
					Symbol tempSymbol = visibleSymbolsVector.elementAt(i);
					if (!tempSymbol.isSeparator) {
						symbolicListVector.add(tempSymbol.identification);
					}
				}
			}
		} catch (Exception e) {
			TTLog.e("Exception", "SymbolsList getVisibleListStringVector  " + e.toString());
		}
		return symbolicListVector;
	}

	public String getVisibleListString() {
		return getVisibleListString("__");
	}

	/**
	 * Each identification is followed by the postfix, e.g. "A__B__" for the default.
	 */
	public String getVisibleListString(String postFixString) {
		StringBuffer symbolicList = new StringBuffer();
		if (visibleSymbolsVector != null)

			for (Symbol tempSymbol : visibleSymbolsVector) {
				if (!tempSymbol.isSeparator) {
					symbolicList.append(tempSymbol.identification);
					symbolicList.append(postFixString);
				}
			}

		return symbolicList.toString();
	}

	/**
	 * Builds a JSON array of quoted identifications for on-screen non-separators, e.g. ["A","B"];
	 * an empty list gives "[]".
	 */
	public String getJSONSymbolsId() {
		StringBuffer symbolicList = new StringBuffer();
		try {
			symbolicList.append("[");
			if (symbolsVector != null) {
				int j = 0;
				for (int i = 0; i < symbolsVector.size(); i++) {
					Symbol tempSymbol = symbolsVector.elementAt(i);
					if (!tempSymbol.isSeparator && tempSymbol.getOnScreen()) {
						// j turns to 1 after the first entry, so commas appear only between
						// entries, even when earlier symbols were skipped.
						if (i > 0 && j != 0)
							symbolicList.append(",");
						symbolicList.append("\"");
						symbolicList.append(tempSymbol.getAvailableIdentification());
						symbolicList.append("\"");
						j = 1;
					}
				}
			}
			symbolicList.append("]");
		} catch (Exception e) {
			TTLog.e("Exception", this.getClass().getName() + " getJSONSymbolsId " + e.toString());
			// On failure the partial text is discarded and an empty string is returned.
			symbolicList.delete(0, symbolicList.length());
		}
		return symbolicList.toString();
	}

	public String toString() {
		return symbolsVector.toString();
	}
	
	public void setGroupDriven(boolean isGroupDriven) {
		this.isGroupDriven = isGroupDriven;
	}
	
	public boolean isGroupDriven() {
		return isGroupDriven;
	}

	/**
	 * An out-of-range index falls back to group 0, not to the last group; "overview" is returned
	 * when there are no groups.
	 */
	public String getActiveSymbolsGroupIdString() {
		int a = getActiveSymbolsGroupIndex();
		if (a < 0)
			a = 0;
		if (a >= this.symbolsGroupVector.size())
			a = 0;
		if (this.symbolsGroupVector.size() > 0)
			return symbolsGroupVector.elementAt(a).id;
		return "overview";
	}

	/**
	 * First marks each non-separator on screen if its identification is in idsSymbols (case
	 * ignored), then updates the separators. It then moves the listed symbols into the order of
	 * idsSymbols, with off-screen symbols after the visible ones in each section.
	 */
	public void setVisibleSymbolsByIds(Vector<String> idsSymbols) {
		boolean isSymbolVisible;
		for (int i = 0; i < symbolsVector.size(); i++) {
			Symbol symbol = symbolsVector.elementAt(i);
			if (symbol.isSeparator)
				continue;

			isSymbolVisible = false;
			for (String symbolIdentification : idsSymbols) {
				if (symbolIdentification.equalsIgnoreCase(symbol.identification)) {
					symbol.setOnScreen(true);
					isSymbolVisible = true;
					break;
				}
			}
			if (!isSymbolVisible)
				symbol.setOnScreen(false);
		}
		checkSeparatorsVisibily();
		// These locals shadow the field of the same name; only the master list is changed here.
		Vector<Symbol> visibleSymbolsVector = new Vector<Symbol>();
		Vector<Symbol> invisibleSymbolsVector = new Vector<Symbol>();
		Vector<Symbol> newSymbolsList = new Vector<Symbol>();
		// For each requested id, the scan pulls symbols out of the remaining master list. A
		// separator flushes the pending buckets and starts a new one, the matching symbol goes to
		// the visible bucket, and off-screen symbols go to the invisible bucket. Example: [a,b,c]
		// with ids [c,a], where b is off screen, becomes [c,a,b].
		for (int i = 0; i < idsSymbols.size(); i++) {
			for (int j = 0; j < symbolsVector.size(); j++) {
				Symbol symbol = symbolsVector.get(j);
				if (symbol.isSeparator) {
					newSymbolsList.addAll(visibleSymbolsVector);
					newSymbolsList.addAll(invisibleSymbolsVector);
					visibleSymbolsVector.clear();
					invisibleSymbolsVector.clear();
					// j-- offsets the removal so the next element is not skipped.
					if (symbol.getOnScreen()) 	visibleSymbolsVector.add(symbolsVector.remove(j--));
					else 						invisibleSymbolsVector.add(symbolsVector.remove(j--));
					continue;
				}
				if (idsSymbols.get(i).equalsIgnoreCase(symbol.identification)) {
					// No j-- is needed here because the break ends the scan.
					visibleSymbolsVector.add(symbolsVector.remove(j));
					break;
				}
				if (!symbol.getOnScreen())
					invisibleSymbolsVector.add(symbolsVector.remove(j--));
			}
		}
		newSymbolsList.addAll(visibleSymbolsVector);
		newSymbolsList.addAll(invisibleSymbolsVector);
		// Symbols still left, on screen but never requested, go last.
		newSymbolsList.addAll(symbolsVector);
		visibleSymbolsVector.clear();
		invisibleSymbolsVector.clear();
		if (listContainsSeparators)	symbolsVector = checkSeparatorGroups(newSymbolsList);
		else						symbolsVector = newSymbolsList;
	}

	/**
	 * Rebuilds the list section by section: each separator is followed by its visible and then its
	 * invisible members, matched by separatorGroup. A non-separator whose separatorGroup matches
	 * no separator is left out. Each separator rescans the whole list.
	 */
	public Vector<Symbol> checkSeparatorGroups(Vector<Symbol> newSymbolsList) {
		Vector<Symbol> cleanedNewSymbolList = new Vector<Symbol>();
		Vector<Symbol> groupedSymbols;
		Vector<Symbol> visibleGroupSymbols;
		Vector<Symbol> invisibleGroupSymbols;
		if (listContainsSeparators) {
			for (Symbol separator : newSymbolsList) {
				if (separator.isSeparator) {
					groupedSymbols = new Vector<Symbol>();
					groupedSymbols.add(separator);
					visibleGroupSymbols = new Vector<Symbol>();
					invisibleGroupSymbols = new Vector<Symbol>();
					for (Symbol symbol : newSymbolsList) {
						if (symbol.isSeparator)
							continue;
						if (symbol.separatorGroup.equals(separator.separatorGroup)) {
							if(symbol.getOnScreen())	visibleGroupSymbols.add(symbol);
							else						invisibleGroupSymbols.add(symbol);
						}
					}
					groupedSymbols.addAll(visibleGroupSymbols);
					groupedSymbols.addAll(invisibleGroupSymbols);
					cleanedNewSymbolList.addAll(groupedSymbols);
				}
			}
			return cleanedNewSymbolList;
		}
		return cleanedNewSymbolList;
	}

	/**
	 * Returns the live master list.
	 */
	public Vector<Symbol> getSymbolsList() {
		return symbolsVector;
	}

	/**
	 * Replaces the master list without touching the hashes or views; call createSubordinateLists
	 * afterwards.
	 */
	public void setSymbolsList(Vector<Symbol> symbols) {
		symbolsVector = symbols;
	}

	/**
	 * A separator is set on screen only if a symbol after it, before the next separator, is on
	 * screen. Example: [S1,a off,b on,S2,c off] turns S1 on and S2 off.
	 */
	public void checkSeparatorsVisibily() {
		Symbol tempSeparator = null;
		Symbol symbol;
		boolean pin = false;
		for (int i = 0; i < symbolsVector.size(); i++) {
			symbol = symbolsVector.get(i);
			if (symbol.isSeparator) {
				if (tempSeparator != null) {
					tempSeparator.setOnScreen(pin);
					pin = false;
				}
				tempSeparator = symbol;
			} else {
				if (pin || symbol.getOnScreen())	pin = true;
				else								pin = false;
			}
		}
		// The last section has no closing separator, so it is settled after the loop.
		if(tempSeparator != null)
			tempSeparator.setOnScreen(pin);
	}

	/**
	 * Skips separators and symbols whose decorativeName starts with "DB"; the "name,id" entries
	 * are sorted as strings.
	 */
	public String[] getListAsStringArray() {
		Vector<Symbol> tempOnscreenSymbols = new Vector<Symbol>();
		for (int i = 0; i < symbolsVector.size(); i++) {
			Symbol tempSymbol = symbolsVector.elementAt(i);
			if (tempSymbol.isSeparator || tempSymbol.decorativeName.startsWith("DB"))
				continue;
			tempOnscreenSymbols.addElement(tempSymbol);
		}
		int count = tempOnscreenSymbols.size();
		String retString[] = new String[count];
		Symbol tempSymbol;
		for (int i = 0; i < count; i++) {
			tempSymbol = tempOnscreenSymbols.elementAt(i);
			retString[i] = tempSymbol.getName() + "," + tempSymbol.id;
		}
		Arrays.sort(retString);
		return retString;
	}

	/**
	 * Uses the name, or the identification when the name is empty, in master order with separators
	 * included.
	 */
	public String[] getLabelsArray() {
		int size = getSymbolsCount();
		String[] labels = new String[size];
		Symbol tempSymbol;
		for (int i = 0; i < size; i++) {
			tempSymbol = getSymbolAt(i);
			labels[i] = tempSymbol.getName().equals("") ? tempSymbol.identification : tempSymbol.getName();
		}
		return labels;
	}

	/**
	 * Membership is decided by case-insensitive id, not by reference.
	 */
	public boolean contains(Symbol symbol) {
		if (symbol == null)	return false;
		for (Symbol arrayElement : symbolsVector) {
			if (symbol.id.equalsIgnoreCase(arrayElement.id))
				return true;
		}
		return false;
	}

	/**
	 * True when no separator lies between the two positions, both included. Only one of the loops
	 * can find a separator unless the positions are equal, so the order of the arguments does not
	 * matter.
	 */
	public boolean isDestionationInSameGroup(int firstElement, int lastElement) {
		if (!listContainsSeparators)
			return true;
		for(int i = firstElement; i <= lastElement; i++) {
			if(symbolsVector.get(i).isSeparator)
				return false;
		}
		for(int i = firstElement; i >= lastElement; i--) {
			if(symbolsVector.get(i).isSeparator)
				return false;
		}
		return true;
	}

	/**
	 * Counts exact, case-sensitive id matches across the master list.
	 */
	public int getSymbolCountByTTSId(String ttsId) {
		int count = 0;
		for (int i = 0; i < getSymbolsCount(); i++)
			if (getSymbolAt(i).id.equals(ttsId))
				count++;
		return count;
	}

	// #######################
	// DATA FETCHING
	// #######################

	/**
	 * Fetches the symbols data; cache requests run serially, all others in parallel.
	 */
	public void fetch(Context activity, String fromCache) {
		// The request type is compared by value, so any string other than the cache constant runs
		// in parallel.
		if (fromCache.equals(HttpsDataServer.REQUEST_TYPE__CACHE))
			new BackgroundSymbolsListDataFetcherAsyncTask(activity, fromCache, this).execute();
		else
			new BackgroundSymbolsListDataFetcherAsyncTask(activity, fromCache, this).executeParallel();
	}

	/**
	 * Class that fetches the symbols list data in background.
	 */
	private class BackgroundSymbolsListDataFetcherAsyncTask extends TTAsyncTask<Void, Void, Integer> {
		/**
		 * Holds the list that the fetcher fills and the context used both to fetch and to show
		 * errors.
		 */
		private final SymbolsList symbolsList;
		private final Context mActivity;
		private String fromCache;

		protected BackgroundSymbolsListDataFetcherAsyncTask(Context activity, String fromCache, SymbolsList symbolsList) {
			this.fromCache = fromCache;
			this.symbolsList = symbolsList;
			this.mActivity = activity;
		}

		protected Integer doInBackground(Void... params) {
			// Runs off the main thread; the fetcher fills symbolsList in place and returns a
			// status code.
			return new SymbolsListDataFetcher(mActivity).fetchSymbolsData(symbolsList, SymbolsListDataFetcher.FetchType.REGULAR, fromCache);
		}

		protected void onPostExecute(Integer result) {
			// A negative status is shown as an error, and the callback is skipped.
			if (result < 0) {
				TTActivity.showErrorMsg(mActivity, result, this);
				return;
			}
			if (mISymbolsListCallback != null) {
				mISymbolsListCallback.onFetch(result);
			}
			// The callback has already run with the cached data; the serial refetch below calls it
			// again when fresh data arrive.
			if (result == HttpResponse.FROM_CACHE) {
				// data came from the cache, so fetch it again without caching
				new BackgroundSymbolsListDataFetcherAsyncTask(mActivity, "no-cache", symbolsList).execute();
			}
		}
	}

	/**
	 * Receives the status code of each successful fetch, including the one that precedes a cache
	 * refetch.
	 */
	public interface ISymbolsListCallback {
		public void onFetch(int responseCode);
	}

	// ############################################
	// ############# parcealable ##################
	// ############################################

	@Override
	public int describeContents() {
		// No file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes fields in the order the Parcel constructor reads them; views and hashes are left
		// out and rebuilt on reading.
		if (symbolsGroupVector == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(symbolsGroupVector);
		}
		dest.writeInt(activeSymbolsGroup);
		if (symbolsVector == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(symbolsVector);
		}
		dest.writeByte((byte) (dataFetched ? 0x01 : 0x00));
		dest.writeByte((byte) (namesFetched ? 0x01 : 0x00));
		dest.writeByte((byte) (isGroupDriven ? 0x01 : 0x00));
		dest.writeByte((byte) (listContainsSeparators ? 0x01 : 0x00));
		dest.writeString(listName);
	}

	/**
	 * Android looks up this static field by name to unmarshal the class.
	 */
	public static final Parcelable.Creator<SymbolsList> CREATOR = new Parcelable.Creator<SymbolsList>() {
		@Override
		public SymbolsList createFromParcel(Parcel in) {
			return new SymbolsList(in);
		}

		@Override
		public SymbolsList[] newArray(int size) {
			return new SymbolsList[size];
		}
	};
}
