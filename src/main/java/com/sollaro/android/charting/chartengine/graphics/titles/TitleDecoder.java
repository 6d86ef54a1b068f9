package com.sollaro.android.charting.chartengine.graphics.titles;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.IndicatorDataSet;
import com.sollaro.android.charting.chartengine.data.Quote;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.util.CustomDateFormatFactory;
import com.sollaro.android.charting.chartengine.graphics.util.LabelFormat;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.util.DefaultColors;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

/**
 * Decodes the titles string templates and puts applies rules on 
 * how the string templates should be parsed at runtime
 * 
 */
public class TitleDecoder {
	
	private final DataSetsGroup _dataGroup;
	private final VisibleDataSet [] _dataSets;
	private final String _template;
	private final String _templateForDepending;
	private final Locale _locale;
	private final Color _explicitlyDefinedColor;
	private final boolean _useDefaultColors;
	private final boolean _usePerformanceDependingColor;
	private final boolean _omitDataSetsWithNoDescription;
	private final int _shapeSize;
	private final Attributes _titleAttribs;
	
	/* This variables hold value only for duration of decodeTitle() and 
	 * should be reset in the beginning of decodeTitle()
	 */
	private Color _currentlyDefaultColor;  
	
	/**
	 * Defaults: an empty template, the TEXT_COLOR default color, default colors on, and a shape
	 * size of 5.
	 */
	public TitleDecoder(Attributes attribs, DataSetsGroup dataSetsGroup, Locale locale) {
		_titleAttribs = attribs;
		_template = attribs.getString("template", "");
		_templateForDepending = attribs.getString("templateForDepending", "");
		_dataGroup = dataSetsGroup;
		_dataSets = dataSetsGroup.getVisibleDataSets();
		_locale = locale;
		DefaultColors colors = DefaultColors.getInstance();
		_explicitlyDefinedColor = attribs.getColor("color", colors.getColor("TEXT_COLOR"));
		_useDefaultColors = attribs.getBoolean("useDefaultColors", true);
		_shapeSize = attribs.getInt("shapeSize", 5);
		_usePerformanceDependingColor = attribs.getBoolean("usePerformanceDependingColor", false);
		_omitDataSetsWithNoDescription = attribs.getBoolean("OmitDataSetsWithNoDescription", false);
	}
		
	/**
	 * Titles of data sets depending on nothing come first. Then, for each parent, come its
	 * dependents' titles, followed by templateForDepending decoded against the parent itself.
	 * Parents come from a HashSet, so their order is not fixed.
	 */
	public Vector <Title> decodeTitles() {		
		Set dependingDataSets = getAllDataSetsSomeoneDependsOn(); 
		Vector <Title> allTitles = new Vector <Title>();
		
		// First get the main data set titles from the template
		// This is OK since the first call is with dataSetThisOneDepeds == null only
		allTitles.addAll(decodeTitlesThatDependOnDs(null));
		
		// Now loop on all data sets that are been depended on, in other words parent data sets
		for (Iterator it = dependingDataSets.iterator(); it.hasNext(); ) {
			VisibleDataSet dataSetThisOneDepeds = (VisibleDataSet)it.next();
			allTitles.addAll(decodeTitlesThatDependOnDs(dataSetThisOneDepeds));
		
			// Parse template for depending
			if (_templateForDepending.length() > 0) {
				decodeTitle(dataSetThisOneDepeds, _templateForDepending, allTitles);
			}
		}

		return allTitles;
	}
	
