/*
 * Any exception inside these methods is swallowed, including the NullPointerException raised while
 * InteractiveChartingLayout.chartingLayoutContext is still null. When that happens the getters
 * return the caller's default and the savers store nothing. Callers therefore cannot tell a stored
 * value from a fallback, or a saved value from a failed save.
 */
package com.sollaro.android.charting.chartingstudies;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollaro.android.charting.interactivelandscapechart.InteractiveChartingLayout;

/**
 * Reads and writes indicator parameters in the "SollaRo" private preferences file, through the
 * static context held by InteractiveChartingLayout.
 */
public class IndicatorDefaultParametersUtil {

	private static final String preferencesName = "SollaRo";

	/**
	 * Returns defaultValue when the key is absent, and also when getInt throws because the key
	 * holds a non-int value.
	 */
	public static int getIndicatorIntParameter(String parameterName, int defaultValue){
		try{
			SharedPreferences preferences = InteractiveChartingLayout.chartingLayoutContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			return preferences.getInt(parameterName, defaultValue);
		}
		catch(Exception e){}
		return defaultValue;
	}

	public static float getIndicatorFloatParameter(String parameterName, float defaultValue){
		try{
			SharedPreferences preferences = InteractiveChartingLayout.chartingLayoutContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			return preferences.getFloat(parameterName, defaultValue);
		}
		catch(Exception e){}
		return defaultValue;
	}

	/**
	 * Each commit writes synchronously on the calling thread, so a save performs two writes.
	 * Failures are silent.
	 */
	public static void saveIndicatorIntParameter(String parameterName, int value){
		try{
			SharedPreferences preferences = InteractiveChartingLayout.chartingLayoutContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove(parameterName).commit(); //just to make sure it's not present
			editor.putInt(parameterName, value).commit();
		}
		catch(Exception e){}
	}

	/**
	 * Same two-commit sequence as the int saver. A key saved here must later be read with
	 * getIndicatorFloatParameter, because the int getter would throw on it and fall back to its
	 * default.
	 */
	public static void saveIndicatorFloatParameter(String parameterName, float value){
		try{
			SharedPreferences preferences = InteractiveChartingLayout.chartingLayoutContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove(parameterName).commit(); //just to make sure it's not present
			editor.putFloat(parameterName, value).commit();
		}
		catch(Exception e){}
	}	

}
