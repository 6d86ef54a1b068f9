/*
 * Records user actions and turns them into JSON text built by string concatenation. Each static
 * builder creates an Action from a verb and a source id, then attaches ActionAttribute entries for
 * the object, target or context. If attaching throws, the builder returns a new action with the
 * null verb instead, which callers can detect with isNullAction. toJson writes, in order, the
 * source id, a UTC publish time taken at serialization, an optional duration, generator metadata
 * from static fields and GlobalSettings, the verb, and then the attributes in the order they were
 * added.
 */
package com.sollaro.android.rnews.datamining;

import android.os.Build;

import com.sollaro.android.rnews.market.MarketConstants;
import com.sollaro.android.rnews.market.views.MarketView;
import com.sollaro.android.rnews.model.Symbol;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.TTPreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A user action that is reported to the ADS data collection service as JSON.
 */
public class Action {
	
	public static String VERB_NULL= "null";
	public static String VERB_VIEW = "view";
	public static String VERB_ADD = "add";
	public static String VERB_REMOVE = "remove";
	public static String VERB_SEARCH = "search";
	public static String VERB_BUY = "buy";
	public static String VERB_SELL = "sell";
	public static String VERB_STORNO = "storno";
	public static String VERB_RECEIVE = "receive";
	
	public static String VERB_IMPORT = "import";
	
	public static String VERB_STATUS_CHANGE_APP_START = "status_change_start";
	public static String VERB_STATUS_CHANGE_APP_STOP = "status_change_stop";
	public static String VERB_CHANGE = "change";
	
	
	public static String TARGET_WATCHLIST = "watchlist";
	public static String TARGET_PORTFOLIO = "portfolio";
	public static String TARGET_ALERT = "alert";
	
	
	
	/**
	 * Creation time in milliseconds since the epoch, taken when the instance is built.
	 */
	public long start = new Date().getTime();
	
	private String verb= "";
	private String actionSourceId= "";
	
	/**
	 * -1 means no duration is set; getDurationJSON then emits nothing and the field is left out of
	 * both JSON forms.
	 */
	public long duration= -1;
	
	public static String appName = "News";
	public static String osName = "Android";
	/**
	 * The static device fields are computed once when the class loads and are shared by every
	 * action.
	 */
	public static String osVersion = Build.VERSION.RELEASE;
	/**
	 * Double quotes are stripped because this value goes into the generator JSON without escaping,
	 * and a quote would end the string early.
	 */
	public static String device = (Build.MANUFACTURER + " " + Build.MODEL).replaceAll("\"", "");
	/**
	 * Copied from TTPreferenceManager when the action is constructed, so later changes to that
	 * value do not reach actions that already exist.
	 */
	public String deviceID;
	
	/**
	 * Insertion order is kept, and the attributes appear in that order in the JSON.
	 */
	private Vector<ActionAttribute> actionAttributeVector= new Vector<>();
	


	
	/**
	 * Constructor defines sourceID and verb
	 * Source ID is the element that initiated the action and the verb is what action has taken place
	 * 
	 * Some typical actions are:
	 * 		View, Add, Remove, Search, Change, etc.
	 */
	private Action(String verb, String sourceID){
		// The constructor is private, so instances come only from the static builders below.
		this.verb= verb;
		this.actionSourceId= sourceID;
		this.deviceID = TTPreferenceManager.DEVICE_UID;
	}
	
	private void addActionAttribute(ActionAttribute actionAttribute){
		this.actionAttributeVector.add(actionAttribute);
	}
	
	
	public String toJson(){
		return toFullJson();
	}
	
	private String toFullJson(){
		// Each fragment before the verb ends with its own comma, the verb has none, and each
		// attribute adds a leading comma, so the object stays well formed when the duration or the
		// attributes are absent, e.g. {"sourceId":"s","published": "…","generator":
		// {…},"verb":"view","object":{…}}.
		StringBuffer sb= new StringBuffer("{");
		sb.append(getSourceJSON());
		sb.append(getPublihedJSON());
		sb.append(getDurationJSON());
		sb.append(getGeneratorJSON());
		sb.append(getVerbJSON());
		sb.append(getActionAtributeJson());
		sb.append("}");
		return sb.toString();
	}
	
