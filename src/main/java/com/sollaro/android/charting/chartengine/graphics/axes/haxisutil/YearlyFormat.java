/*
 * Supplies the label patterns for yearly scales, and mirrors the monthly rules with their own
 * attribute keys and the same built-in defaults.
 */
package com.sollaro.android.charting.chartengine.graphics.axes.haxisutil;

import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public class YearlyFormat extends HorizontalAxisFormat {

	public YearlyFormat(boolean oneLabelScale, Attributes attribs) {
		super(oneLabelScale, attribs);
	}

	@Override
	public String getUpperFormat() {
		return _attribs.getString("DefaultYearlyUpperFormat", "MMM");
	}

	@Override
	public String getLowerFormat() {
		// The key is checked first so that the default can vary with _isOneLabelScale.
		if (_attribs.containsKey("DefaultYearlyLowerFormat"))
			return _attribs.getString("DefaultYearlyLowerFormat", "yyyy");
		else
			return _isOneLabelScale ? "MMM'('yy')'" : "yyyy";
	}

	@Override
	public String getStartingLowerFormat() {
		// Falls back to getLowerFormat, so the starting label matches the other lower labels
		// unless its own key is set.
		return _attribs.getString("DefaultYearlyStartingLowerFormat", getLowerFormat());
	}

	@Override
	public String getReferentFormat() {
		return "yyyy";
	}
}
