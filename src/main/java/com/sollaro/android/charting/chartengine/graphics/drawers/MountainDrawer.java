/*
 * Draws a line chart whose area between the line and a base y coordinate is filled as a
 * "mountain". For each range of bars, drawBars fills the area first and then lets the line drawer
 * paint the line over it. The base is chosen from attributes (inverted, zero axis, bottom edge, or
 * data minimum or maximum) and can be replaced by a quote value named by mountainBase. The fill is
 * a solid colour or a top-to-bottom gradient set on the graphics object, which is reset after the
 * fill.
 */
package com.sollaro.android.charting.chartengine.graphics.drawers;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.awtsurrogate.Polygon;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.GraphElement;
import com.sollaro.android.charting.chartengine.util.DefaultColors;

public class MountainDrawer extends LineDrawer{
	protected int _mountainBaseYCoord;
	/**
	 * Defaults to the data set's colour and is replaced only when MountainColor is set.
	 */
	protected Color _mountainColor = _dataSet.getColor();

	public MountainDrawer(Engine engine, Dimension size, VisibleDataSet dataSet, DataSetsGroup dataGroup,
												GraphElement elt){
		super(engine, size, dataSet, dataGroup, false, elt);
		_lineColor = _attribs.getColor("edgecolor", DefaultColors.getInstance().getColor("LINE_CHART_COLOR"));
		// With MountainColor set, the line takes the color attribute instead of edgecolor.
		if(_attribs.containsKey("MountainColor")){
			_lineColor = _attribs.getColor("color", DefaultColors.getInstance().getColor("LINE_CHART_COLOR"));
			_mountainColor = _attribs.getColor("MountainColor", DefaultColors.getInstance().getColor("MOUNTAIN_CHART_COLOR"));
		}
	}

	protected void drawBars(ElementGraphics g, int start, int end){
		drawMountainArea(g, start, end);
		final boolean useGradient = _attribs.getBoolean("gradientLine", false);
		if(useGradient){
			setLineGradientPaint(g, _mountainBaseYCoord);
			// The line gradient is set just before the line is drawn, after drawMountainArea has
			// already reset the fill's gradient.
			super.drawBars(g, start, end, false);
		}else{
			super.drawBars(g, start, end);
		}
	}

	protected void drawMountainArea(ElementGraphics g, int start, int end){
		_mountainBaseYCoord = getMountainBaseYCoord();
		// A nonzero quote value looked up by this key overrides the base, while a zero value or a
		// missing quote keeps the default; a non-numeric string makes parseDouble throw
		// NumberFormatException. The fill gradient is tried only when this attribute is present.
		if(_attribs.getString("mountainBase", null) != null){
			if(_dataGroup.getQuoteDataSet() != null){
				String baseString = _dataGroup.getQuoteDataSet().getFullQuote().
						toString(_attribs.getString("mountainBase", null));
				if(baseString != null){
					double mountainBase = Double.parseDouble(baseString);
					if(mountainBase != 0){
						_mountainBaseYCoord = _barPointConverter.convertValueToYCoord(_dataSet,
								_size.height, mountainBase);
					}
				}
			}
			setMountainGradientPaint(g, _mountainBaseYCoord);
		}
		// The solid mountain colour is used only when no gradient took effect.
		if(!g.isGradientUsed()){
			g.setColor(_mountainColor);
		}
		setMountainBackgroundImage(g);
		g.fillPolygon(getMountainPolygon(_dataSet, start, end, _kindOfValue, _mountainBaseYCoord));
		// Cleared after the fill so the fill gradient does not carry into later drawing.
		g.resetGradientUsage();
	}