	private Vector <Title> decodeTitlesThatDependOnDs(VisibleDataSet dataSetThisOneDepeds) {
		Vector <Title> titles = new Vector <Title>();
		Vector <VisibleDataSet> dependents = new Vector <VisibleDataSet>();
		
		// First populate dependents list by the data sets that depends on first
		for (int i = 0; i < _dataSets.length; ++i) {
			// Reference comparison, so a dependent is matched only to the exact parent instance;
			// null selects the independent data sets.
			if (_dataSets[i].getDataSetThisOneDependsOn() == dataSetThisOneDepeds)
				dependents.addElement(_dataSets[i]);
		}
		
		// Arrange data sets so that indicators are draw last
		VisibleDataSet [] dataArray = getArrangedDataSets(dependents);
		
		if (_omitDataSetsWithNoDescription)
			dataArray = removeDataSetsWithNoDescription(dataArray);
		
		// Now we can call the decodeTitle() for all the data sets that depend on WHAT we need
		for (int i = 0; i < dataArray.length; ++i) {
			decodeTitle(dataArray[i], _template, titles);
		}
		
		return titles;
	}
	
	/**
	 * Stable partition: non-indicators keep their relative order, followed by indicators in their
	 * relative order.
	 */
	private VisibleDataSet [] getArrangedDataSets(Vector dataArray) {
			Vector <Object> vIndicators = new Vector <Object> ();
			Vector <Object> vNonIndicators = new Vector <Object> ();
			int index = 0;
			
			for (int i = 0; i < dataArray.size(); ++i) {
				VisibleDataSet ds = (VisibleDataSet)dataArray.elementAt(i);
				if (ds instanceof IndicatorDataSet)
					vIndicators.addElement(ds);
				else
					vNonIndicators.addElement(ds);
			}
			
			// Create new array that will hold all data sets
			VisibleDataSet [] dataSetArray = new VisibleDataSet[dataArray.size()];
			
			// Add the non indicators first
			for (int i = 0; i < vNonIndicators.size(); ++i)
				dataSetArray[index++] = (VisibleDataSet)vNonIndicators.elementAt(i);
			
			// Add the indicators second
			int numIndicators = 0;
			// Fills the remaining slots; the counts match because every element went into exactly
			// one of the two lists.
			while (index < dataArray.size())
				dataSetArray[index++] = (VisibleDataSet)vIndicators.elementAt(numIndicators++);
			
			return dataSetArray; 
	}
	
	private Set getAllDataSetsSomeoneDependsOn() {
		Set s = new HashSet();
		for (int i = 0; i < _dataSets.length; ++i) {
			VisibleDataSet visibleDs = _dataSets[i].getDataSetThisOneDependsOn();
			// Some data sets dont depend on any other, so avoid adding null
			if (visibleDs != null)
				s.add(visibleDs);
		}
		return s;
	}
	
	private VisibleDataSet [] 
	   removeDataSetsWithNoDescription(VisibleDataSet [] array) 
	{
		Vector <VisibleDataSet> vector = new Vector <VisibleDataSet>();
		for (int i = 0; i < array.length; ++i) {
			// A data set is dropped only when its description equals the empty string.
			if (!array[i].getOnChartDescriptionString().equals(""))
				vector.addElement(array[i]);
		}
		VisibleDataSet [] arrayWithoutDataSetsWithoutID = new VisibleDataSet[vector.size()];
		for (int i = 0; i < vector.size(); ++i)
			arrayWithoutDataSetsWithoutID[i] = vector.elementAt(i);
		
		return arrayWithoutDataSetsWithoutID;
	}
	
