package com.sollaro.android.charting.chartengine.graphics;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Font;
import com.sollaro.android.charting.chartengine.data.Chartable;
import com.sollaro.android.charting.chartengine.engine.ElementFactory;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class can be used by developers to add some debug messages (like 'frame rendered at 14-15-13 ..)
 * 
 * It draws the current time and the date of the last bar of the first visible data set.
 */
public class DateTimeDebugElement extends DataSetsGroupElement
{
	public DateTimeDebugElement(Engine theEngine, Dimension size, Attributes attribs,
			ElementFactory _elementFactory, Locale locale) throws AttributeException
	{
		super(theEngine, size, attribs, _elementFactory);

		// prime the pump
		getDataSetsGroup();
	}
	
	@Override 
	 public void drawElement(ElementGraphics graphics) throws AttributeException
	{	
		DataSetsGroup dataGroup = getDataSetsGroup();
		
		String dateTimeStr = new SimpleDateFormat("").format(new Date());

		// style 1 = bold
		graphics.setFont(new Font("Arial", 1, 32));
		graphics.setColor(new Color(255,255,255));
		graphics.drawString(dateTimeStr, _size.width/2 - graphics.stringWidth(dateTimeStr)/2, _size.height/2 - 40);

		// this class only needs the date of the last bar
		Chartable lastBar = dataGroup.getVisibleDataSets()[0].getLastBar();
		
		dateTimeStr = new SimpleDateFormat("").format(lastBar.getDate());
		graphics.drawString(dateTimeStr, _size.width/2 - graphics.stringWidth(dateTimeStr)/2, _size.height/2 + 40);
	}
}
