/*
 * Holds one instrument or list entry: identifiers, display names, exchange data, a Quote,
 * Financials, and option and time-and-sales paging state. setAlias and setShortName can both
 * overwrite the display name, so the order of those calls decides which name shows. Instances sort
 * through ISortable keys chosen by a sorting type. They travel between Android components as a
 * Parcel, where the Parcel constructor must read fields in exactly the order writeToParcel writes
 * them. clone copies only the identity and descriptive strings and gives the copy a fresh Quote
 * and Financials.
 */
package com.sollaro.android.rnews.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollaro.android.rnews.util.ISortable;
import com.sollaro.android.rnews.util.Util;

import java.util.ArrayList;
import java.util.Vector;

public class Symbol implements ISortable, Parcelable {
    /**
     * Values for the useName argument of getNameForList: NAME selects the plain name, and any
     * other value prefers the ticker.
     */
    public static boolean NAME = true;
    public static boolean TICKER = false;

    public String identification;
    public String id = "";
    public String typeID = "";
    private String name = "";
    public String truncatedName = "";
    private String shortName = "";
    public String decorativeName = "";
    private String alias = "";
    public String isin = "";
    public String symbolGroupID = ""; // if non-empty - index
    public String currency = "";
    public String stockExchangeName = "";
    public String stockExchangeInfo = ""; // if non-empty, arbitrage list is available
    public String tickerSymbol = "";
    public String tradingTimeStart = "";
    public String sectorName = "";
    public String sectorID = "";
    public String group = "";

    public String hasShareholders = "";
    public String hasInsiderTransactions = "";
    public String cik = "";
    public boolean isGroup = false;
    public String separatorGroup = "";
    public String ordinal;
    private boolean onScreen;
    public boolean isSeparator;

    public Quote quote;
    public Financials financials;

    public String flagID = "";
    public String secondaryFlagID = "";
    public String rootID = "";
    public Vector<Symbol> similairSymbols;

    public boolean dataAreFetched = false;

    //options
    public boolean hasFuturesOptions = false;
    public boolean hasBonds = false;
    public String typeName = "";
    public String strikePrice;
    public String expirationDate;
    public ArrayList<String> expirationDateList;
    public int selectedExpDate = 0;
    public int selectedStrike = -1;

    //time and sales
    public boolean allTicksFetched = false;
    public int currentTimesAndSalesPage = 1;

    public boolean masterData = false;

    public SymbolsList constituents;

    /**
     * Unlike the four-argument constructor, this one leaves similairSymbols null; writeToParcel
     * writes a 0x00 marker for that case, so the null survives a parcel round trip.
     */
    public Symbol() {
        identification = "";
        ordinal = "";
        onScreen = false;
        isSeparator = false;
        financials = new Financials();
        quote = new Quote();
    }

    public Symbol(String identificator, String order, boolean onScreen, boolean isSeparator) {
        identification = identificator;
        ordinal = order;
        this.onScreen = onScreen;
        this.isSeparator = isSeparator;
        similairSymbols = new Vector<>();
        financials = new Financials();
        quote = new Quote();
    }