	public String toShortJson(){
		StringBuffer sb= new StringBuffer("{");
		// The regex removes only a comma at the very end: duration 1500 gives {"duration":"1500"},
		// and duration -1 gives {}.
		sb.append(getDurationJSON().replaceAll(",$", ""));
		sb.append("}");
		return sb.toString();
	}
	
	
	public String getSourceJSON(){
		StringBuffer sb= new StringBuffer(  "\"sourceId\":\"" + this.actionSourceId + "\",");
		return sb.toString();
	}
	
	private String getPublihedJSON(){
		// Both parts are formatted from the same Date in UTC, producing yyyy-MM-ddTHH:mm:ss.SSS
		// with no zone suffix; the timestamp reflects serialization time, not creation time.
		SimpleDateFormat dateFormatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat dateFormatTime = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
		dateFormatDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateFormatTime.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date= new Date();
		String datePuhlished = dateFormatDate.format(date) + "T" + dateFormatTime.format(date);
		StringBuffer sb= new StringBuffer( "\"published\": \"" + datePuhlished + "\",");
		return sb.toString();
	}
	
	public String getDurationJSON(){
		// The value is written as a JSON string, e.g. 250 becomes "duration":"250",.
		if(this.duration == -1){
			return "";
		}else{
			StringBuffer sb= new StringBuffer(  "\"duration\":\"" + String.valueOf(this.duration) + "\",");
			return sb.toString();
		}
	}
	
	public String getGeneratorJSON(){
		// The version value joins versionName and versionCode with a single space.
		StringBuffer sb= new StringBuffer( "\"generator\": {" +  "\"appName\": \""+ Action.appName + "\","+ 
				   "\"version\": \""+ GlobalSettings.versionName + " " + GlobalSettings.versionCode+ "\"," +
				   "\"os\": {"+
				   "\"name\": \""+ Action.osName +"\","+
				   "\"version\": \""+ Action.osVersion +"\""+
				    "},"+
				   "\"device\": \""+Action.device+"\","+
				   "\"deviceId\": \""+this.deviceID+"\""+
				   "},");
		return sb.toString();
	}
	
	public String getVerbJSON(){
		// There is no trailing comma because the verb is the last fixed field; attributes supply
		// their own leading commas.
		StringBuffer sb= new StringBuffer("\"verb\":\"" + this.verb + "\""	);
		return sb.toString();
	}
	
	public String getActionAtributeJson(){
		StringBuffer sb= new StringBuffer();
		// With no attributes the result is an empty string, and the object closes right after the
		// verb.
		for(ActionAttribute actionAtribute : this.actionAttributeVector){
			sb.append(",");
			sb.append(actionAtribute.toJSON());
		}
		return sb.toString();
	}
	
	public boolean isNullAction(){
		if(this.verb.equals(Action.VERB_NULL))
			return true;
		else
			return false;
	}
	public boolean isStopAction(){
		if(this.verb.equals(Action.VERB_STATUS_CHANGE_APP_STOP))
			return true;
		else
			return false;
	}
	public boolean isStartAction(){
		if(this.verb.equals(Action.VERB_STATUS_CHANGE_APP_START))
			return true;
		else
			return false;
	}
	
	public String toDebugString(){
		return this.actionSourceId + " duration:" + this.duration;
	}
	
	
	// ------------------- Action Specific Builders --------------------
	
	// MarketsVIew 
	public static Action buildMarketsViewAction(MarketView marketView, String sourceID){
    	Action action = new Action(Action.VERB_VIEW, sourceID);
    	if(marketView != null){
	    	try{
    			String symbolsListID = marketView.getVisibleSymbolsStringForDataMining();
				int viewType = marketView.getSelectedViewType();
				int pageType = marketView.getPageType();
				action.addActionAttribute(new ActionAttribute(ActionAttribute.OBJECT_ATTRIBUTE, "SymbolsList", symbolsListID, "")); 
				action.addActionAttribute(new ActionAttribute(ActionAttribute.CONTEXT_ATTRIBUTE, "page", MarketConstants.PAGES_NAMES[pageType], MarketConstants.VIEW_TYPES_NAMES[viewType])); 
			}catch (Exception e) {
				TTLog.e("Exception", "Action buildMarketsViewAction 1  " + e.toString());
				action= new Action(Action.VERB_NULL, sourceID);
			}
    	}else{
    		action= new Action(Action.VERB_NULL, sourceID);
    	}
    	return action;
    }
	
