/*
 * Builds the text command that drives the chart engine from pieces kept in fields. Each setter
 * rewrites one piece and usually raises a flag, and getWorkingCommand joins the pieces in a fixed
 * order, then passes the result to ChartElementsWeightCalculator to append layout weights. Font
 * and axis settings live in initialCommand, where later values override earlier ones by being
 * appended. getTemplateCommand and applyTemplateCommand save and restore the user-facing choices
 * as a semicolon-separated key:value string, with indicator and comparison text URL-encoded.
 */
package com.sollaro.android.charting.chartengine;

import com.sollaro.android.charting.Constants;
import com.sollaro.android.charting.chartingstudies.IndicatorUtil;
import com.sollaro.android.charting.comparisons.ComparisonUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.StringTokenizer;

public class CommandLineComposer 
{
	public String		chartStyle;
	public String		period;
		
	private String		initialCommand = "";
	private float		defaultFontSize;
	public boolean 		fontSet = false;
	
	/**
	 * -1 means unset. The calculator then uses its preset weights, or derives the other shares
	 * from main when only main is set.
	 */
	private float		mainChartHightPercent = -1;
	private float		volumeChartHightPercent = -1;
	
	private String		symbolNameCommandPart = "";
	private String		symbol;
	
	/**
	 * Grows with each appendCustom call; nothing in this class clears it.
	 */
	private String		customAppendix = "";
	
	private boolean 	addBackColor = false;
	private String		chartBackColorPart = "";
	
	private String		dateRange = "";
	private String		dateRangeCommandPart = "";
	private String 		hAxisLabelsSettingsPart = "";
	private boolean 	addDateRange = false;
		
	private boolean 	addIndicator = false;
	private String		indicatorCommandPart = "";
	
	private boolean 	addComparison = false;
	private String		comparisonCommandPart = "";
	
	private boolean 	addChartStyle = false;
	private String		chartStyleCommandPart = "";
	
	private boolean 	addPeriod = false;
	private String		periodCommandPart = "";
	
	/**
	 * Starts without the volume.show:true marker, so the calculator treats volume as absent until
	 * showVolume(true) or switchVolume sets it.
	 */
	private String		volumeCommandPart = ";showVolume:false;";
	public boolean		showVolume = false;
		
	public boolean		showGrid = true;
	private String		gridCommandPart = ";showGrid:true;";
	
	public boolean  	addScaleType = false;
	public String		scaleType = Constants.SCALE_TYPE_LINEAR;
	private String		scaleTypeCommandPart = "";
	/**
	 * Becomes true only through setRelativeScale. setLogScale and setValueScale clear it, while
	 * setLinearScale alone leaves it unchanged.
	 */
	private boolean		relativeScale = false;
	
	public CommandLineComposer(){
		this("");
	}
	
	public CommandLineComposer(String initialCommand)
	{
		this.initialCommand = initialCommand;
		resetCommand();
	}
	
	/**
	 * Clears only the period, date-range, style and back-color flags. Their stored parts remain,
	 * and indicator, comparison, scale, volume and grid settings are kept.
	 */
	public void resetCommand()
	{		
		addPeriod = false;
		addDateRange = false;
		addChartStyle = false;
		addBackColor = false;
	}
	
	/**
	 * Derives sizes from fontSize; with 16 this gives font 13, axis height 18, axis width 16,
	 * label offset 3 and line width 3. The offset factor is 0.2 below 20, 0.4 below 40, else 0.6.
	 * The size is also stored for setSmallFonts and setWideVerticalAxis.
	 */
	public void setFontSize(float fontSize){
		defaultFontSize = fontSize;
		
		this.addToInitialCommand("mainFont",
				"mainFont:Arial,0," + Math.round(0.8f * fontSize));
		this.addToInitialCommand("horizontalAxisHeight",
				"horizontalAxisHeight:" + Math.round(1.1f * fontSize));
		this.addToInitialCommand("verticalAxisWidth",
				"verticalAxisWidth:" + Math.round(1.0f * fontSize));
		this.addToInitialCommand(
				"XAxisLabelsOffset",
				"XAxisLabelsOffset:"
						+ (fontSize < 20 ? Math.round(0.2f * fontSize)
								: fontSize < 40 ? Math.round(0.4f * fontSize)
										: Math.round(0.6f * fontSize)));
		if(fontSize < 14)
			this.addToInitialCommand("mainLineWidth", "mainLineWidth:1");
		else
			this.addToInitialCommand("mainLineWidth", "mainLineWidth:3");
		
		fontSet = true;
	}
	
