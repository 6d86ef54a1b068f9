/*
 * Produces one curve whose values are the rough true range vector built by IndicatorUtil from the
 * data set, labelled with the namefortitle attribute or, when that is empty, a fixed short label.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

/**
 * The price range over a number of days.
 */
public class TrueRange extends NoParamSingleLineCurve
{
	// Constructors -------------------------------------------------------------------------//
	public TrueRange(Attributes attribs) throws AttributeException
	{
		super(attribs);
	}

	// Public methods -----------------------------------------------------------------------//

	public void calculate() throws IndicatorException
	{
		_values = IndicatorUtil.calculateRoughTrueRangeVector(_dataSet);
	}

	// Protected methods --------------------------------------------------------------------//
	protected String getDescription()
	{
		String title = _attribs.getString("namefortitle", "");

		// A missing attribute returns the empty default, so an absent title and an empty one both
		// fall back to the fixed label.
		if (title.equals(""))
			title = "TRUER";

		return title;
	}
}
