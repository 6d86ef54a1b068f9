/*
 * Defines the volume rule for the positive volume index (a bar qualifies only when its volume is
 * strictly above the previous bar's) and the title, which falls back to "PVI".
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public class PositiveVolumeIndex extends VolumeIndex
{
	PositiveVolumeIndex(Attributes attributes) throws AttributeException
	{
		super(attributes);
	}
	
	protected boolean conditionMet(int index)
	{
		// value type 4: volume
		double volumeCurrent = _dataSet.getValueForTypeAt(index,4);
		double volumePrevious = _dataSet.getValueForTypeAt(index - 1,4);
		// Needs index >= 1; equal volumes do not count.
		return volumeCurrent > volumePrevious;
	}
	
	protected String getDescription()
	{
		String title = _attribs.getString("namefortitle", "");

		if(title.equals("")) title = "PVI";

		return title;
	}
}