	/**
	 * Uses the size stored by setFontSize. Before that call it is 0, giving a font size of 0.
	 */
	public void setSmallFonts()
	{
		this.addToInitialCommand("mainFont",
				"mainFont:Arial,0," + Math.round(defaultFontSize * 0.5f));
	}
	
	public void setWideVerticalAxis()
	{
		// Like setSmallFonts, this depends on setFontSize having stored a size; with 10 the width
		// becomes 34.
		this.addToInitialCommand("verticalAxisWidth",
				"verticalAxisWidth:" + Math.round(defaultFontSize * 3.4f));
	}
	
	/**
	 * Replaces initialCommand wholesale, discarding anything added through addToInitialCommand,
	 * and leaves defaultFontSize and fontSet as they were. The wide axis factor 3.4 wins over 1.8
	 * for small fonts; with 20 and smallFont only, the font is 10 and the width 36. The label
	 * offset here is always 0.2 times the size, unlike setFontSize.
	 */
	public void setInitialCommand(float fontSize, boolean smallFont, boolean wideVerticalAxis){
		StringBuffer sb = new StringBuffer();
		
		sb.append(";mainFont:Arial,0,");
		sb.append(smallFont ? Math.round(0.5f * fontSize) : Math.round(0.8f * fontSize));
		
		sb.append(";horizontalAxisHeight:");
		sb.append(Math.round(1.1f * fontSize));
		
		sb.append(";verticalAxisWidth:");	
		sb.append(wideVerticalAxis ? Math.round(3.4f * fontSize) :
			smallFont ? Math.round(1.8f * fontSize) : Math.round(1.0f * fontSize));
		
		sb.append(";XAxisLabelsOffset:");
		sb.append(Math.round(0.2f * fontSize));
		if(fontSize < 14)
			sb.append(";mainLineWidth:1; ");
		else
			sb.append(";mainLineWidth:3;");
		
		this.initialCommand = sb.toString();	
	}
	
	public void addToInitialCommand(String group, String command)
	{	
		// Overrides a setting by renaming every earlier occurrence of the group text to xx and
		// appending the new entry. For example, ;mainFont:Arial,0,10; becomes
		// ;xx:Arial,0,10;;mainFont:Arial,0,8;. Any other text that contains the group name is
		// renamed as well.
		initialCommand = initialCommand.replace(group, "xx");
		initialCommand += ";" + command + ";";
	}
	
	/**
	 * Parts are joined in a fixed order. The flags gate the parts that need a setter first, while
	 * volume, grid, axis labels, error text and custom text always go in. Volume and indicator
	 * text must already be in the joined string, because the weight step scans it for their
	 * markers.
	 */
	public String getWorkingCommand()
	{
		StringBuffer stringBuffer = new StringBuffer();
				
		stringBuffer.append(initialCommand);
		
		stringBuffer.append(symbolNameCommandPart);
		
		if(addPeriod)
			stringBuffer.append(periodCommandPart);
		
		if(addDateRange)
			stringBuffer.append(dateRangeCommandPart);
		
		if(addChartStyle)
			stringBuffer.append(chartStyleCommandPart);
		
		if(addBackColor)
			stringBuffer.append(chartBackColorPart);
		
		stringBuffer.append(volumeCommandPart);
			
		stringBuffer.append(gridCommandPart);
		
		stringBuffer.append(hAxisLabelsSettingsPart);
		
		stringBuffer.append(";errorText: Error;");
		
		stringBuffer.append(customAppendix);
		
		if(addScaleType){
			stringBuffer.append(scaleTypeCommandPart);			
		}
		
		if(addIndicator)
			stringBuffer.append(indicatorCommandPart);
		
		if(addComparison)
			stringBuffer.append(comparisonCommandPart);
			
		
		return ChartElementsWeightCalculator.calculateChartElementsWeight(stringBuffer.toString(), mainChartHightPercent, volumeChartHightPercent);
	}
	
