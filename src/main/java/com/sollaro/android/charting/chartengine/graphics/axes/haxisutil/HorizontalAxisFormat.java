/*
 * Defines the four label patterns each scale type must supply, and holds the attributes that
 * subclasses read their overrides from.
 */
package com.sollaro.android.charting.chartengine.graphics.axes.haxisutil;

import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public abstract class HorizontalAxisFormat {
	/**
	 * Subclasses use this to pick a different built-in default pattern when no attribute is set.
	 */
	protected boolean _isOneLabelScale;
	protected Attributes _attribs;

	public HorizontalAxisFormat(boolean oneLabelScale, Attributes attribs) {
		_isOneLabelScale = oneLabelScale;
		_attribs = attribs;
	}

	public abstract String getUpperFormat();
	public abstract String getLowerFormat();
	public abstract String getStartingLowerFormat();
	public abstract String getReferentFormat();
}
