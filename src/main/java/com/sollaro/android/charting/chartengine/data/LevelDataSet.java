/*
 * Describes a horizontal level drawn in fixed style 11. Its min, max and scale type are pushed in
 * through setters and read back through MinMaxProvider. Depth and output come from the separate
 * level attributes, and every per-bar value and highlight option is switched off.
 */
package com.sollaro.android.charting.chartengine.data;

import com.sollaro.android.charting.chartengine.graphics.util.MinMaxProvider;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public class LevelDataSet extends VisibleDataSet implements Cloneable, MinMaxProvider {
	private double _min;
	private double _max;
	private int _typeOfVerticalScale;
	private Attributes _levelAttribs;

	/**
	 * The level attributes drive zDepth and output; dataSetAtribs and source go to the base data
	 * set.
	 */
	public LevelDataSet(final Attributes levelAttribs, final Attributes dataSetAtribs, final DataSource source) {
		super(dataSetAtribs, source);
		_style = 11;
		_levelAttribs = levelAttribs;
	}

	public Attributes getLevelAttributes() {
		return _levelAttribs;
	}

	public void setTypeOfverticalScale(final int typeOfVerticalScale) {
		_typeOfVerticalScale = typeOfVerticalScale;
	}

	public void setMin(final double min) {
		_min = min;
	}

	public void setMax(final double max) {
		_max = max;
	}

	@Override
	public int getZDepth() {
		// A level without a zDepth attribute gets depth 99.
		return _levelAttribs.getInt("zDepth", 99);
	}

	@Override
	public double getMin() {
		return _min;
	}

	@Override
	public double getMax() {
		return _max;
	}

	@Override
	public int getTypeOfVerticalScale() {
		return _typeOfVerticalScale;
	}

	@Override
	public boolean goesToOutput() {
		// The presence of the key alone enables output; its value is the description, and an empty
		// string is returned when it is absent.
		return _levelAttribs.containsKey("output");
	}

	@Override
	public String getOutputDescription() {
		return _levelAttribs.getString("output", "");
	}

	@Override
	public boolean getDisplayValueOfEachBar() {
		return false;
	}

	@Override
	public boolean getDrawLinesFromBarToTheBottom() {
		return false;
	}

	@Override
	public boolean getHighlightBarPoints() {
		return false;
	}

	@Override
	public boolean getHighlightFirstBar() {
		return false;
	}

	@Override
	public boolean getHighlightLastBar() {
		return false;
	}
	
	@Override
	public boolean getHighlightMaxBar() {
		return false;
	}
	
	@Override
	public boolean getHighlightMinBar() {
		return false;
	}

	@Override
	public boolean isTrueVisibleDataSet() {
		return false;
	}

}