	/**
	 * After the first call, a change in main height is taken from the volume and the remaining
	 * share in proportion, but only while volume is shown. Example: main 50 and volume 20 leave
	 * 30; setting 60 gives a delta of 10 and a ratio of 20/30, so volume becomes 20 -
	 * 0.667*10/1.667 = 16 and the rest 24, keeping volume to rest at 2:3.
	 */
	public void setMainChartHeightPercent(float percents)
	{
		// reducing volume's height when the main chart's height is changed
		
		if(mainChartHightPercent > -1)
		{
			float heightDelta = percents - mainChartHightPercent;
			
			if(volumeChartHightPercent > -1
					&& volumeCommandPart.indexOf("true") > -1)
			{
				float otherThanMainChartHeight = (100f - mainChartHightPercent - volumeChartHightPercent);
				
				float volumePrceentFromOtherParts = volumeChartHightPercent / otherThanMainChartHeight;
				
				volumeChartHightPercent -= volumePrceentFromOtherParts
						* (heightDelta / (1 + volumePrceentFromOtherParts));
			}
		}
		
		mainChartHightPercent = percents;
	}
	
	public void setVolumeChartHeightPercent(float percents)
	{
		volumeChartHightPercent = percents;
	}
	
	public void setSymbolName(String symbolName)
	{
		// The symbol part is always appended and stays empty until this is called.
		symbolNameCommandPart = ";main.symbol:"
				+ symbolName + ";";
		
		this.symbol = symbolName;
	}
	
	public String getSymbol()
	{
		return symbol;
	}
	
	public void appendCustom(String command)
	{
		customAppendix += command;
	}
	
	public void addChartBackColor(String HTMLColorCode)
	{
		chartBackColorPart = ";backcolor:" + HTMLColorCode + ";";
		
		addBackColor = true;
	}
	
	public String getMainDateRange()
	{
		return dateRange;
	}
	