	/**
	 * In the template, '$' plus any character other than '#' or '1' is an escape decoded here.
	 * "$#" color tokens and "$1" shape tokens are copied through for decodeShapesAndColors, and a
	 * trailing '$' is copied literally.
	 */
	private void decodeTitle(VisibleDataSet dataS, String template, Vector <Title> titles) {
		final int length = template.length();
		StringBuffer titleStringBuffer = new StringBuffer();
		// Reset per template so an inline color from the previous data set does not carry over.
		_currentlyDefaultColor = null;
		boolean firstCharSkippedAfterBS = false;
		boolean escapeStringFound = false;
		
		for (int i = 0; i < length; ++i) {
			if (firstCharSkippedAfterBS) {
				char escapeChar = Character.toLowerCase(template.charAt(i));
				
				// Take care about the sign in front of some options. eg. x+ for +5, -3
				if (escapeChar == '+' || escapeChar == '-') {
					// A sign is an escape of its own. "$+" turns on the leading plus for all later
					// numeric escapes in this template, "$-" turns it off, e.g. "$+$l". The flag
					// is not reset after each escape.
					escapeStringFound = escapeChar == '+' ? true : false;
				}
				else {
					boolean useLastColor = false, usePerformanceDependingColor = false;
					if (shouldUseRaisingFallingColor(escapeChar))
						useLastColor = true;
					else if (shouldUsePerformanceDependingColor(escapeChar))
						usePerformanceDependingColor = true;
					
					// Decode the escape char options
					titleStringBuffer.append(getStringForColor(getDefaultTitleColor(dataS, useLastColor, usePerformanceDependingColor, false)));
					titleStringBuffer.append(getStringForEscapeChar(escapeChar, dataS, escapeStringFound));
				}
				
				// Reset escape flag
				firstCharSkippedAfterBS = false;
			}
			else if (template.charAt(i) != '$' || i >= length - 1 ||
					(template.charAt(i+1) == '#' || template.charAt(i+1) == '1')) { 
				titleStringBuffer.append(template.charAt(i));
				// After each literal character, checks whether a "$#" token has just been
				// completed so later values use its color.
				inspectTittleStringBufferAndChangeCurrentColor(dataS, titleStringBuffer);
			}
			else
				firstCharSkippedAfterBS = true;
		}
		
		// Find out whether we should use the default color as it is on the bar, or it should be the title color
		Color defaultColorForRestOfString = getDefaultTitleColor(dataS, false, false, true);
		decodeShapesAndColors(titleStringBuffer.toString(), defaultColorForRestOfString, titles);
	}
	
	/**
	 * Example: red 10, green 255, blue 0 gives "$#0aff00". Single hex digits are zero-padded so
	 * the token is always eight characters for components 0 to 255.
	 */
	private String getStringForColor(Color color) {
		int red = color.red;
		int green = color.green;
		int blue = color.blue;
		
		String s1 = Integer.toHexString(red); 
		String s2 = Integer.toHexString(green);
		String s3 = Integer.toHexString(blue);		
		return  ("$#" + ((s1.length() == 1) ? "0"+s1 : s1)
					   + ((s2.length() == 1) ? "0"+s2 : s2)
					   + ((s3.length() == 1) ? "0"+s3 : s3));
	}
	
	private boolean shouldUsePerformanceDependingColor(char c) {
		return _usePerformanceDependingColor && (c == '%' || c == 'e' || c == 'r');
	}
	
	
	private boolean shouldUseRaisingFallingColor(char c) {
		return c == 'l';
	}