    /**
     * Field initializers run before this body, so fields that are never parcelled keep their
     * defaults on the receiving side: tradingTimeStart, sectorID, cik, hasInsiderTransactions and
     * secondaryFlagID stay "", allTicksFetched stays false, currentTimesAndSalesPage stays 1, and
     * constituents stays null.
     */
    protected Symbol(Parcel in) {
        identification = in.readString();
        id = in.readString();
        typeID = in.readString();
        name = in.readString();
        truncatedName = in.readString();
        shortName = in.readString();
        decorativeName = in.readString();
        alias = in.readString();
        isin = in.readString();
        symbolGroupID = in.readString();
        currency = in.readString();
        stockExchangeName = in.readString();
        stockExchangeInfo = in.readString();
        tickerSymbol = in.readString();
        sectorName = in.readString();
        group = in.readString();
        isGroup = in.readByte() != 0;
        separatorGroup = in.readString();
        onScreen = in.readByte() != 0;
        isSeparator = in.readByte() != 0;
        // readValue returns whatever writeValue stored, so a null quote or financials on the
        // sending side arrives as null here rather than as a new object.
        quote = (Quote) in.readValue(Quote.class.getClassLoader());
        financials = (Financials) in.readValue(Financials.class.getClassLoader());
        flagID = in.readString();
        rootID = in.readString();
        ordinal = in.readString();
        // A 0x01 marker byte means a list follows; any other byte means no list was written and
        // the field stays null.
        if (in.readByte() == 0x01) {
            similairSymbols = new Vector<>();
            in.readList(similairSymbols, Symbol.class.getClassLoader());
        } else {
            similairSymbols = null;
        }
        dataAreFetched = in.readByte() != 0;
        hasFuturesOptions = in.readByte() != 0;
        hasBonds = in.readByte() != 0;
        typeName = in.readString();
        if (in.readByte() == 0x01) {
            expirationDateList = new ArrayList<String>();
            in.readList(expirationDateList, String.class.getClassLoader());
        } else {
            expirationDateList = null;
        }
        selectedExpDate = in.readInt();
        selectedStrike = in.readInt();
        strikePrice = in.readString();
        expirationDate = in.readString();
        hasShareholders = in.readString();
    }