	/**
	 * Each known range sets the date-range part before calling setPeriod, because setPeriod checks
	 * that part for 1d. An unknown value is still stored for getMainDateRange and the template,
	 * but it changes no command part.
	 */
	public void setMainDateRange(String dateRange)
	{		
		this.dateRange = dateRange;
		
		if(dateRange.equals(ChartEngine.DATE_RANGE_1D))
		{
			addDateRangeToCommand(ChartEngine.DATE_RANGE_1D);
			setPeriod("intraday5");
			// These axis-label keys start without a leading semicolon and rely on the grid part
			// before them ending with one.
			this.hAxisLabelsSettingsPart =
					"horizontalAxis.h-axis.StartingUpperFormat:EEE HH:mm;" +
					"horizontalAxis.h-axis.StartingLowerFormat:EEE HH:mm;" +
					"horizontalAxis.h-axis.upperformat:HH:mm;" +
					"horizontalAxis.h-axis.lowerformat:HH:mm;" +
					"horizontalAxis.h-axis.period:Intraday60;" +
					"volumeline.upper-h-axis.period:Intraday60;" +
					"verticalGridPeriod:intraday120;";
		}
		else if(dateRange.equals(ChartEngine.DATE_RANGE_1W))
		{
			addDateRangeToCommand(ChartEngine.DATE_RANGE_1W);
			setPeriod("intraday60");
			this.hAxisLabelsSettingsPart =
					"horizontalAxis.h-axis.StartingUpperFormat:EEE;" +
					"horizontalAxis.h-axis.StartingLowerFormat:EEE;" +
					"horizontalAxis.h-axis.upperformat:EEE;" +
					"horizontalAxis.h-axis.lowerformat:EEE;" +
					"horizontalAxis.h-axis.period:daily;" +
					"volumeline.upper-h-axis.period:daily;" +
					"verticalGridPeriod:daily;";
		}
		else if(dateRange.equals(ChartEngine.DATE_RANGE_1M))
		{
			addDateRangeToCommand(ChartEngine.DATE_RANGE_1M);
			setPeriod("daily");
			this.hAxisLabelsSettingsPart =
					"horizontalAxis.h-axis.StartingUpperFormat:MMM;" +
					"horizontalAxis.h-axis.StartingLowerFormat:MMM;" +
					"horizontalAxis.h-axis.upperformat:dd;" +
					"horizontalAxis.h-axis.lowerformat:MMM;" +
					"horizontalAxis.h-axis.period:daily;" +
					"volumeline.upper-h-axis.period:daily;" +
					"verticalGridPeriod:monthly;";
		}
		else if(dateRange.equals(ChartEngine.DATE_RANGE_3M))
		{
			addDateRangeToCommand(ChartEngine.DATE_RANGE_3M);
			setPeriod("daily");
			this.hAxisLabelsSettingsPart =
					"horizontalAxis.h-axis.StartingUpperFormat:#yy MMM;" +
					"horizontalAxis.h-axis.StartingLowerFormat:#yy MMM;" +
					"horizontalAxis.h-axis.upperformat:MMM;" +
					"horizontalAxis.h-axis.lowerformat:#yy MMM;" +
					"horizontalAxis.h-axis.period:monthly;" +
					"volumeline.upper-h-axis.period:monthly;" +
					"verticalGridPeriod:monthly;";
		}
		else if(dateRange.equals(ChartEngine.DATE_RANGE_6M))
		{
			addDateRangeToCommand(ChartEngine.DATE_RANGE_6M);
			setPeriod("weekly");
			this.hAxisLabelsSettingsPart =
					"horizontalAxis.h-axis.StartingUpperFormat:#yy MMM;" +
					"horizontalAxis.h-axis.StartingLowerFormat:#yy MMM;" +
					"horizontalAxis.h-axis.upperformat:MMM;" +
					"horizontalAxis.h-axis.lowerformat:#yy MMM;" +
					"horizontalAxis.h-axis.period:monthly;" +
					"volumeline.upper-h-axis.period:monthly;" +
					"verticalGridPeriod:monthly;";
		}
		else if(dateRange.equals(ChartEngine.DATE_RANGE_YTD))
		{
			addDateRangeToCommand(ChartEngine.DATE_RANGE_YTD);
			setPeriod("weekly");
			this.hAxisLabelsSettingsPart =
					"horizontalAxis.h-axis.StartingUpperFormat:#yy MMM;" +
					"horizontalAxis.h-axis.StartingLowerFormat:#yy MMM;" +
					"horizontalAxis.h-axis.upperformat:MMM;" +
					"horizontalAxis.h-axis.lowerformat:#yy MMM;" +
					"horizontalAxis.h-axis.period:monthly;" +
					"volumeline.upper-h-axis.period:monthly;" +
					"verticalGridPeriod:monthly;";
		}
		else if(dateRange.equals(ChartEngine.DATE_RANGE_1Y))
		{
			addDateRangeToCommand(ChartEngine.DATE_RANGE_1Y);
			setPeriod("weekly");
			this.hAxisLabelsSettingsPart =
					"horizontalAxis.h-axis.StartingUpperFormat:#yy MMM;" +
					"horizontalAxis.h-axis.StartingLowerFormat:#yy MMM;" +
					"horizontalAxis.h-axis.upperformat:MMM;" +
					"horizontalAxis.h-axis.lowerformat:#yy MMM;" +
					"horizontalAxis.h-axis.period:monthly;" +
					"volumeline.upper-h-axis.period:monthly;" +
					"verticalGridPeriod:monthly;";
		}
		else if(dateRange.equals(ChartEngine.DATE_RANGE_3Y))
		{
			addDateRangeToCommand(ChartEngine.DATE_RANGE_3Y);
			setPeriod("monthly");			
			this.hAxisLabelsSettingsPart =
					"horizontalAxis.h-axis.startingupperformat:yyyy;" +
					"horizontalAxis.h-axis.StartingLowerFormat:yyyy;" +
					"horizontalAxis.h-axis.upperformat:yyyy;" +
					"horizontalAxis.h-axis.lowerformat:yyyy;" +
					"horizontalAxis.h-axis.period:yearly;" +
					"volumeline.upper-h-axis.period:monthly;" +
					"verticalGridPeriod:yearly;";
		}
		else if(dateRange.equals(ChartEngine.DATE_RANGE_5Y))
		{	
			addDateRangeToCommand(ChartEngine.DATE_RANGE_5Y);
			setPeriod("monthly");
			this.hAxisLabelsSettingsPart =
					"horizontalAxis.h-axis.startingupperformat:yyyy;" +
					"horizontalAxis.h-axis.StartingLowerFormat:yyyy;" +
					"horizontalAxis.h-axis.upperformat:yyyy;" +
					"horizontalAxis.h-axis.lowerformat:yyyy;" +
					"horizontalAxis.h-axis.period:yearly;" +
					"volumeline.upper-h-axis.period:yearly;" +
					"verticalGridPeriod:yearly;";
		}
		else if(dateRange.equals(ChartEngine.DATE_RANGE_10Y))
		{
			addDateRangeToCommand(ChartEngine.DATE_RANGE_10Y);
			setPeriod("monthly");
			this.hAxisLabelsSettingsPart =
					"horizontalAxis.h-axis.startingupperformat:yyyy;" +
					"horizontalAxis.h-axis.StartingLowerFormat:yyyy;" +
					"horizontalAxis.h-axis.upperformat:yyyy;" +
					"horizontalAxis.h-axis.lowerformat:yyyy;" +
					"horizontalAxis.h-axis.period:yearly;" +
					"volumeline.upper-h-axis.period:yearly;" +
					"verticalGridPeriod:yearly;";
		}
		else if(dateRange.equals(ChartEngine.DATE_RANGE_MAX))
		{
			// The engine receives 100y with yearly bars, while getMainDateRange still returns max.
			addDateRangeToCommand("100y");
			setPeriod("yearly");			
			this.hAxisLabelsSettingsPart =
					"horizontalAxis.h-axis.startingupperformat:yyyy;" +
					"horizontalAxis.h-axis.StartingLowerFormat:yyyy;" +
					"horizontalAxis.h-axis.upperformat:yyyy;" +
					"horizontalAxis.h-axis.lowerformat:yyyy;" +
					"horizontalAxis.h-axis.period:yearly;" +
					"volumeline.upper-h-axis.period:yearly;" +
					"verticalGridPeriod:yearly;";
		}
	} 
	