	private void inspectTittleStringBufferAndChangeCurrentColor(VisibleDataSet dataSet, StringBuffer titleStringBuffer) {	
		String fullTitleStringBuffer = titleStringBuffer.toString();
		// Looks only at the last eight characters. "$#defaul" matches as soon as the eighth
		// character of "$#default" is appended.
		if (fullTitleStringBuffer.length() > 7) {
			String lastEightChars = fullTitleStringBuffer.substring(fullTitleStringBuffer.length()-8, fullTitleStringBuffer.length());
			if (lastEightChars.equalsIgnoreCase("$#defaul")) {
				// Always force the use of the default user defined color, either if "useDefaultColors" is "true" or not
				if (!_useDefaultColors)
					_currentlyDefaultColor = _explicitlyDefinedColor;
				// If "useDefaultColors" is "true" retrive the appropriate color from the data set that the title belongs to.
				else
					_currentlyDefaultColor = dataSet.getColorForTitle();
				return;
			}
			
			if (lastEightChars.startsWith("$#")) {
				// substring(1) passes "#rrggbb" to Color.decode.
				try {
					_currentlyDefaultColor = Color.decode(lastEightChars.substring(1));
				}
				catch(Exception exc) {
					// Color codes not properly entered, keep the current color
				}
				return;
			}
		}		
	}

	
	/**
	 * Priority: the explicit color when default colors are off and no inline color is set, then
	 * the last color for 'l', then the performance color. Shapes then take the explicit or data
	 * set color. Otherwise an inline color wins over the data set color.
	 */
	private Color getDefaultTitleColor(VisibleDataSet dataSet, boolean useLastColor, boolean usePerformanceDependingColor, boolean isForShapes) {
		// Always force the use of the default user defined color, either if "useDefaultColors" is "true" or not
		if (!_useDefaultColors && _currentlyDefaultColor == null)
				return _explicitlyDefinedColor;
		
		if (useLastColor)
			return dataSet.getLastColor();
		
		if (usePerformanceDependingColor)
			return dataSet.getPerformanceDependingColor();
		
		// If "useDefaultColors" is "true" retrive the appropriate color from the data set that the title belongs to.
		if (isForShapes) {
			if (!_useDefaultColors)
				return _explicitlyDefinedColor;
			return dataSet.getColorForTitle();
		}

		
		// Check if someone used a blob color manually
		if (_currentlyDefaultColor != null)
			return _currentlyDefaultColor;
		
		return dataSet.getColorForTitle();
	}
	
	private void decodeShapesAndColors(String text, Color color, Vector <Title> titles) {
		// Without color or shape tokens the whole text becomes one TextTitle.
		if (text.indexOf("$#") == -1 && text.indexOf("$1") == -1) {
			titles.addElement(new TextTitle(text, color));
			return;
		}
		
		int len = text.length();
		StringBuffer sb = new StringBuffer();
		Color c = color;
		for (int i = 0; i < len; ++i) {
			if (text.charAt(i) == '$' && i + 1 < len && text.charAt(i+1) == '#') {
				// Read the string that are between two color definitions right now
				if (sb.length() > 0) {
					// Read and fill the shapes and titles that are between two color definitions
					decodeShapes(sb.toString(), c, titles);
					
					// Makre sure that the previous string has no adtional space to the end
					// Eg. If "Label1$#ff$1this is red" has been read, the "Label1" should have no
					// additional space to the end
					if (titles.size() > 0)
						titles.lastElement().setNeedsAdditionalSpaceAtTheEnd(false);
					
					sb = new StringBuffer();
				}
				
				// Now we are ready to read the new color
				String strColor = text.substring(i+1, i+8);				
				// Together with the loop's ++i, i+=8 skips all nine characters of "$#default" and
				// restores the incoming color.
				if (strColor.equalsIgnoreCase("#defaul")) {
					c = color;
					// Skip the whole "$#default" token
					i+=8;
					continue;
				}
				
				try {
					// An unparsable color keeps the previous color c.
					c = Color.decode(strColor);
				}
				catch(Exception exc) {
					// Color codes not properly entered, doesn't do anything..
				}
				// With the loop's ++i this skips the eight characters of "$#rrggbb".
				i+=7;
				continue;
			}
			
			sb.append(text.charAt(i));
		}
		
		// Form the remaining titles
		if (sb.length() > 0) {
			decodeShapes(sb.toString(), c, titles);
			// Makre sure that the previous string has no adtional space to the end
			if (titles.size() > 0)
				titles.lastElement().setNeedsAdditionalSpaceAtTheEnd(false);
		}
		
		// Append a space to the very last string
		if (titles.size() > 0) {
			// Only a final TextTitle gets a trailing space; a final ShapeTitle gets none.
			Title lastTitle = (Title) titles.lastElement();
			if (lastTitle instanceof TextTitle) {
				TextTitle tt = (TextTitle)lastTitle;
				tt.setTitleString(tt.getTitleString() + " ");
			}
		}
	}

