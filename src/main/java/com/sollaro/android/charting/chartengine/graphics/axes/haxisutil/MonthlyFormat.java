/*
 * Supplies the label patterns for monthly scales, with attribute overrides and a lower-pattern
 * default that depends on the one-label-scale flag.
 */
package com.sollaro.android.charting.chartengine.graphics.axes.haxisutil;

import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public class MonthlyFormat extends HorizontalAxisFormat {

	public MonthlyFormat(boolean oneLabelScale, Attributes attribs) {
		super(oneLabelScale, attribs);
	}

	@Override
	public String getUpperFormat() {
		return _attribs.getString("DefaultMonthlyUpperFormat", "MMM");
	}

	@Override
	public String getLowerFormat() {
		if (_attribs.containsKey("DefaultMonthlyLowerFormat"))
			return _attribs.getString("DefaultMonthlyLowerFormat", "yyyy");
		else
			return _isOneLabelScale ? "MMM'('yy')'" : "yyyy";
	}

	@Override
	public String getStartingLowerFormat() {
		// The fallback is the computed lower pattern, so without its own attribute the starting
		// label follows any lower-format override or flag-based choice.
		return _attribs.getString("DefaultMonthlyStartingLowerFormat", getLowerFormat());
	}

	@Override
	public String getReferentFormat() {
		return "yyyy";
	}
}
