/*
 * Binds a BarPointConverter to one data set and a fixed width and height, so callers convert
 * between pixels and dates or values with a single argument. Values cross as float: Y-to-value
 * narrows the converter's double, and value-to-Y widens the float back.
 */
package com.sollaro.android.charting.chartengine.graphics.converters;

import com.sollaro.android.charting.chartengine.data.VisibleDataSet;

import java.util.Date;

public class BarPointConverterWrapper {
	/**
	 * No method changes these fields, so after a resize a new wrapper is needed to match the new
	 * size.
	 */
	private BarPointConverter barPointConverter;
	private VisibleDataSet dataSet;
	private int width;
	private int height;
	
	public BarPointConverterWrapper(BarPointConverter converter, VisibleDataSet dataSet, int width, int height){
		this.barPointConverter = converter;
		this.dataSet = dataSet;
		this.width = width;
		this.height = height;
	}
	
	public Date convertXCoordToDate(int xCoord) {
		return barPointConverter.convertXCoordToDate(dataSet, width, xCoord);
	}
	
	public float convertYCoordToValue(int yCoord) {
		return (float) barPointConverter.convertYCoordToValue(dataSet, height, yCoord);
	}
	
	public int convertDateToXCoord(Date date) {
		return barPointConverter.convertDateToXCoord(dataSet, width, date);
	}
	
	public int convertValueToYCoord(float value) {
		return barPointConverter.convertValueToYCoord(dataSet, height, value);
	}

}
