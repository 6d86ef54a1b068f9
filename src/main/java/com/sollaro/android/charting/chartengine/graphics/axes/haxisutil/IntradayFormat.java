/*
 * Supplies the label patterns for intraday scales, and the defaults for the lower and starting
 * patterns depend on the one-label-scale flag.
 */
package com.sollaro.android.charting.chartengine.graphics.axes.haxisutil;

import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public class IntradayFormat extends HorizontalAxisFormat {

	public IntradayFormat(boolean oneLabelScale, Attributes attribs) {
		super(oneLabelScale, attribs);
	}

	@Override
	public String getUpperFormat() {
		return _attribs.getString("DefaultIntradayUpperFormat", "HH:mm");
	}

	@Override
	public String getLowerFormat() {
		// The key is checked first so that the default can depend on _isOneLabelScale, which a
		// single fallback argument to getString cannot express.
		if (_attribs.containsKey("DefaultIntradayLowerFormat"))
			return _attribs.getString("DefaultIntradayLowerFormat", "dd MMM");
		else
			return _isOneLabelScale ? "EEE" : "dd MMM";
	}

	@Override
	public String getStartingLowerFormat() {
		if (_attribs.containsKey("DefaultIntradayStartingLowerFormat"))
			return _attribs.getString("DefaultIntradayStartingLowerFormat", "dd MMM'('yy')'");
		else
			return _isOneLabelScale ? "EEE" : "dd MMM'('yy')'";
	}

	@Override
	public String getReferentFormat() {
		// This pattern is fixed regardless of attributes.
		return "ddMMyyyy";
	}
}
