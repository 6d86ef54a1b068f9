package com.sollaro.android.charting.chartengine.graphics.util;

/**
 * Encapsulates single format string.
 *
 */
public abstract class FormatTemplate {

	/** value the condition compares against */
	protected double _referentValue;
	/** format string */
	private String _format;

	public FormatTemplate(double referentValue, String format) {
		this._referentValue = referentValue;
		this._format = format;
	}

	/**
	 * Used by condition-free templates; _referentValue keeps its default 0.0.
	 */
	public FormatTemplate(String format) {
		this._format = format;
	}

	/**
	 * Returns format string.
	 *
	 * @return format string
	 */
	public String getFormat() {
		return _format;
	}

	/**
	 * Gets referent value.
	 *
	 * @return referent value
	 */
	public double getReferentValue() {
		return _referentValue;
	}

	/**
	 * Decide whether the value fulfills condition.
	 */
	public abstract boolean isConditionFulfilled(double value);
}