    /**
     * The copy gets new, empty Quote and Financials from the no-argument constructor, an empty
     * ordinal, onScreen false and a null similairSymbols. Option state, flags and prices are not
     * copied.
     */
    public Symbol clone() {
        Symbol clone = new Symbol();
        clone.identification = identification;
        clone.id = id;
        clone.name = name;
        clone.tickerSymbol = tickerSymbol;
        clone.typeID = typeID;
        clone.truncatedName = truncatedName;
        clone.shortName = shortName;
        clone.decorativeName = decorativeName;
        clone.alias = alias;
        clone.isin = isin;
        clone.symbolGroupID = symbolGroupID;
        clone.currency = currency;
        clone.stockExchangeName = stockExchangeName;
        clone.stockExchangeInfo = stockExchangeInfo;
        clone.tradingTimeStart = tradingTimeStart;
        clone.sectorName = sectorName;
        clone.group = group;

        return clone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * alias must not be null, because equals is called on it. A non-empty alias replaces name at
     * once, and an empty alias leaves name unchanged.
     */
    public void setAlias(String alias) {
        this.alias = alias;
        if (!this.alias.equals("")) {
            name = alias;
        }
    }

    /**
     * The short name becomes the display name only when it is non-empty, does not end in "...",
     * typeID is "0" and no alias is set, so an alias always wins. Example: with typeID "0" and
     * alias "", "Example Ltd" sets name, while "Example L..." leaves name unchanged. Because
     * typeID and alias are read here, set them before calling this method.
     */
    public void setShortName(String shortName) {
        this.shortName = shortName;
        if (this.shortName.equals("")) {
            return;
        }
        if (this.shortName.endsWith("...")) {
            return;
        }
        if (typeID.equals("0") && alias.equals("")) {
            name = this.shortName;
        }
    }

    public void setOnScreen(boolean v) {
        onScreen = v;
    }

    public boolean getOnScreen() {
        return onScreen;
    }

    /**
     * When a ticker is wanted but Util.tickerIsCorrect rejects it, the name is returned instead,
     * so the list always shows some label.
     */
    public String getNameForList(boolean useName) {
        if (useName == Symbol.NAME) {
            return name;
        } else {
            return Util.tickerIsCorrect(tickerSymbol) ? tickerSymbol : name;
        }
    }

    @Override
    public String getSortKey(int sortingType) {
        // Sorting type 0 sorts by list order, 1 by name, 2 by change percent, 3 by volume string
        // and 4 by ticker. Any other type returns "", so all entries compare equal. Keys 2 and 3
        // read quote without a null check.
        switch (sortingType) {
            case 0:
                return ordinal;
            case 1:
                return name;
            case 2:
                return quote.getChangePercent();
            case 3:
                return quote.getVolumeSortingString();
            case 4:
                return tickerSymbol;
            default:
                return "";
        }
    }

    @Override
    public float getFloatSortKey(String performanceName) {
        // A missing quote gives 0. A quote without the named performance gives -Float.MAX_VALUE,
        // which ranks that symbol below every real value when sorting by this key.
        if (quote == null) {
            return 0;
        }

        if (quote.getPerformanceExists(performanceName)) {
            return quote.getPerformance(performanceName);
        } else {
            return -Float.MAX_VALUE;
        }
    }

    @Override
    public float getFloatSortKey(int sortingType){
        // The sorting type is ignored and the key is always the change percent. Unlike the other
        // overload, this one assumes quote is non-null.
        return quote.changePercentFloat;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("name: ").append(name).append(", ");
        sb.append("id: ").append(id).append(", ");
        sb.append("ident: ").append(identification).append(", ");
        sb.append("ord: ").append(ordinal).append(", ");
        sb.append("onScreen: ").append(onScreen).append(", ");
        sb.append("isSeparator: ").append(isSeparator).append(", ");
        // quote and financials can be null after unparcelling, so they are printed only when
        // present.
        sb.append(quote != null ? quote.toString() : "").append(", ");
        sb.append(financials != null ? financials.toString() : "");
        return sb.toString();
    }

    public boolean hasFinancials() {
        return financials != null && financials.hasData();
    }

    public boolean isIndex() {
        return !symbolGroupID.equals("");
    }

    public boolean hasArbitrageList() {
        return !stockExchangeInfo.equals("");
    }

    /**
     * Returns id when it is non-empty and falls back to identification otherwise.
     */
    public String getAvailableIdentification() {
        if(!id.equals("")){
            return id;
        }
        return identification;
    }

    public static final Creator<Symbol> CREATOR = new Creator<Symbol>() {
        @Override
        public Symbol createFromParcel(Parcel in) {
            return new Symbol(in);
        }

        @Override
        public Symbol[] newArray(int size) {
            return new Symbol[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must match the read at the same position in the Parcel constructor.
        // Adding, removing or reordering a field on one side only shifts every later field on the
        // receiving side.
        dest.writeString(identification);
        dest.writeString(id);
        dest.writeString(typeID);
        dest.writeString(name);
        dest.writeString(truncatedName);
        dest.writeString(shortName);
        dest.writeString(decorativeName);
        dest.writeString(alias);
        dest.writeString(isin);
        dest.writeString(symbolGroupID);
        dest.writeString(currency);
        dest.writeString(stockExchangeName);
        dest.writeString(stockExchangeInfo);
        dest.writeString(tickerSymbol);
        dest.writeString(sectorName);
        dest.writeString(group);
        dest.writeByte((byte) (isGroup ? 1 : 0));
        dest.writeString(separatorGroup);
        dest.writeByte((byte) (onScreen ? 1 : 0));
        dest.writeByte((byte) (isSeparator ? 1 : 0));
        dest.writeValue(quote);
        dest.writeValue(financials);
        dest.writeString(flagID);
        dest.writeString(rootID);
        dest.writeString(ordinal);
        // A marker byte comes before the list so the reader can tell a null list apart from an
        // empty one.
        if (similairSymbols == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(similairSymbols);
        }
        dest.writeByte((byte) (dataAreFetched ? 1 : 0));
        dest.writeByte((byte) (hasFuturesOptions ? 1 : 0));
        dest.writeByte((byte) (hasBonds ? 1 : 0));
        dest.writeString(typeName);
        // The same marker scheme is used for the expiration date list, and its 0x00 byte restores
        // null on read.
        if (expirationDateList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(expirationDateList);
        }
        dest.writeInt(selectedExpDate);
        dest.writeInt(selectedStrike);
        dest.writeString(strikePrice);
        dest.writeString(expirationDate);
        dest.writeString(hasShareholders);
    }
}