	private void addDateRangeToCommand(String dateRange)
	{
		// Also raises the flag, so the part reaches the working command even after resetCommand
		// cleared it.
		dateRangeCommandPart = ";main.daterange:" 
			+ dateRange + ";";
		
		addDateRange = true;
	}
	
	public void setIndicator(String name)
	{
		// The text is inserted raw into the command, and an empty string turns the part off.
		indicatorCommandPart = name;
		
		if(name.equals(""))
			addIndicator = false;
		else
			addIndicator = true;
	}
	
	public void setComparison(String name)
	{
		// Same rule as setIndicator: an empty string keeps the comparison part out of the command.
		comparisonCommandPart = name;
		
		if(name.equals(""))
			addComparison = false;
		else
			addComparison = true;
	}
	
	public String getComparisonCommandPart()
	{
		return comparisonCommandPart;
	}
	
	public void setChartStyle(String style)
	{
		chartStyle = style;
		// The style applies to both the main series and the comparisons, and mountain in any
		// letter case also turns on the gradient.
		chartStyleCommandPart = ";main.style:" 
			+ style + ";"
			+ "comparisonStyle:" + style + ";";
		
		if(style.equalsIgnoreCase("mountain"))
			chartStyleCommandPart += "chart.gradient:true;";
		
		addChartStyle = true;
	}
	
	public void setPeriod(String period)
	{
		this.period = period;
		
		periodCommandPart = ";main.period:" 
			+ period + ";";
		
		// The last-trading-day flag depends on the date-range part at call time. This is why
		// setMainDateRange sets the range before the period.
		if(period.equals("intraday5") || 
				dateRangeCommandPart.equals(";main.daterange:1d;"))
			periodCommandPart += ";main.RelativeToLastTradingDay:true;";
		
		addPeriod = true;
	}
	
	public void switchVolume()
	{
		// The new part is chosen from the old flag before it flips, and it toggles both the volume
		// bars and the volume line.
		if(showVolume)
		{
			volumeCommandPart = ";volume.show:false;volumeline.show:false;";
		}
		else
		{
			volumeCommandPart = ";volume.show:true;volumeline.show:true;";
		}
		showVolume = !showVolume;
	}
	
	public void showVolume(boolean showVolume)
	{
		this.showVolume = showVolume;
		if(showVolume)
		{
			volumeCommandPart = ";volume.show:true;volumeline.show:true;";
		}
		else
		{
			volumeCommandPart = ";volume.show:false;volumeline.show:false;";
		}
	}
	
	public void switchGrid()
	{
		if(showGrid)
		{
			// The initial ;showGrid:true; part is replaced by per-axis keys on the first switch or
			// showGrid call.
			gridCommandPart = ";showVerticalGrid:false;\tshowHorizontalGrid:false;";			
			showGrid = false;
		}
		else
		{
			gridCommandPart = ";showVerticalGrid:true;\tshowHorizontalGrid:true;";			
			showGrid = true;
		}
	}
	
	public void showGrid(boolean showGrid)
	{
		this.showGrid = showGrid;
		if(showGrid)
		{
			gridCommandPart = ";showVerticalGrid:true;\tshowHorizontalGrid:true;";			
		}
		else
		{
			gridCommandPart = ";showVerticalGrid:false;\tshowHorizontalGrid:false;";			
		}
	}
	
	public void setLinearScale()
	{
		scaleType = Constants.SCALE_TYPE_LINEAR;
		
		// This part enters the command only once a scale setter has set addScaleType.
		scaleTypeCommandPart = ";main.ScaleType:linear";		
		
		addScaleType = true;
	}
	
