/*
 * Carries one label's text together with the index and x coordinate of the grid line it belongs
 * to, for the LabelInfo-based drawer methods.
 */
package com.sollaro.android.charting.chartengine.graphics.axes.haxisutil;

public class LabelInfo {
	private String _labelString;
	private int _gridIndex;
	private int _gridXCoord;

	public LabelInfo(String labelString, int gridIndex, int gridXCoord) {
		_labelString = labelString;
		_gridIndex = gridIndex;
		_gridXCoord = gridXCoord;
	}

	public String getString() {
		return _labelString;
	}

	public int getIndex() {
		return _gridIndex;
	}

	public int getXCoord() {
		return _gridXCoord;
	}
}
