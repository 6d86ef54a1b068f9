/*
 * Holds one number pattern for axis labels, falling back to "0.####" when given null.
 */
package com.sollaro.android.charting.chartengine.graphics.util;

public class ChartLabelFormat implements LabelFormat {
	private String _format;

	public ChartLabelFormat(String format) {
		if (format == null)
			_format = "0.####";
		else
			_format = format;

	}

	public String getFormat() {
		return _format;
	}

	/**
	 * No million or thousand suffix is added to these labels.
	 */
	public String getMillionFormat() {
		return "";
	}

	public String getThousandFormat() {
		return "";
	}
}
