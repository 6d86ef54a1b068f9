/*
 * Draws the visible data set's lowest and highest values as labelled horizontal marks. Each mark
 * sits at the y position of its value and spans the x range returned for its bar index. Labels are
 * formatted and can be wrapped by a template, then drawn either as a line plus text or as a cloud,
 * with an optional highlight painted first. Every text label goes through drawString, which drops
 * a label whose vertical band overlaps one already recorded in the forbidden-area list and records
 * the band of each label it draws. Because the minimum is handled first, it wins when the two
 * labels collide.
 */
package com.sollaro.android.charting.chartengine.graphics.drawers;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Font;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.util.IntPair;

import java.util.Locale;
import java.util.Vector;

public class MinMaxDrawer extends ChartValueDrawer{
	/**
	 * Vertical bands, stored as IntPair of top and baseline y, of labels already drawn; only text
	 * labels are recorded here, and lines, clouds and highlights are never checked against it.
	 */
	private final Vector  _forbiddenArea;
	
	public MinMaxDrawer(Engine engine, Dimension size, VisibleDataSet dataSet, DataSetsGroup dataGroup, Locale locale){
		super(engine, size, dataSet, dataGroup, locale);
		_forbiddenArea = new Vector();
	}
	
	/**
	 * Keeps the given vector itself rather than a copy, so drawers that share one vector also
	 * avoid each other's labels; it must hold only IntPair elements, because the overlap check
	 * casts every entry.
	 */
	public MinMaxDrawer(Engine engine, Dimension size, VisibleDataSet dataSet, DataSetsGroup dataGroup, Locale locale,
												Vector forbiddenArea){
		super(engine, size, dataSet, dataGroup, locale);
		_forbiddenArea = forbiddenArea;
		
	}

	public void drawElement(ElementGraphics g){
		_barPointConverter = _dataGroup.getBarPointConverter();
		String minimum = getLabelString(getMinValue());
		String maximum = getLabelString(getMaxValue());
		String minMaxTemplate = _attribs.getString("minMaxTemplate", "");
		// Text before the first '$' becomes a prefix and text after it a suffix, so the template
		// "Low: $ pts" turns "12.5" into "Low: 12.5 pts"; a template without '$' is ignored.
		if(!minMaxTemplate.equals("")){
			int dollarPos = minMaxTemplate.indexOf('$');
			if(dollarPos != -1){
				minimum = getStringWithAffixes(minimum, minMaxTemplate.substring(0, dollarPos), minMaxTemplate.substring(dollarPos + 1));
				maximum = getStringWithAffixes(maximum, minMaxTemplate.substring(0, dollarPos), minMaxTemplate.substring(dollarPos + 1));
			}
		}
		Font font = _attribs.getFont("minmaxfont", getDefaultFont());
		g.setFont(font);
		int alignment = getLabelAlignment();

		int minIndex = _dataSet.getMinIndex();
		XCoords labelXAxisCoords = getXCoords(g, minimum, alignment, minIndex);
		// The y position always comes from the actual minimum, even when a relative scale makes
		// the label show a percent.
		int relativeMin = _barPointConverter.convertValueToYCoord(_dataSet, getSize().height, _dataSet.getActualMin());
		// Starts the label at the span start unless it would run past the span end, in which case
		// it shifts left to end there: with start 10 and width 50, end 200 gives 10 but end 40
		// gives -10.
		int minXFixCoord = Math.min(labelXAxisCoords._start, labelXAxisCoords._end - g.stringWidth(minimum));
		boolean minLabelBelowLine = _attribs.getBoolean("minLabelBelowLine", false);
		// This one flag centres both the minimum label and the maximum label.
		boolean minLabelVerticallyCentered = _attribs.getBoolean("MinMaxlabelsVerticallyCentered", false); 
		// The highlight is painted before the line and text so they land on top of it; without
		// HighlightMinColor, the other highlightValue overload chooses the colour.
		if(_attribs.getBoolean("highlightMin", false)){		// highlight minimum
			if(_attribs.containsKey("HighlightMinColor")){
				highlightValue(g, minimum, new Point(minXFixCoord,relativeMin), minLabelBelowLine, _attribs.getColor("HighlightMinColor",
																																				Color.WHITE));
			}else{
				highlightValue(g, minimum, new Point(minXFixCoord,relativeMin), minLabelBelowLine);
			}
		}
		if(_attribs.getBoolean("drawmin", true)){				// Drawing minimum
			g.setColor(_dataSet.getMinColor());
			if(_attribs.getBoolean("DrawMinCloud", false)){ // draw minimum as a "cloud"
				XCoords cloudCoords = getXCoords(g, minimum, alignment, minIndex, false);
				int cloudXCoord = Math.min(cloudCoords._start, cloudCoords._end - g.stringWidth(minimum));
				drawCloud(g, cloudXCoord, relativeMin, _attribs.getInt("MinCloudOffset", 12), 
									_attribs.getKeyWordsCode("MinCloudArrowStartSide", 
																							0, ARROW_START_SIDE), 
									minimum, _attribs.getColor("MinCloudColor", Color.WHITE), 
									_attribs.getColor("MinCloudBorderColor", Color.WHITE), 
									_attribs.getColor("MinColor", Color.BLACK), font);
			}else{
				if(_attribs.getBoolean("drawminmaxline", true)){
					g.drawLine(labelXAxisCoords._start,
										 relativeMin, labelXAxisCoords._end, relativeMin);
				}
	
				// A centred label puts its baseline a third of the font height below the line.
				// Below-line drops it by the max ascent so the text top meets the line, and
				// otherwise it is raised by the max descent so the text sits just above the line.
				if(minLabelVerticallyCentered){
					drawString(g, minimum, minXFixCoord, relativeMin + g.getFontHeight()/3);
				}else if(minLabelBelowLine){
					drawString(g, minimum, minXFixCoord, relativeMin + g.getMaxAscent());
				}else{
					drawString(g, minimum, minXFixCoord, relativeMin - g.getMaxDescent());
				}
			}
		}

		int maxIndex = _dataSet.getMaxIndex();
		labelXAxisCoords = getXCoords(g, maximum, alignment, maxIndex);
		// Clamped to 0 so a maximum above the drawing area is still marked at the top edge; from
		// here on relativeMin holds the maximum's y.
		relativeMin = Math.max(0, _barPointConverter.convertValueToYCoord(_dataSet, getSize().height, _dataSet.getActualMax()));
		int maxXFixCoord = Math.min(labelXAxisCoords._start, labelXAxisCoords._end - g.stringWidth(maximum));
		// Unlike the minimum label, the maximum label sits below its line unless maxLabelAboveLine
		// is set.
		boolean maxLabelBelowLine = !_attribs.getBoolean("maxLabelAboveLine", false);
		if(_attribs.getBoolean("highlightMax", false)){						// highlight maximum
			if(_attribs.containsKey("HighlightMaxColor")){
				highlightValue(g, maximum, new Point(maxXFixCoord,relativeMin), maxLabelBelowLine, 
											 _attribs.getColor("HighlightMaxColor", Color.WHITE));
			}else{
				highlightValue(g, maximum, new Point(maxXFixCoord,relativeMin), maxLabelBelowLine);
			}
		}
		if(_attribs.getBoolean("drawmax", true)){									// Drawing maximum
			g.setColor(_dataSet.getMaxColor());
			if(_attribs.getBoolean("DrawMaxCloud", false)){  // draw maximum as a "cloud"
				XCoords cloudCoords = getXCoords(g, maximum, alignment, maxIndex, false);
				int cloudXCoord = Math.min(cloudCoords._start, cloudCoords._end - g.stringWidth(maximum));
				drawCloud(g, cloudXCoord, relativeMin, _attribs.getInt("MaxCloudOffset", 12), 
									_attribs.getKeyWordsCode("MaxCloudArrowStartSide", 
											0, ARROW_START_SIDE), 
											maximum, _attribs.getColor("MaxCloudColor", Color.WHITE), 
											_attribs.getColor("MaxCloudBorderColor", Color.WHITE), _attribs.getColor("MaxColor", Color.BLACK), font);
			}else{
				if(_attribs.getBoolean("drawminmaxline", true)){
					g.drawLine(labelXAxisCoords._start,
										 relativeMin, labelXAxisCoords._end, relativeMin);
				}

				if(minLabelVerticallyCentered){
					drawString(g, maximum, maxXFixCoord, relativeMin + g.getFontHeight()/3);
				}else if(maxLabelBelowLine){
					drawString(g, maximum, maxXFixCoord, relativeMin + g.getMaxAscent());
				}else{
					drawString(g, maximum, maxXFixCoord, relativeMin - g.getMaxDescent());
				}
			}
		}
	}

