/*
 * Holds the number pattern, which defaults to "0.##" for null, and the million and thousand suffix
 * texts.
 */
package com.sollaro.android.charting.chartengine.graphics.util;

/**
 * Label format for volume values, with suffixes for millions and thousands.
 */
public class VolumeLabelFormat implements LabelFormat {
	private String _format;
	private String _millionFormat;
	private String _thousandFormat;

	public VolumeLabelFormat(String format, String millionFormat, String thousandFormat) {
		if (format == null) {
			_format = "0.##";
		} else {
			_format = format;
		}
		_millionFormat = millionFormat;
		_thousandFormat = thousandFormat;
	}

	public String getFormat() {
		return _format;
	}

	public String getMillionFormat() {
		// "/" means no suffix. Any other text is returned with a leading space, so "M" becomes "
		// M".
		if (_millionFormat.equals("/")) {
			{
				return "";
			}
		}
		return " " + _millionFormat;
	}

	public String getThousandFormat() {
		if (_thousandFormat.equals("/")) {
			{
				return "";
			}
		}
		return " " + _thousandFormat;
	}
}