	/**
	 * Splits on "$1": each becomes a ShapeTitle of _shapeSize, and the text around it becomes
	 * TextTitles, all in the same color.
	 */
	private void decodeShapes(String str, Color color, Vector <Title> vector) {
		// No shapes in the string, just add a simple text title
		if (str.indexOf("$1") == -1) {
			vector.add(new TextTitle(str, color));
			return;
		}
		
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < str.length(); ++i) {
			if (str.charAt(i) == '$' && i + 1 < str.length() && str.charAt(i+1) == '1') {
				// We are about to process a new rectangle shape, the previous title is followed by a shape
				// so it doesn't need additional space to the end
				if (vector.size() > 0)
					vector.lastElement().setNeedsAdditionalSpaceAtTheEnd(false);
				if (sb.length() > 0) {
					vector.add(new TextTitle(sb.toString(), color));
					sb = new StringBuffer();
				}
				vector.add(new ShapeTitle(color, _shapeSize));
				// With the loop's ++i this skips both characters of "$1".
				++i;
				continue;
			}
			sb.append(str.charAt(i));
		}
		
		if (sb.length() > 0) {
			// The previous title is followed by this text title, so it doesn't need additional space to the end
			if (vector.size() > 0)
				vector.lastElement().setNeedsAdditionalSpaceAtTheEnd(false);			
			vector.add(new TextTitle(sb.toString(), color));
		}
	}
	
	
	
	/* Escape char list:
	 * d = last date
	 * f = first visible close
	 * j = first date
	 * k = %chg since first visible close
	 * l = lastClose
	 * m = chg since first visible close
	 * n = min
	 * p = period
	 * r = %chg
	 * s = onChartString
	 * t = lastTime
	 * x = max
	 * y = current year
	 * z = additional title part
	 * any other letter is looked up in the full quote
	 */
	private String getStringForEscapeChar(char escapeChar, VisibleDataSet dataSet, 
			boolean finalPlusInFrontOfNumber)
	{
		String time = "";
		switch(escapeChar) {
			case 'd':
				time =	getDateFormat().format(dataSet.getLastBar().getDate());
				break;
			case 'j':
				time =	getDateFormat().format(dataSet.getBarAtIndex(0).getDate());
				break;
			case 'f':
				time =	format(dataSet.getBarAtIndex(dataSet.getVisibleStartBarIndex()).getValue(3), 
						_dataGroup, finalPlusInFrontOfNumber);
				break;
			case 'k':
				double val1 = dataSet.getBarAtIndex(dataSet.getVisibleStartBarIndex()).getValue(3);
				double val2 = dataSet.getLastBar().getValue(3);
		        // Example: first visible value 50 and last value 55 give (55 - 50) / 50 * 100 =
		        // 10. A first value of 0 yields an infinite or NaN result.
		        double ratio = (val2 - val1) / val1;
		        double mratio = ratio * 100;
				time =	format(mratio, _dataGroup, finalPlusInFrontOfNumber);
				break;
			case 'l':
				time =	format(dataSet.getLastBar().getValue(3), _dataGroup, finalPlusInFrontOfNumber);
				break;
			case 'm':
				val1 = dataSet.getBarAtIndex(dataSet.getVisibleStartBarIndex()).getValue(3);
				val2 = dataSet.getLastBar().getValue(3);
				time = format(val2-val1, _dataGroup, finalPlusInFrontOfNumber);
				break;
			case 'n':
				time = format(dataSet.getActualMin(), _dataGroup, finalPlusInFrontOfNumber);
				break;
			case 'p':				
				time = dataSet.getPeriod().toString();
				break;
			case 'r':
				double lastChange = dataSet.getLastRelativeChange();
				// The pattern gets a '%' suffix, which makes DecimalFormat multiply by 100, e.g.
				// 0.025 with pattern "0.0" shows as "2.5%".
				time = format(lastChange, getRelativeChangeFormatter(), _dataGroup, finalPlusInFrontOfNumber);		
				break;				
			case 's':
				time = dataSet.getOnChartDescriptionString();
				break;
			case 't':
				time = getTimeFormat().format(dataSet.getLastBar().getDate());
				break;
			case 'x':
				time = format(dataSet.getActualMax(), _dataGroup, finalPlusInFrontOfNumber);
				break;
			case 'y':
				// Uses the current system date, not the chart data.
				Calendar cal = Calendar.getInstance();
				Date time1 = cal.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy", _locale);
				time = sdf.format(time1);
				break;
			case 'z':
				time = dataSet.getAdditionalTitlePart();
				break;
				
			// Try to get a literal entry with the same letter, for instance g, o, i, h.
			default:
				Quote quote = dataSet.getFullQuote();
				// Return "N/A" if there is no quote
				if (quote == null) {
					time = "N/A";
					break;
				}
				
				String quoteStr = quote.toString(escapeChar);
				if (quoteStr.equals("N/A")) {
					time = quoteStr;
					break;
				}
				
				try {
					// Numeric quote fields are reformatted with the group label format. Only the
					// template plus flag applies here, not showLeadingPlus.
					double actualValue = Double.parseDouble(quoteStr);
					String doubleValue = getFormatter().format(actualValue);
					// If value is above 0, check if a '+' should be added in front of it.
					if (actualValue > 0) {
						// Adding '+' if the user specifies in the template
						if (finalPlusInFrontOfNumber)
							time = "+" + doubleValue;
						else
							time = doubleValue;
					}
					else {
						time = doubleValue;				
					}
				}
				catch(IllegalArgumentException exc) {
					// Not a number, keep the quote text as it is
					time = quoteStr;
				}
				break;
		}
		
		return time;
	}
		
	/**
	 * A non-empty "dateFormat" attribute takes precedence; otherwise the locale's SHORT date
	 * format is used. A new format is built on every call.
	 */
	private DateFormat getDateFormat() {
		String df = _titleAttribs.getString("dateFormat", "");
		if (df.length() != 0) 
			return CustomDateFormatFactory.getDateFormat(df, _locale, false, _titleAttribs);
		return DateFormat.getDateInstance(DateFormat.SHORT, _locale);
	}
	
	private DateFormat getTimeFormat() {
		String tf = _titleAttribs.getString("timeFormat", "");
		if (tf.length() != 0) 
			return CustomDateFormatFactory.getDateFormat(tf, _locale, false, _titleAttribs);
		return DateFormat.getTimeInstance(DateFormat.SHORT, _locale);
	}
	
	private String format(double value, DataSetsGroup dsGroup, boolean plusBeforeIfPositive) {
		return format(value, getFormatter(), dsGroup, plusBeforeIfPositive);
	}
	
	private String format(double value, DecimalFormat formatter, 
						  DataSetsGroup dsGroup, boolean finalPlusInFrontOfNumber) 
	{
		String trendFormatted;
		try {
			trendFormatted = formatter.format(value);
			// If value is above 0, check if a '+' should be added in front of it.
			if (value > 0) {
				// Adding '+' if some data groups display it or if the user specifies in the template
				if ((dsGroup.showLeadingPlus()) || finalPlusInFrontOfNumber)
					trendFormatted = "+" + trendFormatted;
			}
		}
		catch (IllegalArgumentException iae) {
			// If formatting throws, falls back to the plain Double string without a plus sign.
			trendFormatted = value + "";
		}
		return trendFormatted;
	}
	
	private DecimalFormat getRelativeChangeFormatter() throws IllegalArgumentException {
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(_locale);
		LabelFormat labelFormat = _dataGroup.getLabelFormat();
		return new DecimalFormat(labelFormat.getFormat()+"%", otherSymbols);		
	}
	
	/**
	 * Uses the locale's symbols, so the decimal and grouping characters follow _locale.
	 */
	private DecimalFormat getFormatter() throws IllegalArgumentException {
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(_locale);		
		LabelFormat labelFormat = _dataGroup.getLabelFormat();
		return new DecimalFormat(labelFormat.getFormat(), otherSymbols);
	}
}
