/*
 * Holds one lazily created table that maps color names to Color values for the charting engine.
 * The private constructor fills the table through setDefaultColors, and resetDefaultColors refills
 * it. getColor looks a name up and answers NOT_INITIALIZED_COLOR for names the table lacks, so it
 * never returns null for a non-null name. The three static color-derivation helpers do not use the
 * table.
 */
package com.sollaro.android.charting.chartengine.util;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;

import java.util.Hashtable;

public class DefaultColors {

	/**
	 * Fallback returned by getColor for unknown names. It is a single shared instance, so callers
	 * can detect a missing entry by reference comparison.
	 */
	public static final Color NOT_INITIALIZED_COLOR = new Color(200,100,0);
	/**
	 * Because this is a Hashtable, passing a null colorName to getColor throws
	 * NullPointerException instead of returning the fallback. Lookups are exact and
	 * case-sensitive.
	 */
	private final Hashtable<String, Color> _colorsTable = new Hashtable<String, Color>();
	/**
	 * Set on the first getInstance call and reused by every later call.
	 */
	private static DefaultColors instance;

	private DefaultColors() {
		setDefaultColors();
	}

	/**
	 * The first call builds the instance, which fills the table in the constructor; later calls
	 * return that same object.
	 */
	public static DefaultColors getInstance() {
		if(instance == null)
			instance = new DefaultColors();
		return instance;
	}

	/**
	 * Puts every default again, replacing the value under each default key with a newly
	 * constructed Color. Changes made to Color objects handed out earlier therefore stop affecting
	 * new lookups.
	 */
	public void resetDefaultColors() {
		setDefaultColors();
	}

	/**
	 * Get color with specified color name.
	 * @param colorName
	 * @return
	 */
	public Color getColor(String colorName) {
		// A name absent from the table yields null here, which the branch below turns into the
		// fallback color.
		Object aColor = _colorsTable.get(colorName);
		if (aColor == null) {
			return NOT_INITIALIZED_COLOR ;
		} else {
			return (Color)aColor;
		}
	}