	/**
	 * A null or empty symbol list gives a null-verb action, so there is no listing to report; the
	 * index lookups below fall back the same way if they fail.
	 */
	public static Action buildMarketsViewAction(String symbolsListID, int pageType, int viewType, String sourceID){
		Action action = null;
		if(symbolsListID == null){
			action = new Action(Action.VERB_NULL, sourceID);
		}else if(symbolsListID.equals("")){
			action = new Action(Action.VERB_NULL, sourceID);
		}else{
			action = new Action(Action.VERB_VIEW, sourceID);
			try{
				action.addActionAttribute(new ActionAttribute(ActionAttribute.OBJECT_ATTRIBUTE, "SymbolsList", symbolsListID, "")); 
				action.addActionAttribute(new ActionAttribute(ActionAttribute.CONTEXT_ATTRIBUTE, "page", MarketConstants.PAGES_NAMES[pageType], MarketConstants.VIEW_TYPES_NAMES[viewType])); 
			}catch (Exception e) {
				TTLog.e("Exception", "Action buildMarketsViewAction 2  " + e.toString());
				action= new Action(Action.VERB_NULL, sourceID);
			}
		}
		return action;
	}
	
	// Details 
	public static Action buildDetailsViewAction(Symbol symbol, String page, String sourceID){
		// Passes an empty view format, which ActionAttribute.toJSON leaves out.
		return buildDetailsViewAction(symbol, page, "", sourceID);
	}
	public static Action buildDetailsViewAction(Symbol symbol, String page, String viewFormat, String sourceID){
    	Action action = new Action(Action.VERB_VIEW, sourceID);
    	try{
			// A null symbol throws when its id is read, which is caught and turns the result into
			// a null-verb action.
			action.addActionAttribute(new ActionAttribute(ActionAttribute.OBJECT_ATTRIBUTE, "Symbol", symbol.id, "")); 
			// The page name is prefixed, e.g. page "Chart" becomes "Details:Chart".
			action.addActionAttribute(new ActionAttribute(ActionAttribute.CONTEXT_ATTRIBUTE, "page", "Details:"+page, viewFormat));
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildDetailsViewAction 2  " + e.toString());
			action= new Action(Action.VERB_NULL, sourceID);
		}
    	return action;
    }
	public static Action buildDetailsAddAction(Symbol symbol, String target, String view, String sourceID){
		Action action = new Action(Action.VERB_ADD, sourceID);
		try{
			action.addActionAttribute(new ActionAttribute(ActionAttribute.OBJECT_ATTRIBUTE, "Symbol", symbol.id, "")); 
			// In a target attribute the caller's target name becomes the objectType and the id
			// stays empty, so only objectType is emitted.
			action.addActionAttribute(new ActionAttribute(ActionAttribute.TARGET_ATTRIBUTE, target, "", "")); 
			action.addActionAttribute(new ActionAttribute(ActionAttribute.CONTEXT_ATTRIBUTE, "page", view, ""));
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildDetailsAddAction  " + e.toString());
			action= new Action(Action.VERB_NULL, sourceID);
		}
		return action;
	}
	
	// Watchlist 
	public static Action buildWatchlistAddAction(Symbol symbol, String sourceID){
		Action action = new Action(Action.VERB_ADD, sourceID);
		try{
			action.addActionAttribute(new ActionAttribute(ActionAttribute.OBJECT_ATTRIBUTE, "Symbol", symbol.id, "")); 
			action.addActionAttribute(new ActionAttribute(ActionAttribute.TARGET_ATTRIBUTE, "watchlist", "", "")); 
			action.addActionAttribute(new ActionAttribute(ActionAttribute.CONTEXT_ATTRIBUTE, "page", "WatchlistOverview", ""));
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildWatchlistAddAction  " + e.toString());
			action= new Action(Action.VERB_NULL, sourceID);
		}
		return action;
	}
	public static Action buildWatchlistRemoveAction(Symbol symbol, String sourceID){
		Action action = new Action(Action.VERB_REMOVE, sourceID);
		try{
			action.addActionAttribute(new ActionAttribute(ActionAttribute.OBJECT_ATTRIBUTE, "Symbol", symbol.id, "")); 
			action.addActionAttribute(new ActionAttribute(ActionAttribute.TARGET_ATTRIBUTE, "watchlist", "", "")); 
			action.addActionAttribute(new ActionAttribute(ActionAttribute.CONTEXT_ATTRIBUTE, "page", "WatchlistOverview", ""));
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildWatchlistRemoveAction  " + e.toString());
			action= new Action(Action.VERB_NULL, sourceID);
		}
		return action;
	}
	