	private String getStringWithAffixes(String s, String prefix, String postfix){
		return new StringBuffer().append(prefix).append(s).append(postfix).toString(); 
	}

	/**
	 * Under a relative scale the label shows the percent value, otherwise the absolute value.
	 */
	private double getMinValue(){
		if(_dataGroup.isRelativeScale()){
			return _dataSet.getActualMinPercent();
		}else{
			return _dataSet.getActualMin();
		}
	}

	private double getMaxValue(){
		if(_dataGroup.isRelativeScale()){
			return _dataSet.getActualMaxPercent();
		}else{
			return _dataSet.getActualMax();
		}
	}

	/**
	 * Draws only when the label's band is free, then records the band from baseline minus font
	 * height to baseline; a rejected label is dropped without notice.
	 */
	private void drawString(ElementGraphics g, String s, int relativeMin, int relativeCoord){
		if(yPositionIsNotForbidden(relativeCoord, g)){
			g.drawString(s, relativeMin, relativeCoord);
			IntPair range = new IntPair(relativeCoord - g.getFontHeight(), relativeCoord);
			_forbiddenArea.addElement(range);
		}
	}

	private boolean yPositionIsNotForbidden(int position, ElementGraphics g){
		for(int i = 0; i < _forbiddenArea.size(); i++){
			IntPair pair = (IntPair)_forbiddenArea.elementAt(i);
			int start = pair.getFirst();
			int end = pair.getSecond();
			// Overlap test for the new band (position - fontHeight, position). With a stored band
			// 80..100 and font height 20, baseline 110 is rejected (110 > 80 and 90 < 100), while
			// 121 passes because 101 is not below 100.
			if(position > start  && position - g.getFontHeight() < end){
				return false;
			}
		}
		return true;
	}
}