	public void setLogScale()
	{		
		scaleType = Constants.SCALE_TYPE_LOG;
		
		scaleTypeCommandPart = ";main.ScaleType:logarithmic";
		relativeScale = false;
		
		addScaleType = true;
	}
	
	public void setValueScale()
	{
		relativeScale = false;
		// Clears the relative flag, which setLinearScale alone does not do.
		setLinearScale();
	}
	
	public void setRelativeScale()
	{
		scaleType = Constants.SCALE_TYPE_RELATIVE;
				
		scaleTypeCommandPart = ";main.ScaleType:relative";
		relativeScale = true;
		
		addScaleType = true;
	}
	
	public boolean isScaleRelative() {
		return relativeScale;
	}
	
	public boolean isScaleLogarythmic() {
		// Reads the command part, so it is true only after setLogScale.
		return scaleTypeCommandPart.contains("logarithmic");
	}
	
	/**
	 * Return command of current chart current dateRange, period,
	 * chartStyle, showVolume, showGrid, scaleType, indicator, comparison;
	 */
	public String getTemplateCommand() {

		// Fields never set print as null, for example chartStyle:null. Indicator and comparison
		// text is URL-encoded so its own semicolons and colons do not split the template.
		StringBuffer stringBuffer = new StringBuffer();

		stringBuffer.append("dateRange:" + this.dateRange).append(";")
				.append("period:" + this.period).append(";")
				.append("chartStyle:" + this.chartStyle).append(";")
				.append("showVolume:" + this.showVolume).append(";")
				.append("showGrid:" + this.showGrid).append(";")
				.append("scaleType:" + this.scaleType).append(";")
				.append("indicator:" + URLEncoder.encode(this.indicatorCommandPart)).append(";")
				.append("comparison:" + URLEncoder.encode(this.comparisonCommandPart)).append(";");
				
		return stringBuffer.toString();
	}

	/**
	 * Apply the template to current chart;
	 * @param templateCommand : command from template;
	 */
	public void applyTemplateCommand(String templateCommand) {

		// Keys are applied in template order. With getTemplateCommand output, the period key comes
		// after dateRange and overrides the period that setMainDateRange chose.
		StringTokenizer stringTokenizer = new StringTokenizer(templateCommand,
				";");
		while (stringTokenizer.hasMoreTokens()) {
			String token = stringTokenizer.nextToken();
			StringTokenizer token_token = new StringTokenizer(token, ":");

			String token_token_key = "";
			String token_token_value = "";
			// A piece with more than one colon matches neither branch, keeps an empty key and is
			// ignored. A bare key such as indicator: yields an empty value, which clears that
			// part.
			if (token_token.countTokens() == 2) {
				token_token_key = token_token.nextToken().trim();
				token_token_value = token_token.nextToken().trim();
			} else if (token_token.countTokens() == 1) {
				token_token_key = token_token.nextToken().trim();
				token_token_value = "";
			}

			if(token_token_key.equals("dateRange"))
			{
				// The placeholder leaves the current date range untouched.
				if(!token_token_value.equals("__DATE_RANGE_PLACEHOLDER__"))
					setMainDateRange(token_token_value);
			}
				
			else if (token_token_key.equals("period"))
				setPeriod(token_token_value);
			else if (token_token_key.equals("chartStyle"))
				setChartStyle(token_token_value);
			else if (token_token_key.equals("showVolume"))
				showVolume(token_token_value.equals("true") ? true : false);
			else if (token_token_key.equals("showGrid"))
				showGrid(token_token_value.equals("true") ? true : false);
			else if (token_token_key.equals("scaleType")) {
				// Any value other than the linear or log constants, including an empty one,
				// selects relative scale.
				if(token_token_value.equals(Constants.SCALE_TYPE_LINEAR))
					setLinearScale();
				else if(token_token_value.equals(Constants.SCALE_TYPE_LOG))
					setLogScale();
				else
					setRelativeScale();
			} else if (token_token_key.equals("indicator")) {
				// The decoded text is passed to IndicatorUtil before being stored as the indicator
				// part; comparisons follow the same path with ComparisonUtil.
				String s = URLDecoder.decode(token_token_value);
				IndicatorUtil.getInstance().buildIndicatorsFromString(s);
				setIndicator(s);
				
			} else if (token_token_key.equals("comparison")) {
				String s = URLDecoder.decode(token_token_value);
				ComparisonUtil.getInstance().buildComparisonsFromString(s);
				setComparison(s);
			}
				
		}
	}
}
