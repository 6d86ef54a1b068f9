package com.sollaro.android.charting.chartengine.graphics.util;

/**
 * Provides methods which label format should be used.
 */
public interface LabelFormat {
	public String getFormat();

	/**
	 * An empty string means no suffix is added.
	 */
	public String getMillionFormat();

	public String getThousandFormat();

}