	// ScreenerView 
	public static Action buildScreenerAction(String sortField, String sourceID){
		Action action = new Action(Action.VERB_VIEW, sourceID);
		try{
			action.addActionAttribute(new ActionAttribute(ActionAttribute.OBJECT_ATTRIBUTE, "SortField", sortField, "")); 
			action.addActionAttribute(new ActionAttribute(ActionAttribute.CONTEXT_ATTRIBUTE, "page", "Screener", ""));
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildScreenerAction  " + e.toString());
			action= new Action(Action.VERB_NULL, sourceID);
		}
		return action;
	}
	
	// Alerts
	public static Action buildLimitOverviewAction(String symbolsListID, String sourceID){
		Action action = new Action(Action.VERB_VIEW, sourceID);
		try{
			action.addActionAttribute(new ActionAttribute(ActionAttribute.OBJECT_ATTRIBUTE, "SymbolsList", symbolsListID, "")); 
			action.addActionAttribute(new ActionAttribute(ActionAttribute.CONTEXT_ATTRIBUTE, "page", "Alerts", ""));
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildLimitOverviewAction  " + e.toString());
			action= new Action(Action.VERB_NULL, sourceID);
		}
		return action;
	}
	public static Action buildLimitAddRemoveAction(String actionType, Symbol symbol, String sourceID){
		// The caller's actionType becomes the verb as given; it is not checked against the VERB
		// constants.
		Action action = new Action(actionType, sourceID);
		try{
			action.addActionAttribute(new ActionAttribute(ActionAttribute.OBJECT_ATTRIBUTE, "Symbol", symbol.id, "")); 
			action.addActionAttribute(new ActionAttribute(ActionAttribute.CONTEXT_ATTRIBUTE, "page", "Alerts", ""));
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildLimitAddRemoveAction  " + e.toString());
			action= new Action(Action.VERB_NULL, sourceID);
		}
		return action;
	}
	
	// News 
	public static Action buildNewsAction(String sourceID){
		Action action = new Action(Action.VERB_VIEW, sourceID);
		try{
			action.addActionAttribute(new ActionAttribute(ActionAttribute.CONTEXT_ATTRIBUTE, "page", "News", ""));
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildNewsAction  " + e.toString());
			action= new Action(Action.VERB_NULL, sourceID);
		}
		return action;
	}
	public static Action buildNewsDetailsAction(String newsID, String page, String sourceID){
		Action action = new Action(Action.VERB_VIEW, sourceID);
		try{
			action.addActionAttribute(new ActionAttribute(ActionAttribute.OBJECT_ATTRIBUTE, "News", newsID, "")); 
			action.addActionAttribute(new ActionAttribute(ActionAttribute.CONTEXT_ATTRIBUTE, "page", page, ""));
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildNewsDetailsAction  " + e.toString());
			action= new Action(Action.VERB_NULL, sourceID);
		}
		return action;
	}
	public static Action buildNewsSearchAction(String searchText, String sourceID){
		Action action = new Action(Action.VERB_SEARCH, sourceID);
		try{
			// The search text is stored as the id of a News object.
			action.addActionAttribute(new ActionAttribute(ActionAttribute.OBJECT_ATTRIBUTE, "News", searchText, "")); 
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildNewsSearchAction  " + e.toString());
			action= new Action(Action.VERB_NULL, sourceID);
		}
		return action;
	}
	public static Action buildNewsNotificationAction(String newsID, String sourceID){
		Action action = new Action(Action.VERB_RECEIVE, sourceID);
		try{
			action.addActionAttribute(new ActionAttribute(ActionAttribute.OBJECT_ATTRIBUTE, "News", newsID, "")); 
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildNewsNotificationAction  " + e.toString());
			// Unlike the fallback in the other builders, this one carries an empty source id.
			action= new Action(Action.VERB_NULL, "");
		}
		return action;
	}

	public static Action buildSearchAction(String targetSymbol, String searchText, String sourceID) {
		Action action = new Action(Action.VERB_SEARCH, sourceID);
		try{
			// The search text goes in the object attribute and the target symbol in the target
			// attribute's id.
			action.addActionAttribute(new ActionAttribute(ActionAttribute.OBJECT_ATTRIBUTE, "search", searchText, "")); 
			action.addActionAttribute(new ActionAttribute(ActionAttribute.TARGET_ATTRIBUTE, "symbol", targetSymbol, ""));
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildSearchAction  " + e.toString());
			action= new Action(Action.VERB_NULL, sourceID);
		}
		return action;
	}

