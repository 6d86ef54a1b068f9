/*
 * Integer codes for market pages and list view types, with display-name arrays meant to be indexed
 * by those codes.
 */
package com.sollaro.android.rnews.market;

public class MarketConstants {
     public static final int OVERVIEW = 0;
     public static final int COMMODITIES = 1;
     public static final int INDICES = 2;
     public static final int CURRENCIES = 3;
     public static final int INTEREST_RATES = 4;
     public static final int ETFS = 5;
     public static final int HOT_STOCKS = 6;
     public static final int CONSTITUENTS = 7;
     public static final int ONE_SYMBOL_LIST = 8;
     public static final int WATCHLIST = 9;
     public static final int PORTFOLIO = 10;
     public static final int NEWS_RELEVENT = 11;
     public static final int TICKER_DEFAULT = 12;

    /**
     * Indexed by the page codes above, so PAGES_NAMES[CURRENCIES] reads index 3, "Currencies".
     */
    public static String [] PAGES_NAMES = {"Overview", "Commodities", "Indicies", "Currencies", "InterestRates", "ETFs",
                     "HotStocks", "Constituents", "OneSymbolList","Watchlist", "Portfolio", "NewsRelevant"};
    /**
     * Indexed by the VIEW_TYPE_ codes below, e.g. VIEW_TYPES_NAMES[VIEW_TYPE_CHART_VIEW] is index
     * 2, "ChartView".
     */
    public static String [] VIEW_TYPES_NAMES = {"ChgPercLast", "Quoteboard", "ChartView", "PerfromanceView",
                    "TimeDateLast", "VolumeLast", "BidAskiHghLow","LactChgBuyingRate"};

    public static int VIEW_TYPES_COUNT = 7;
    public static final int VIEW_TYPE_CHANGE_LAST = 0;
    public static final int VIEW_TYPE_QOUTEBOARD = 1;
    public static final int VIEW_TYPE_CHART_VIEW = 2;
    public static final int VIEW_TYPE_PERFORMANCE_VIEW = 3;
    public static final int VIEW_TYPE_TIMEDATE_LAST = 4;
    public static final int VIEW_TYPE_VOLUME_LAST = 5;
    public static final int VIEW_TYPE_BIDASK_HIGHLOW = 6;
    public static final int VIEW_TYPE_LAST_CHANGE_BUYING_RATE = 7;

}