	/**
	 * Set default colors for charting.
	 */
	private void setDefaultColors() {

		// Fill colors for the chart, indicator and volume panes, each with its own AREA and BACK
		// key, even where the values coincide.
		_colorsTable.put("CHART_AREA_COLOR", new Color(240, 240, 240));
		_colorsTable.put("CHART_BACK_COLOR", new Color(255, 255, 225));
		_colorsTable.put("INDICATOR_AREA_COLOR", new Color(240, 240, 240));
		_colorsTable.put("INDICATOR_BACK_COLOR", new Color(240, 240, 240));
		_colorsTable.put("VOLUME_AREA_COLOR", new Color(240, 240, 240));
		_colorsTable.put("VOLUME_BACK_COLOR", new Color(240, 240, 240));

	// TODO Check what this is...
		_colorsTable.put("BACK_COLOR", new Color(240, 240, 240));

		// Grid colors, followed by price-line colors; the line and mountain styles use the same
		// RGB under separate keys, so each can be changed alone.
		_colorsTable.put("GRID_COLOR", new Color(210, 216, 236));
		_colorsTable.put("SECOND_GRID_COLOR", new Color(223, 227, 242));
		_colorsTable.put("LINE_CHART_COLOR", new Color(7, 116, 156));
		_colorsTable.put("MOUNTAIN_CHART_COLOR", new Color(7, 116, 156));
		// Candle colors chosen by whether the close rose, fell or stayed equal; the three-way
		// split means callers need a key for the equal case too.
		_colorsTable.put("RISING_CLOSE_CANDLE_COLOR", new Color(1, 126, 86));
		_colorsTable.put("FALLING_CLOSE_CANDLE_COLOR", new Color(206, 19, 75));
		_colorsTable.put("EQUAL_CLOSE_CANDLE_COLOR", new Color(75, 19, 206));
		_colorsTable.put("COMPARISON_COLOR", new Color(68, 58, 105));
		// Axis lines and scale labels; the lower and upper X scales have separate keys with
		// different values.
		_colorsTable.put("X_AXIS_COLOR", new Color(25, 25, 25));
		_colorsTable.put("Y_AXIS_COLOR", new Color(25, 25, 25));
		_colorsTable.put("Y_SCALE_VALUES_COLOR", new Color(70, 70, 70));
		_colorsTable.put("LOWER_X_SCALE_VALUES_COLOR", new Color(71,50,190));
		_colorsTable.put("UPPER_X_SCALE_VALUES_COLOR", new Color(70, 70, 70));
		// Colors for the data-info readout, split into rise and fall entries plus date and volume
		// entries.
		_colorsTable.put("DATA_INFO_GROW_UP_COLOR", new Color(1, 101, 68));
		_colorsTable.put("DATA_INFO_FALL_DOWN_COLOR", new Color(206, 19, 75));
		_colorsTable.put("DATA_INFO_DATE_COLOR", new Color(240, 240, 240));
		_colorsTable.put("DATA_INFO_VOLUME_COLOR", new Color(240, 240, 240));
		// Zoom colors: the from and to labels share a value, and separate keys exist for the XOR
		// drawing and the zoom area.
		_colorsTable.put("ZOOM_FROM_STRING_COLOR", new Color(111, 130, 196));
		_colorsTable.put("ZOOM_TO_STRING_COLOR", new Color(111, 130, 196));
		_colorsTable.put("ZOOM_XOR_COLOR", new Color(215, 215, 65));
		_colorsTable.put("ZOOM_COLOR", new Color(255, 255, 100));
		// Volume colors. The up, down and equal candle entries repeat the RGB values of the
		// matching price candle entries as independent objects.
		_colorsTable.put("VOLUME_LINE_COLOR", new Color(166, 83, 0));
		_colorsTable.put("VOLUME_MOUNTAIN_COLOR", new Color(166, 83, 0));
		_colorsTable.put("UP_VOLUME_CANDLE_COLOR", new Color(1, 126, 86));
		_colorsTable.put("DOWN_VOLUME_CANDLE_COLOR", new Color(206, 19, 75));
		_colorsTable.put("EQUAL_VOLUME_CANDLE_COLOR", new Color(75, 19, 206));
		// ADX_COLOR is a different key from the "ADX" entry further down and holds a different
		// value, since lookups are exact.
		_colorsTable.put("ADX_COLOR", new Color(81, 81, 81));
		_colorsTable.put("TREND_LINE_COLOR", new Color(0, 0, 0));
		_colorsTable.put("TREND_LINE_XOR_COLOR", new Color(255, 255, 255));
		_colorsTable.put("TEXT_COLOR", new Color(0, 0, 0));
		_colorsTable.put("BUY_SIGNAL_COLOR", new Color(0,0,128));
		_colorsTable.put("SELL_SIGNAL_COLOR", new Color(255,0,0));


		// These entries store shared Color constants rather than new objects, so several keys map
		// to the same instance.
		_colorsTable.put("MIN_LABEL_COLOR", Color.BLACK);
		_colorsTable.put("MAX_LABEL_COLOR", Color.BLACK);


		_colorsTable.put("CANDLE_TRANSPARENT_COLOR", Color.WHITE);
		_colorsTable.put("ZEIGER_COLOR", new Color(224,224,224));
		_colorsTable.put("ZEIGER_BORDER_COLOR", new Color(64, 64, 64));
		_colorsTable.put("BARS_ZERO_AXIS_COLOR", Color.BLACK);

		_colorsTable.put("CALLOUT_BACKGROUND", Color.BLACK);
		_colorsTable.put("CALLOUT_FOREGROUND", Color.WHITE);


		_colorsTable.put("SHADOW_LINE_COLOR", Color.DARK_GRAY);

		_colorsTable.put("LEGEND_TEXT_COLOR", Color.BLACK);

		_colorsTable.put("RING_INNER_COLOR", Color.WHITE);


		// Entries from here on are keyed by bare indicator codes rather than *_COLOR names;
		// callers must pass the code exactly as written.
		_colorsTable.put("WPERCR",        new Color(121,12,0));    //red
		_colorsTable.put("WAD",           new Color(145,32,98));  //pink
		_colorsTable.put("MOVW",          new Color(30,30,30));    //black
		_colorsTable.put("MOV3",          new Color(3,75,163));   //dark blue
		// Numbered shades for MOV3; MOV3_1 repeats the RGB of MOV3, and MOV3_2 and MOV3_3 step
		// each channel up by 50. In MOV3_3 the blue channel stops at 255 rather than reaching 263.
		_colorsTable.put("MOV3_1",        new Color(3,75,163));     //dark blue
		_colorsTable.put("MOV3_2",        new Color(53,125,213)); //medium blue
		_colorsTable.put("MOV3_3",        new Color(103,175,255)); //light blue
		_colorsTable.put("MOV",           new Color(3,75,163));
		// Two-line indicators use FIRST and SECOND suffixes, or a base code plus a SECOND key, to
		// separate their lines.
		_colorsTable.put("S_SLOW_SECOND_COLOR",  new Color(255,0,0));
		_colorsTable.put("S_SLOW_FIRST_COLOR",   new Color(0,255,255));
		_colorsTable.put("STOFAST",       new Color(193,62,101));
		_colorsTable.put("STOFAST_SECOND_COLOR", new Color(62,62,193));
		_colorsTable.put("SD",            new Color(128,0,128));
		_colorsTable.put("RSL",           new Color(150,12,189));
		_colorsTable.put("RSI",           new Color(0,0,255));    //blue
		_colorsTable.put("OVERSOLD",      new Color(0,150,0));    //green
		_colorsTable.put("OVERBOUGHT",    new Color(150,0,0));    //red
		_colorsTable.put("MOVR",          new Color(235,0,100));
		_colorsTable.put("ROC",           new Color(12,12,25));
		_colorsTable.put("PCB",           new Color(173,35,255));
		_colorsTable.put("PC",            new Color(173,35,255));
		_colorsTable.put("PVI",           new Color(0,159,159));
		_colorsTable.put("OBV",           new Color(15,155,128));
		_colorsTable.put("NVI",           new Color(240,15,122));
		_colorsTable.put("MFI",           new Color(255,0,255));  //pink
		_colorsTable.put("MOM",           new Color(0,0,255));  //blue
		// MACD has three keys, one for each of its two lines and one for the histogram.
		_colorsTable.put("MACD_FIRST_COLOR",     new Color(255,0,0));
		_colorsTable.put("MACD_SECOND_COLOR",    new Color(0,0,255));  //blue
		_colorsTable.put("MACD_HISTOGRAM_COLOR", new Color(170,170,170));
		_colorsTable.put("LL",            new Color(167,41,10));  //red
		_colorsTable.put("HH",            new Color(1,109,118));
		_colorsTable.put("FL",            new Color(173,35,255));
		_colorsTable.put("FL_CENTER",    new Color(169,213,35));
		_colorsTable.put("MOVE",          new Color(211,12,182));  //pink
		_colorsTable.put("ENV",           new Color(255,111,23));
		_colorsTable.put("DRAWDOWN",      Color.DARK_GRAY);
		_colorsTable.put("DMS",		   new Color(222,67,1));
		_colorsTable.put("DMI",		   new Color(222,67,1));
		_colorsTable.put("CCI",		   Color.DARK_GRAY);
		_colorsTable.put("BOLL",		   new Color(255,0,82));
		_colorsTable.put("BOLL_MIDDLE",   new Color(164,100,82));
		_colorsTable.put("ATR",		   new Color(125,15,125));
		_colorsTable.put("ADX",		   new Color(125,125,125));
		_colorsTable.put("PSAR",		   new Color(64,128,128));
		_colorsTable.put("IKH_TENKAN_SEN",new Color(254,78,23));
		_colorsTable.put("IKH_KIJUN_SEN", new Color(23,153,254));
		// The two Senkou span entries use transparent constants, unlike the other entries in this
		// table.
		_colorsTable.put("IKH_SENKOU_SPAN_A",Color.DARK_GRAY_TRANSPARENT);
		_colorsTable.put("IKH_SENKOU_SPAN_B",Color.GRAY_TRANSPARENT);
		_colorsTable.put("IKH_CHIKOU_SPAN", new Color(43,168,43));
		_colorsTable.put("VOL", new Color(255,150,50));
		_colorsTable.put("TRIX", new Color(128,0,64));
	}


	/**
	 * Not implemented; always returns <code>null</code>.
	 */
	public static Color getDarkerColor(Color color, float percentage) {
        return null;
	}


	/**
	 * Not implemented; always returns <code>null</code>.
	 */
	public static Color getBrighterColor(Color color, float percentage) {
        return null;
	}


	/**
	 * Not implemented; always returns <code>null</code>.
	 */
	public static Color getScaledColor(Color firstColor, Color secondColor, float percentage) {
        return null;
	}



}