	/**
	 * Inverted mountains hang from the top edge or from the data maximum's y. Otherwise the base
	 * is the zero axis when it is shown, else the bottom edge or the data minimum's y.
	 */
	private int getMountainBaseYCoord(){
		if(_attribs.getBoolean("invertedmountain", false)){
			if(_attribs.getBoolean("mountainfromtop", true)){
				return 0;
			}else{
				return _barPointConverter.convertValueToYCoord(_dataSet, _size.height, _dataSet.getMax());
			}
		}
		if(_displayZeroAxis){
			return getZeroAxisCoord();
		}else{
			if(_attribs.getBoolean("mountainfrombottom", true)){
				return _size.height;
			}else{
				return _barPointConverter.convertValueToYCoord(_dataSet, _size.height, _dataSet.getMin());
			}
		}
	}

	protected Polygon getMountainPolygon(VisibleDataSet dataSet, int start, int end, int kindOfValue,
			int mountainBaseCoord){
		Polygon polygon = new Polygon();
		// Returns an empty polygon when start lies past the visible bars.
		if(start >= dataSet.getNrOfVisibleBars()){
			return polygon;
		}
		Point start_pt = _barPointConverter.convertBarIndexToPoint(dataSet, getSize(), start, kindOfValue);
		if(_shouldExtendChart){
			polygon.addPoint(0, start_pt.y);
		}
		polygon.addPoint(start_pt.x, start_pt.y);
		int last = Math.min(dataSet.getNrOfVisibleBars(), end);
		Point pt = start_pt;
		// Hidden bars are skipped so the outline bridges them; the start point is added whether or
		// not its own bar is displayed.
		for(int index = start + 1; index < last; index++){
			if(dataSet.getBarAtVisibleIndex(index).shouldBeDisplayed()){
				pt = _barPointConverter.convertBarIndexToPoint(dataSet, getSize(), index, kindOfValue);
				polygon.addPoint(pt.x, pt.y);
			}
		}
		if(_shouldExtendChart){
			polygon.addPoint(_size.width, pt.y);
			polygon.addPoint(_size.width, mountainBaseCoord);
			polygon.addPoint(0, mountainBaseCoord);		
		}else{
			// Closes one pixel right of the last point, then down to the base and back to the
			// start x: points at x 10, 20, 30 with base 100 end with (31,y2), (31,100), (10,100).
			polygon.addPoint(pt.x + 1, pt.y);
			polygon.addPoint(pt.x + 1, mountainBaseCoord);
			polygon.addPoint(start_pt.x, mountainBaseCoord);
		}
		return polygon;
	}
	
	private void setMountainGradientPaint(ElementGraphics g, int mountainBaseCoord){
		// If reading any colour or setting the paint throws, the exception is swallowed and no
		// gradient is set.
		try{
			Color topColor = _attribs.getColor("TopColor");
			Color middleUpColor = _attribs.getColor("MiddleUpColor");
			Color middleDownColor = _attribs.getColor("MiddleDownColor");
			Color bottomColor = _attribs.getColor("BottomColor");
			setMountainGradientPaint(g, mountainBaseCoord, topColor, middleUpColor, middleDownColor, bottomColor);
		}catch(Exception ex){
			// no gradient
		}
	}
	
	private void setLineGradientPaint(ElementGraphics g, int mountainBaseCoord){
		try{
			Color topColor = _attribs.getColor("LineTopColor");
			Color middleUpColor = _attribs.getColor("LineMiddleUpColor");
			Color middleDownColor = _attribs.getColor("LineMiddleDownColor");
			Color bottomColor = _attribs.getColor("LineBottomColor");
			setMountainGradientPaint(g, mountainBaseCoord, topColor, middleUpColor, middleDownColor, bottomColor);
		}catch(Exception ex){
			// no gradient
		}
	}

	private void setMountainGradientPaint(ElementGraphics g, int mountainBaseCoord, Color topColor, Color middleUpColor,
																				Color middleDownColor, Color bottomColor) throws Exception{
		// vertical gradient from top to bottom; middle colors and base coordinate are not used
		g.setGradientPaint(0, 0, 0, _size.height, topColor, bottomColor);
	}

	/**
	 * Sets a background image for the mountain area; does nothing.
	 */
	private void setMountainBackgroundImage(ElementGraphics g){

	}
}
