/*
 * Supplies the label patterns for daily scales, and each one can be overridden by its own
 * attribute key.
 */
package com.sollaro.android.charting.chartengine.graphics.axes.haxisutil;

import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public class DailyFormat extends HorizontalAxisFormat {

	public DailyFormat(boolean oneLabelScale, Attributes attribs) {
		super(oneLabelScale, attribs);
	}

	@Override
	public String getUpperFormat() {
		return _attribs.getString("DefaultDailyUpperFormat", "dd");
	}

	@Override
	public String getLowerFormat() {
		return _attribs.getString("DefaultDailyLowerFormat", "MMM");
	}

	@Override
	public String getStartingLowerFormat() {
		return _attribs.getString("DefaultDailyStartingLowerFormat", "MMM'('yy')'");
	}

	@Override
	public String getReferentFormat() {
		// The referent pattern is fixed and ignores attributes, unlike the other three patterns.
		return "MM";
	}
}