	public static Action buildCurrencyCalculatorAction(String baseCurrency, String quoteCurrency, String sourceID) {
		Action action = new Action(Action.VERB_VIEW, sourceID);
		try{
			// The pair is joined with a slash, e.g. "EUR" and "USD" give "EUR/USD"; a null part is
			// concatenated as the text "null".
			action.addActionAttribute(new ActionAttribute(ActionAttribute.OBJECT_ATTRIBUTE, "currencyRate", baseCurrency + "/" + quoteCurrency, "")); 
			action.addActionAttribute(new ActionAttribute(ActionAttribute.CONTEXT_ATTRIBUTE, "page", "CurrencyCalculator", ""));
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildCurrencyCalculatorAction  " + e.toString());
			action= new Action(Action.VERB_NULL, sourceID);
		}
		return action;
	}
	public static Action buildViewAction(String page, String sourceID) {
		Action action = new Action(Action.VERB_VIEW, sourceID);
		try{
			action.addActionAttribute(new ActionAttribute(ActionAttribute.CONTEXT_ATTRIBUTE, "page", page, ""));
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildViewAction  " + e.toString());
			action= new Action(Action.VERB_NULL, sourceID);
		}
		return action;
	}
	
	
	public static Action buildPortfolioImportAction(String viewType, String sourceID) {
		Action action = new Action(Action.VERB_IMPORT, sourceID);
		try{
			action.addActionAttribute(new ActionAttribute(ActionAttribute.OBJECT_ATTRIBUTE, "Portfolio", viewType, "")); 
			action.addActionAttribute(new ActionAttribute(ActionAttribute.CONTEXT_ATTRIBUTE, "page", "Portfolio", ""));
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildPortfolioImportAction  " + e.toString());
			action= new Action(Action.VERB_NULL, sourceID);
		}
		return action;
	}
	
	public static Action buildPortfolioAction(String actionType, String symbolID, String sourceID) {
		// As with the alert builder, the verb comes straight from the caller.
		Action action = new Action(actionType, sourceID);
		try{
			action.addActionAttribute(new ActionAttribute(ActionAttribute.OBJECT_ATTRIBUTE, "Symbol", symbolID, "")); 
			action.addActionAttribute(new ActionAttribute(ActionAttribute.CONTEXT_ATTRIBUTE, "page", "Portfolio", ""));
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildPortfolioAction  " + e.toString());
			action= new Action(Action.VERB_NULL, sourceID);
		}
		return action;
	}
	
	public static Action buildEconomicCalendarViewAction(String sourceID) {
		Action action = new Action(Action.VERB_VIEW, sourceID);
		try{
			action.addActionAttribute(new ActionAttribute(ActionAttribute.CONTEXT_ATTRIBUTE, "page", "Economic Calendar", ""));
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildEconomicCalendarViewAction  " + e.toString());
			action= new Action(Action.VERB_NULL, sourceID);
		}
		return action;
	}
	
	
	
	public static Action buildForegroundBackgroundAction(String sourceID, boolean isBackground) {
		// No attributes are attached; background selects the stop verb and foreground the start
		// verb, which isStopAction and isStartAction test.
		return isBackground ? new Action(VERB_STATUS_CHANGE_APP_STOP, sourceID) : new Action(VERB_STATUS_CHANGE_APP_START, sourceID);
	}
	
	public static Action buildSettingsChangedAction(String sourceID, String settingsName, String newValue) {
		Action action = new Action(Action.VERB_CHANGE, sourceID);
		try{
			// The three-argument constructor leaves viewFormat empty, and the new value is set
			// separately so it is emitted as "newValue".
			ActionAttribute attribute = new ActionAttribute(ActionAttribute.OBJECT_ATTRIBUTE, "Settings", settingsName);
			attribute.setNewValue(newValue);
			action.addActionAttribute(attribute); 
		}catch (Exception e) {
			TTLog.e("Exception", "Action buildSettingsChangedAction  " + e.toString());
			action= new Action(Action.VERB_NULL, sourceID);
		}
		return action;
	}
	
}
