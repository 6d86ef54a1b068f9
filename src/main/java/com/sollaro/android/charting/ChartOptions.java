/*
 * Option keys accepted by setOption on the charting views, each paired with an expected value
 * type. The views compare against string literals equal to these values using case-sensitive
 * equals, so changing a value here means the option no longer matches and is silently ignored.
 * Flag keys expect a Boolean, size and tool keys an Integer, ratio and font size a Float, and most
 * colour, symbol, range and style keys a String.
 */
package com.sollaro.android.charting;

public class ChartOptions {
   public static final String WIDE_VERTICAL_AXIS = "wide_vertical_axis";
   public static final String SHOW_VERTICAL_AXIS = "SHOW_VERTICAL_AXIS";
   public static final String SMALL_FONTS = "small_fonts";
   public static final String FONT_SIZE = "font_size";
   public static final String CHART_STYLE = "chart_style";
   public static final String BACK_COLOR = "back_color";
   public static final String LINE_COLOR = "LINE_COLOR";
   public static final String LABELS_COLOR = "LABELS_COLOR";
   public static final String AXIS_COLOR = "AXIS_COLOR";
   public static final String EQUAL_COLOR = "EQUAL_COLOR";
   public static final String RISING_COLOR = "RISING_COLOR";
   public static final String FALLING_COLOR = "FALLING_COLOR";
   public static final String MOUNTAIN_TOP_COLOR = "MOUNTAIN_TOP_COLOR";
   public static final String MOUNTAIN_BOTTOM_COLOR = "MOUNTAIN_BOTTOM_COLOR";
   /**
    * The three scale keys act only when given true; false is ignored rather than undoing an
    * earlier scale.
    */
   public static final String LOG_SCALE = "LOG_SCALE";
   public static final String LINEAR_SCALE = "LINEAR_SCALE";
   public static final String RELATIVE_SCALE = "RELATIVE_SCALE";
   public static final String X_AXIS_VISIBLE = "x_axis_visible";
   public static final String SYMBOL = "symbol";
   public static final String SYMBOL_NAME = "symbol_name";
   public static final String DATE_RANGE = "date_range";
   public static final String USE_CACHED_DATA = "use_cached_data";
   public static final String CHART_HEIGHT = "CHART_HEIGHT";
   public static final String CHART_WIDTH = "CHART_WIDTH";
   public static final String CHART_RATIO = "CHART_RATIO";
   public static final String SHOW_HORIZONTAL_GRID = "SHOW_HORIZONTAL_GRID";
   public static final String SHOW_VERTICAL_GRID = "SHOW_VERTICAL_GRID";
   public static final String SHOW_GRID = "SHOW_GRID";
   public static final String SHOW_VOLUME = "SHOW_VOLUME";
   /**
    * Takes a java.util.Locale and is handled by ChartingView rather than the finance view.
    */
   public static final String LOCALE = "locale";
   public static final String DATA_PROVIDER = "data_provider";
   /**
    * Takes one of the Integer tool constants on ChartingView, such as ZOOM_TOOL.
    */
   public static final String CHART_TOOL = "chart_tool";
   public static final String CHART_STYLE_MANAGER = "chart_style_manager";
   public static final String TOOLS_HOLDER = "TOOLS_HOLDER";
   public static final String PROGRESS_BAR_HOLDER = "progress_bar_holder";
}
