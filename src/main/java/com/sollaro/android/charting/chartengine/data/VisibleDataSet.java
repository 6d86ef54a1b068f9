/*
 * Wraps a data source's bar vector with chart settings read from an Attributes map, and keeps a
 * visible window of absolute bar indices (_startBarIndex to _endBarIndex, inclusive) over that
 * vector. The constructor copies the source data, resets the window, reads the settings, and
 * resets the window again, because the settings may swap the vector for single-value bars.
 * Minimum, maximum and their indices are computed lazily by calcExtremes over the visible window
 * and cached behind _extremesCalculated, and every method that moves the window or changes bars
 * clears that flag. Relative changes are measured against a base taken from the "zeropercentvalue"
 * attribute or from the first non-zero close. Live quotes either update the last bar or append a
 * new one, depending on the period type.
 */
package com.sollaro.android.charting.chartengine.data;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.graphics.util.MinMaxProvider;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.util.DefaultColors;
import com.sollaro.android.charting.chartengine.util.KeyWords;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * getMin, getMax and getTypeOfVerticalScale serve the MinMaxProvider side, and clone delegates
 * straight to super.clone().
 */
public class VisibleDataSet extends DataSource implements Cloneable, MinMaxProvider {
    
  /**
   * Style codes, matched by position to the keywords in CHART_TYPES and returned by getStyle.
   */
  public static final int LINE_CHART = 0;
  public static final int BAR_CHART = 1;
  public static final int CANDLE_CHART = 2;
  public static final int MOUNTAIN_CHART = 3;
  public static final int STRAW_CHART = 4;
  public static final int STRIP_CHART = 5;
  public static final int PLAIN_STRIP_CHART = 6;
  public static final int RECOMMENDATION_VALUES_CHART = 7;
  public static final int RECOMMENDATION_BUY_SELL_CHART = 8;
  public static final int HLC_BAR_CHART = 9;
  public static final int DOT_CHART = 10;
  public static final int LEVEL = 11;
  public static final int ICHIMOKU_CLOUD_A = 12;
  public static final int ICHIMOKU_CLOUD_B = 13;
  public static final int MOUNTAIN_DIFFERENCE_CHART = 14;
  public static final int SEPARATE_PERIOD_LINE_CHART = 15;
  public static final int COMBINED_LINE_CHART = 16;

  /**
   * Vertical scale codes, chosen through the "scaleType" attribute via SCALE_TYPES.
   */
  public final static int LINEAR_SCALE = 0;
  public final static int RATE_SCALE = 1;
  public final static int LOG_SCALE = 2;
  public final static int RELATIVE_LOG_SCALE = 3;
  public final static int DEFINED_GRID_SCALE = 4;
  public final static int DEFINED_GRID_RELATIVE_SCALE = 5;
  public final static int DEFINED_GRID_LOG_SCALE = 6;

  /**
   * Only used to decide _barBasedXAxis in isBarBasedXAxis; the codes themselves are not stored.
   */
  public final static int BAR_BASED_X_AXIS = 0;
  public final static int TIME_BASED_X_AXIS = 1;

  /**
   * Results of getCloseOrientation, which compares a bar's close with the previous bar's close.
   */
  public final static int CLOSE_IS_EQUAL = 0;
  public final static int CLOSE_IS_RISING = 1;
  public final static int CLOSE_IS_FALLING = 2;

  /**
   * Default for the "dashSize" attribute, and through it also the default for "gapSize".
   */
  protected final static int DASH_SIZE = 2;

  /**
   * Parallel arrays: the keyword at position n in the first array maps to the code at position n
   * in the second, so both arrays must keep the same order and length.
   */
  public static final KeyWords CHART_TYPES = new KeyWords(
      new String[] {"line", "bar", "candle", "mountain", "straw", "strip", "plainstrip", "recommendationValues",
          "recommendationBuySell", "hlcbar", "dot", "level", "icimoku_cloud_a", "icimoku_cloud_b",
          "mountainDifference", "separateperiodLine", "combinedline"},
      new int[] {LINE_CHART, BAR_CHART, CANDLE_CHART, MOUNTAIN_CHART, STRAW_CHART, STRIP_CHART, PLAIN_STRIP_CHART,
          RECOMMENDATION_VALUES_CHART, RECOMMENDATION_BUY_SELL_CHART, HLC_BAR_CHART, DOT_CHART, LEVEL,
          ICHIMOKU_CLOUD_A, ICHIMOKU_CLOUD_B, MOUNTAIN_DIFFERENCE_CHART, SEPARATE_PERIOD_LINE_CHART,
          COMBINED_LINE_CHART});

  protected static final KeyWords SCALE_TYPES = new KeyWords(
      new String[] {"linear", "relative", "logarithmic", "relativelog", "definedgrid", "definedgridrelative",
          "definedgridlog"},
      new int[] {LINEAR_SCALE, RATE_SCALE, LOG_SCALE, RELATIVE_LOG_SCALE, DEFINED_GRID_SCALE,
          DEFINED_GRID_RELATIVE_SCALE, DEFINED_GRID_LOG_SCALE});

  protected static final KeyWords X_AXIS_TYPE = new KeyWords(
      new String[] {"bars", "time"},
      new int[] {BAR_BASED_X_AXIS, TIME_BASED_X_AXIS});

  /**
   * Set from outside; adjustToIndicatorOffset subtracts it from the indicator offset to find a new
   * start bar and then sets it back to zero.
   */
  private int _barOffset = 0;

  protected Attributes _attribs;
  
  protected int _style = LINE_CHART;
  protected int _scaleType = LINEAR_SCALE;
  
  protected boolean _barBasedXAxis = true;
  
  /**
   * When this is anything other than 6, setVariablesFromAttributes replaces the OHLC vector with
   * single-value bars of this value type.
   */
  protected int _kindOfValue = 6;
  
  /**
   * Extremes of the visible window after widening by the "forcedmin"/"forcedmax" attributes; the
   * indices are absolute vector indices, not visible ones.
   */
  protected double _minValue;
  protected double _maxValue;
  protected int _minIndex;
  protected int _maxIndex;
  /**
   * Raw visible extremes before the forced widening, exposed by getActualMin/getActualMax.
   */
  private double _actualMinValue;
  private double _actualMaxValue;
  
  protected Color _color = Color.BLACK;
  protected String _colorString = "#000000";
  
  /**
   * Cache flag for the six extremes fields; false means the next getter call reruns calcExtremes.
   */
  protected boolean _extremesCalculated = false;
  /**
   * Absolute, inclusive vector indices; visible index i maps to bar i + _startBarIndex.
   */
  private int _startBarIndex;
  private int _endBarIndex;

  protected Color _minColor;
  protected Color _maxColor;

  /**
   * Read from the "adjust" attribute, default true, and consulted by getDateRange and
   * isDateRangeAdjustingRequired.
   */
  private boolean _adjustRequired;
  private boolean _minMaxUseTickExtremes;
  protected boolean _showMinMax;
  protected boolean _drawDashLine;
  protected int _dashSize;
  protected int _gapSize;
  
  protected Color _equalColor;
  protected Color _fallingColor;
  protected Color _risingColor;
  protected String _category;

  protected float _lineWidth;
  protected boolean _antialiasing;
  protected boolean _antialiasingIsDefined;
  
  /**
   * Stays null when "rangeColors" is empty, and keeps its earlier value when parsing it throws.
   */
  private DateRangeColor[] _rangeColors = null;
  
  private VisibleDataSetCoordinates _coordinates = null;
  
  /**
   * Makes adjustToIndicatorOffset act only once until resetOffsetAdjustmentFlag clears it.
   */
  protected boolean _isOffsetAdjusted = false;
  
  protected int _zDepth;

  protected boolean _shouldDrawLastValueCallOut = true;
  protected boolean _drawLinesFromBarToTheBottom;
  protected boolean _highlightBarPoints;
  protected boolean _displayValueOfEachBar;
  protected boolean _highlightFirstBar;
  protected boolean _highlightLastBar;
  protected boolean _highlightMinBar;
  protected boolean _highlightMaxBar;
  protected boolean _manadatoryDisplayZeroPercentGrid;
  protected boolean _barsColorDependsOnOpenClose;
  public boolean isStraigntLine = false;

  
  /**
   * The first resetRange sets the window to all bars so that areAllOHLCSame, called from
   * setVariablesFromAttributes, scans real bars. The second reset is needed because that method
   * may have replaced _dataVector with a new vector of a different length.
   */
  public VisibleDataSet(Attributes attribs, DataSource sourceData) {
    super(sourceData.getDataVector(), sourceData.getPeriod(), sourceData.getSymbolName(), sourceData.getDateRange());
            
    _attribs = attribs;
    resetRange();
    setVariablesFromAttributes();
    
    resetRange();
    _scaleType = _attribs.getKeyWordsCode("scaleType", LINEAR_SCALE, SCALE_TYPES);
  }
  
  
  
  /**
   * Reads every presentation setting from _attribs, in an order that matters: the style switch
   * needs the window already set, and the vector swap happens only after initColors. The visible
   * window is not reset here; the constructor resets it right after this returns.
   */
  public void setVariablesFromAttributes(){
    _category = _attribs.getString("category", "");
    _style = _attribs.getKeyWordsCode("style", LINE_CHART, CHART_TYPES);
    // Bar and candle styles fall back to a line chart only when "AutoSwichToLineChart" is true and
    // every visible bar is flat.
    if ((_style == BAR_CHART) || (_style == CANDLE_CHART)) {
      if (_attribs.getBoolean("AutoSwichToLineChart", false)) {
        if (areAllOHLCSame()) {
          _style = LINE_CHART;
        }
      }
    }
    _lineWidth = (float)_attribs.getDouble("linewidth", 1.);
    _barBasedXAxis = isBarBasedXAxis();
    _kindOfValue = _attribs.getKeyWordsCode("kindOfValue", 6, Chartable.VALUE_TYPES);
    _showMinMax = _attribs.getBoolean("showMinMax", false);
    _minMaxUseTickExtremes = _attribs.getBoolean("minmaxusehighlow", false);
    _zDepth = _attribs.getInt("zdepth", 0);
    
    _drawDashLine = _attribs.getBoolean("DrawDashedLine", false);
    _dashSize = _attribs.getInt("dashSize", DASH_SIZE);
    // Gap defaults to the dash size, which in turn defaults to DASH_SIZE: with no attributes both
    // are 2, and with only dashSize=5 both are 5.
    _gapSize = _attribs.getInt("gapSize", _dashSize);

    _antialiasing = _attribs.getBoolean("antialiasing", false);
    // Separates "antialiasing explicitly false" from "not given"; getAntialiasing alone cannot
    // tell them apart.
    _antialiasingIsDefined = _attribs.containsKey("antialiasing");
    _shouldDrawLastValueCallOut = _attribs.getBoolean("ShouldDrawLastValueCallOut", true);
    
    initColors(_attribs);
    // For any kind other than 6, each OHLC bar is turned into a SingleValueDataBar holding just
    // that value, and any bars that fail are dropped.
    if (_kindOfValue != 6) {
      _dataVector = getDataSetVectorFor(_kindOfValue);
    }
    
    _adjustRequired = _attribs.getBoolean("adjust", true);
    _drawLinesFromBarToTheBottom = _attribs.getBoolean("DrawLinesFromBarToTheBottom", false);
    _highlightBarPoints = _attribs.getBoolean("HighlightBarPoints", false);
    _displayValueOfEachBar = _attribs.getBoolean("DisplayValueOfEachBar", false);
    _highlightFirstBar = _attribs.getBoolean("HighlightFirstBar", false);
    _highlightLastBar = _attribs.getBoolean("HighlightLastBar", false);
    _highlightMinBar = _attribs.getBoolean("HighlightMinBar", false);
    _highlightMaxBar = _attribs.getBoolean("HighlightMaxBar", false);
    _manadatoryDisplayZeroPercentGrid = _attribs.getBoolean("ManadatoryDisplayZeroPercentGrid",false);
    _barsColorDependsOnOpenClose = _attribs.getBoolean("BarsColorDependsOnOpenClose",false);
  }
  
  public boolean barColorsDependsOnOpenClose() {
    return _barsColorDependsOnOpenClose;
  }
  
  /**
   * An empty vector counts as all-same. For each visible bar, values 0 to 3 are compared with
   * value 0, and the first mismatch returns false: a bar 5,5,5,5 passes, while 5,6,5,5 fails.
   */
  public boolean areAllOHLCSame() {
	if (isEmpty()) {
	  return true;
	}
    for (int i = getVisibleStartBarIndex(); i <= getVisibleEndBarIndex(); ++i) {
      Chartable bar = getBarAtIndex(i);
      double openValue = bar.getValue(0);
      double highValue = bar.getValue(1);
      double lowValue = bar.getValue(2);
      double closeValue = bar.getValue(3);
      
      if ((openValue != highValue) || (openValue != lowValue) || (openValue != closeValue)) {
        return false;
      }
    }
    
    return true;
  }
  
  public boolean getDrawLinesFromBarToTheBottom() {
    return _drawLinesFromBarToTheBottom;
  }
  
  public boolean getHighlightBarPoints() {
    return _highlightBarPoints;
  }
  
  public boolean getDisplayValueOfEachBar() {
    return _displayValueOfEachBar;
  }

  public boolean getHighlightFirstBar() {
    return _highlightFirstBar;
  }

  public boolean getHighlightLastBar() {
	  return _highlightLastBar;
  }

  public boolean getHighlightMinBar() {
	  return _highlightMinBar;
  }

  public boolean getHighlightMaxBar() {
	  return _highlightMaxBar;
  }

  public String getCategory() {
    return _category;
  }

  /**
   * An explicit "xaxistype" wins: "bars" gives true and "time" gives false. Without it,
   * "skipEmptyBars" decides, and it defaults to true.
   */
  protected boolean isBarBasedXAxis() {
    boolean isBarBasedXAxis;
    if (_attribs.containsKey("xaxistype")) {
      isBarBasedXAxis = _attribs.getKeyWordsCode("xaxistype", BAR_BASED_X_AXIS, X_AXIS_TYPE) == BAR_BASED_X_AXIS;
    } else {
      isBarBasedXAxis = _attribs.getBoolean("skipEmptyBars", true);
    }
    
    return isBarBasedXAxis;
  }
  
  public Attributes getAttributes() {
    return _attribs;
  }
  
  /**
   * Replacing the vector also resets the window to all bars and clears the cached extremes.
   */
  protected void setDataVector(Vector dataVector) {
    _dataVector = dataVector;
    resetRange();
  }
  
  public boolean shouldDraw() {
    return _attribs.getBoolean("show", true);
  }
  
  public int getStyle() {
    return _style;
  }

  public void setStyle(int style) {
    _style = style;
  }
  
  @Override
  public int getTypeOfVerticalScale() {
    return _scaleType;
  }

  public int getKindOfValue() {
    return _kindOfValue;
  }

  /**
   * Negative starts clamp to 0, so a computed start of -3 becomes 0.
   */
  public void setVisibleStartBarIndex(int startBarIndex) {
    _startBarIndex = (startBarIndex < 0) ? 0 : startBarIndex;
    _extremesCalculated = false;
  }

  public int getVisibleStartBarIndex() {
    return _startBarIndex;
  }

  /**
   * Clamps to the last index, so on an empty vector the end becomes -1 and getNrOfVisibleBars
   * gives 0 when start is 0.
   */
  public void setVisibleEndBarIndex(int endBarIndex) {
    if (endBarIndex > getTotalNrOfBars() - 1) { 
      endBarIndex = getTotalNrOfBars() - 1;
    }
    _endBarIndex = endBarIndex;

    if (_endBarIndex > getTotalNrOfBars() - 1) { 
      _endBarIndex = getTotalNrOfBars() - 1;
    }
    _extremesCalculated = false;
  }

  /**
   * Every read re-clamps the stored end to the last index and writes the clamped value back.
   */
  public int getVisibleEndBarIndex() {
    if (_endBarIndex > getTotalNrOfBars() - 1) { 
      _endBarIndex = getTotalNrOfBars() - 1;
    }
    return _endBarIndex;
  }
  
  /**
   * Converts a visible index to an absolute one: with start 10, visible index 3 reads bar 13.
   */
  public Chartable getBarAtVisibleIndex(int barIndex) {
    barIndex += getVisibleStartBarIndex();
    
    return getBarAtIndex(barIndex);
  }

  /**
   * Scans visible bars in order and returns the visible index of the last bar whose date is not
   * after the given date, stopping at the first later bar. With bars on days 1, 2 and 3, a date on
   * day 2 returns 1, and a date before day 1 or an empty window returns 0.
   */
  public int getBarVisibleIndexAtDate(Date date) {
    int j = 0;
    for (int i = 0; i < getNrOfVisibleBars(); i++) {
      Chartable bar = getBarAtVisibleIndex(i); 
      if (date.before(bar.getDate())) {
        break;
      }
      
      j = i;
    }
    
    return j;
  }
  
  /**
   * Visible index 0 with a start above 0 is compared against the bar just before the window, not
   * treated as the first bar.
   */
  public int getVisibleCloseOrientation(int index) { 
    return getCloseOrientation(index + getVisibleStartBarIndex()); 
  }

  /**
   * Uses the stored fields directly, not the clamping getter.
   */
  public int getNrOfVisibleBars() {
    return _endBarIndex - _startBarIndex + 1;
  }

  /**
   * A quote with the same date as the last non-null bar replaces the element at the end of the
   * vector, keeps the visible range and clears the cached extremes. A new date appends the bar and
   * resets the range to all bars.
   */
  public void addOrUpdateLast(Chartable bar) {    
    if (getLastNotNullBar().getDate().equals(bar.getDate())) {
      _dataVector.set(_dataVector.size() - 1, bar);
      _extremesCalculated = false;
    } else {
      _dataVector.addElement(bar);
      resetRange();
    }
  }
  
  /**
   * A tick is a bar whose open, high, low and close are all the same value, and the price argument
   * fills the volume slot of addNewBar.
   */
  public boolean addNewTick(Date quoteDate, String value, String price) {
    return addNewBar(quoteDate, value, value, value, value, price);
  }
  
  /**
   * Exactly one period branch matches. Calendar periods compare one formatted field of the quote
   * date and the last bar date in the default time zone: year for yearly, month number for
   * monthly, week-of-year for weekly, day-of-month for daily. On a daily series whose last bar is
   * on day 14, a quote on day 15 appends a new bar and a quote on day 14 updates the last bar.
   */
  public boolean addNewBar(Date quoteDate, String openValue, String highValue, String lowValue, String closeValue, String volume) {
    DataBar lastBar = (DataBar)getLastNotNullBar();
    Date lastQuoteDate = lastBar.getDate();

    boolean barAdded = false;
    
        
    SimpleDateFormat dateFormat;
    // yearly period
    if (_period.getType() == Period.YEARLY) {
      dateFormat = new SimpleDateFormat("yyyy");
      if (!dateFormat.format(quoteDate).equals(dateFormat.format(lastQuoteDate))) {
        _dataVector.addElement(new DataBar(quoteDate, openValue, highValue, lowValue, closeValue, volume));
        barAdded = true;
      } else {
        lastBar.updateBar(openValue, highValue, lowValue, closeValue, volume);
      }
    }
    
    // monthly period
    if (_period.getType() == Period.MONTHLY) {
      dateFormat = new SimpleDateFormat("MM");
      
      if (dateFormat.format(quoteDate).equals(dateFormat.format(lastQuoteDate))) {
        lastBar.updateBar(openValue, highValue, lowValue, closeValue, volume);
      } else {
        _dataVector.addElement(new DataBar(quoteDate, openValue, highValue, lowValue, closeValue, volume));
        barAdded = true;
      }
    }
    
    // weekly period
    if (_period.getType() == Period.WEEKLY) {
      dateFormat = new SimpleDateFormat("ww");
      if (dateFormat.format(quoteDate).equals(dateFormat.format(lastQuoteDate))) {
        lastBar.updateBar(openValue, highValue, lowValue, closeValue, volume);
      } else {
        _dataVector.addElement(new DataBar(quoteDate, openValue, highValue, lowValue, closeValue, volume));
        barAdded = true;
      }
    }
    
    // daily period
    if (_period.getType() == Period.DAILY) {
      dateFormat = new SimpleDateFormat("dd");
      if (dateFormat.format(quoteDate).equals(dateFormat.format(lastQuoteDate))) {
        lastBar.updateBar(openValue, highValue, lowValue, closeValue, volume);
      } else {
        _dataVector.addElement(new DataBar(quoteDate, openValue, highValue, lowValue, closeValue, volume));
        barAdded = true;
      }
    }
    
    
    // intraday period, length given in minutes
    if (_period.getType() == Period.INTRADAY) {
      // Appends only when the gap is strictly longer than the period in milliseconds: with a
      // 5-minute period, a gap of 300000 ms updates the last bar and 300001 ms appends.
      if (quoteDate.getTime() - lastQuoteDate.getTime() > _period.getIntradayPeriod() * 60 * 1000) {
        _dataVector.addElement(new DataBar(quoteDate, openValue, highValue, lowValue, closeValue, volume));
        barAdded = true;
      } else {
        lastBar.updateBar(openValue, highValue, lowValue, closeValue, volume);
      }
    }
    
    // Moves the window end forward by one so a newly appended bar comes into view; the setter
    // clamps the end to the new last index.
    if (barAdded) {
      setVisibleEndBarIndex(getVisibleEndBarIndex() + 1);
    }
    
    Chartable lastNotNullBar = getBarAtIndex(getTotalNrOfBars() - 1);
    
    lastNotNullBar.getValue(4);
    // Cleared whether a bar was appended or updated, because either can change the extremes.
    _extremesCalculated = false;
    
    return barAdded; 
  }

  /**
   * Cached maximum-side and minimum-side getters all share one calcExtremes run; the value
   * includes any forcedmin widening.
   */
  @Override
  public double getMin() {
    if (!_extremesCalculated) {
      calcExtremes();
      _extremesCalculated = true;
    }

    return _minValue;
  }

  @Override
  public double getMax() {
    if (!_extremesCalculated) {
      calcExtremes();
      _extremesCalculated = true;
    }

    return _maxValue;
  }

  /**
   * Unlike getMin, this ignores "forcedmin".
   */
  public double getActualMin() {
    if (!_extremesCalculated) {
      calcExtremes();
      _extremesCalculated = true;
    }
    
    return _actualMinValue;
  }
  
  public double getActualMax() {
    if (!_extremesCalculated) {
      calcExtremes();
      _extremesCalculated = true;
    }

    return _actualMaxValue;
  }

  /**
   * Absolute vector index of the first visible displayed bar holding the minimum; subtract the
   * start index to get a visible index.
   */
  public int getMinIndex() {
    if (!_extremesCalculated) {
      calcExtremes();
      _extremesCalculated = true;
    }
    
    return _minIndex;
  }

  public int getMaxIndex() {
    if (!_extremesCalculated) {
      calcExtremes();
      _extremesCalculated = true;
    }
    
    return _maxIndex;
  }
  
  
  /**
   * Returns a fraction, not a percent: with base 50, 55 gives 0.1, and with base -50, -40 gives
   * 0.2 because the base's absolute value is the divisor. A zero base always yields 0.
   */
  public double getRelativeChange(double d) {
    double zeroPercentValue = getZeroPercentValue();
    return (zeroPercentValue != 0) ? (d - zeroPercentValue) / Math.abs(zeroPercentValue) : 0;
  }

  

  /**
   * Uses value type 3 of getLastBar, the same type the zero-percent fallback reads.
   */
  public double getLastRelativeChange() {
    return getRelativeChange(getLastBar().getValue(3));
  }

  public double getMinPercent() {
    return getRelativeChange(getMin());
  }

  public double getMaxPercent() {
    return getRelativeChange(getMax());
  }

  public double getActualMinPercent() {
    return getRelativeChange(getActualMin());
  }

  public double getActualMaxPercent() {
    return getRelativeChange(getActualMax());
  }

  public void setBarOffset(int offset) {
    _barOffset = offset;
  }
  
  public int getBarOffset() {
    return _barOffset;
  }
  
  
  public boolean shouldDrawLastValueCallOut() {
    return _shouldDrawLastValueCallOut;
  }

  public boolean manadatoryDisplayZeroPercentGrid() {
    return _manadatoryDisplayZeroPercentGrid;
  }
  
  /**
   * The "zeropercentvalue" attribute wins. When looking it up throws AttributeException, the first
   * non-zero value of type 3 in the visible window is used instead.
   */
  public double getZeroPercentValue() {
    double result;
    
    try {
      result = _attribs.getDouble("zeropercentvalue");
    } catch (AttributeException e) {
      // fall back to the first non-zero close
      result = getFirstNonZeroValue(3);
    }
    
    return result;
  }
  
  /**
   * Returns 0 if the window is empty or every value is zero, which makes getRelativeChange return
   * 0 everywhere.
   */
  protected double getFirstNonZeroValue(int kindOfValue) {
    for (int i = 0; i < getNrOfVisibleBars(); i++) {
      double value = getBarAtVisibleIndex(i).getValue(kindOfValue);
      if (value != 0) {
        return value;
      }
    }
    
    return 0;
  }

  public boolean isEmpty() {
    return _dataVector.isEmpty();
  }

  public Vector getVectorForValueType(int valueType) {
    return getVectorForValueType(valueType, _dataVector.size());
  }

  /**
   * Takes the last vectorSize bars of the whole vector, ignoring the visible window: with 100 bars
   * and vectorSize 20 it boxes indices 80 to 99.
   */
  public Vector getVectorForValueType(int valueType, int vectorSize) {
    Vector valueVector = new Vector(vectorSize);
    for (int i = _dataVector.size() - vectorSize; i < _dataVector.size(); i++) {
      valueVector.addElement(new Double(getBarAtIndex(i).getValue(valueType)));
    }
    
    return valueVector;
  }
  
  public double getValueForTypeAt(int index, int valueType) {
    return getBarAtIndex(index).getValue(valueType);
  }
  
  /*
   * Does the current data beeing visualised have an equal offset on the x-axis 
   * e.g. bar based and not time based 
   */
  public boolean barBasedXAxis() {
    return _barBasedXAxis;
  }

  public boolean isAdjustingRequired() {
    return _adjustRequired;
  }
  
  /**
   * True if "adjust" is on, or if the data range starts before a non-null requested start.
   */
  public boolean isDateRangeAdjustingRequired() {
    DateRange requestedDateRange = getRequestedDateRange();
    
    return isAdjustingRequired()
            || ((requestedDateRange != null) && _dateRange.getStartDate().before(requestedDateRange.getStartDate()));
  }

  public Color getColor() {
    return _color;
  }

  public String getColorString() {
    return _colorString;
  }
  
  /**
   * Falls back to the series color when "ColorForTitle" is absent.
   */
  public Color getColorForTitle() {
    return (_attribs.containsKey("ColorForTitle")) ? _attribs.getColor("ColorForTitle", _color) : _color;
  }
  
  /**
   * Returns "" when "showOnTitle" is false; otherwise uses "namefortitle", then "symbol", then "".
   */
  public String getOnChartDescriptionString() {
    if (!_attribs.getBoolean("showOnTitle", true)) {
      return "";
    }
    
    String result = _attribs.getString("namefortitle", null);
    return (result != null) ? result : _attribs.getString("symbol", "");
  }

  public String getAdditionalTitlePart() {
    return _attribs.getString("additionalTitlePart", "");
  }
  
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
  
  /**
   * Covers all bars, not just the visible ones, and keeps each bar's date and movement. Bars whose
   * construction throws InvalidDataBarException are left out, so the result can be shorter than
   * the source and later indices shift.
   */
  protected Vector getDataSetVectorFor(int kindOfValue) {
    Vector dataSetVector = new Vector();
    for (int i = 0, nrOfBars = getTotalNrOfBars(); i < nrOfBars; i++) {
      Date barDate = getBarAtIndex(i).getDate();
      double value = getBarAtIndex(i).getValue(kindOfValue);
      try {
        dataSetVector.addElement(new SingleValueDataBar(barDate, value, getBarAtIndex(i).getMovement()));
      } catch (InvalidDataBarException idbe) {
        // invalid bars are skipped
      }
    }
    
    return dataSetVector;
  }
  
  /**
   * A null vector gives end 0, while an empty vector gives end -1 and so zero visible bars.
   */
  public void resetRange() {
    _startBarIndex = 0;
    _endBarIndex = (_dataVector == null) ? 0 : _dataVector.size() - 1;

    _extremesCalculated = false;
  }

  /**
   * True whenever something has invalidated the cached extremes since they were last read.
   */
  public boolean areDataChanged() {
    return !_extremesCalculated;
  }

  public void resetBarOffset() {
    _barOffset = 0;
  }
  
  /**
   * Takes an absolute index and compares close values (type 3). Index 0 has no previous bar and
   * reports CLOSE_IS_EQUAL.
   */
  protected int getCloseOrientation(int index) {
    if (index == 0) {
      return CLOSE_IS_EQUAL;
    }
    
    double close = getValueForTypeAt(index, 3);
    double previousClose = getValueForTypeAt(index - 1, 3);

    if (close > previousClose) {
      return CLOSE_IS_RISING;
    }
    
    return (close < previousClose) ? CLOSE_IS_FALLING : CLOSE_IS_EQUAL;
  }

  /**
   * Returns type 1 for OHLC-style and recommendation styles, or when "minmaxusehighlow" is set,
   * and type 3 otherwise; getKindOfMinValue mirrors this with type 2.
   */
  public int getKindOfMaxValue() {
    return (_style == BAR_CHART 
         || _style == CANDLE_CHART 
         || _style == HLC_BAR_CHART
         || _style == RECOMMENDATION_VALUES_CHART
         || _style == RECOMMENDATION_BUY_SELL_CHART) || _minMaxUseTickExtremes 
         ? 1 : 3;
  }
  
  public int getKindOfMinValue() {
    return (_style == BAR_CHART 
         || _style == CANDLE_CHART 
         || _style == HLC_BAR_CHART
         || _style == RECOMMENDATION_VALUES_CHART
         || _style == RECOMMENDATION_BUY_SELL_CHART) || _minMaxUseTickExtremes 
         ? 2 : 3;
  }

  /**
   * On an empty vector the previous extremes are left unchanged. Bars whose shouldBeDisplayed is
   * false are skipped, strict comparisons keep the earliest bar on ties, and if no bar is
   * displayed the minimum stays +infinity with its index at the window start.
   */
  protected void calcExtremes() {
    if (isEmpty()) {
      return;
    }
    
    int kindOfValue = getKindOfMinValue();

    _minValue = Double.POSITIVE_INFINITY;
    _minIndex = getVisibleStartBarIndex();
    
    for (int i = getVisibleStartBarIndex(); i <= getVisibleEndBarIndex(); i++) {
      if (getBarAtIndex(i).shouldBeDisplayed()) {
        double value = getBarAtIndex(i).getValue(kindOfValue);
        if (value < _minValue) {
          _minValue = value;
          _minIndex = i;
        }
      }
    }
    
    kindOfValue = getKindOfMaxValue();

    _maxValue = Double.NEGATIVE_INFINITY;
    _maxIndex = getVisibleStartBarIndex();

    for (int i = getVisibleStartBarIndex(); i <= getVisibleEndBarIndex(); i++) {
      if (getBarAtIndex(i).shouldBeDisplayed()) {
        double value = getBarAtIndex(i).getValue(kindOfValue);
        
        if (value > _maxValue) {
          _maxValue = value;
          _maxIndex = i;
        }
      }
    }

    _actualMinValue = _minValue;  
    _actualMaxValue = _maxValue;  
    
    // Forced bounds can only widen the range: with a visible minimum of 10, forcedmin 0 gives a
    // minimum of 0 (actual stays 10), while forcedmin 20 leaves it at 10.
    _minValue = Math.min(_minValue, _attribs.getDouble("forcedmin", _minValue));
    _maxValue = Math.max(_maxValue, _attribs.getDouble("forcedmax", _maxValue));
  }

  /**
   * The bar at fromIndex seeds the result without a shouldBeDisplayed check, and toIndex is
   * exclusive: from 3 to 6 examines bars 3, 4 and 5.
   */
  public double getMaxValue(int valueType, int fromIndex, int toIndex) {
    double maxValue = getBarAtIndex(fromIndex).getValue(valueType);
    
    while (++fromIndex < toIndex) {
      if (getBarAtIndex(fromIndex).shouldBeDisplayed()) {
        double value = getBarAtIndex(fromIndex).getValue(valueType);
        if (value > maxValue) {
          maxValue = value;
        }
      }
    }
  
    return maxValue;
  }
  
  protected void initColors(Attributes attribs) {
    DefaultColors defaultColors = DefaultColors.getInstance();
    _color = attribs.getColor("color", defaultColors.getColor("LINE_CHART_COLOR"));
    // Keeps the raw attribute text; its default "#000000" is independent of the DefaultColors
    // fallback used for _color.
    _colorString = attribs.getString("color", "#000000");
    _equalColor = attribs.getColor("equalcolor", defaultColors.getColor("EQUAL_CLOSE_CANDLE_COLOR"));
    _fallingColor = attribs.getColor("fallingcolor", defaultColors.getColor("FALLING_CLOSE_CANDLE_COLOR"));
    _risingColor = attribs.getColor("risingcolor", defaultColors.getColor("RISING_CLOSE_CANDLE_COLOR"));
    _minColor = attribs.getColor("mincolor", defaultColors.getColor("MIN_LABEL_COLOR"));
    _maxColor = attribs.getColor("maxcolor", defaultColors.getColor("MAX_LABEL_COLOR"));
    
    // Each DateRangeColor receives this data set; a ParseException from any token leaves
    // _rangeColors as it was.
    try {
      _rangeColors = createRangeColors(attribs);
    } catch (ParseException e) {
      //ignore
    }
  }
  
  /**
   * Splits "rangeColors" on "/" and trims each token, so "a / b" yields two entries. Since
   * StringTokenizer skips empty tokens, countTokens matches the loop count; an empty attribute
   * returns null.
   */
  private DateRangeColor[] createRangeColors(Attributes attribs) throws ParseException {
    DateRangeColor[] rangeColors = null;
    String rangeColorsString = attribs.getString("rangeColors", "");
    
    if (rangeColorsString.length() > 0) {
      StringTokenizer tokenizer = new StringTokenizer(rangeColorsString, "/");

      rangeColors = new DateRangeColor[tokenizer.countTokens()];

      int i = 0;
      
      while (tokenizer.hasMoreTokens()) {
        rangeColors[i] = new DateRangeColor(tokenizer.nextToken().trim(), this);
        i++;
      }
    }
    
    return rangeColors;
  }
  
  /**
   * Only the last bar's isFalling decides the result, so this returns the rising color or the
   * falling color and never the equal color.
   */
  public Color getLastColor() {
    Chartable lastBar = getLastBar();
    
    return lastBar.isFalling() ? _fallingColor : _risingColor;
  }

  public Color getEqualColor() {
    return _equalColor;
  }

  public Color getFallingColor() {
    return _fallingColor;
  }

  public Color getRisingColor() {
    return _risingColor;
  }

  public boolean showMinMax() {
    return _showMinMax;
  }

  public Color getMinColor() {
    return _minColor;
  }

  public Color getMaxColor() {
    return _maxColor;
  }

  public boolean drawDashLine() {
    return _drawDashLine;
  }

  public int getDashSize() {
    return _dashSize;
  }
  
  public int getGapSize() {
    return _gapSize;
  }

  public boolean getAntialiasing() {
    return _antialiasing;
  }

  public boolean isAntialiasingDefined() {
    return _antialiasingIsDefined;
  }
  
  /**
   * Picks a color by the sign of the last relative change; zero, including the zero-base case,
   * gives the equal color.
   */
  public Color getPerformanceDependingColor() {
    return (getLastRelativeChange() > 0) ? getRisingColor() : 
           ((getLastRelativeChange() < 0) ? getFallingColor() : getEqualColor());
  }
  
  public float getLineWidth() {
    return _lineWidth;
  }
  
  public void setLineWidth(float width) {
    _lineWidth = width;
  }
  
  public String getFormat() {
    return _attribs.getString("format", null);
  }
  
  /**
   * Only for a time-based axis with adjusting on and at least one visible bar: if the stored range
   * starts before the first visible bar, a new range starting at that bar's date is returned.
   */
  @Override
  public DateRange getDateRange() {
    if (!barBasedXAxis() && isAdjustingRequired() && (getNrOfVisibleBars() > 0)) {
      Date firstVisibleBarDate = getBarAtVisibleIndex(0).getDate();
      
      if (_dateRange.getStartDate().before(firstVisibleBarDate)) {
        return new DateRange(firstVisibleBarDate, _dateRange.getEndDate());
      }
    }
    
    return _dateRange;
  }
  
  public boolean shouldAdjustDates() {
    boolean currentDefault = _attribs.getBoolean("adjustdates", false);

    return currentDefault;
  }

  public boolean shouldAdjustDatesOnCurrentMonth() {
    return _attribs.getBoolean("AdjustDatesOnCurrentMonth", false);
  }
  
  public boolean shouldAdjustDatesOnCurrentDay() {
    return _attribs.getBoolean("AdjustDatesOnCurrentDay", false);
  }
  
  /**
   * Applies only when exactly one bar is visible, and the attribute defaults to true.
   */
  public boolean extendSinglePointChart() {
    return (getNrOfVisibleBars() == 1) && _attribs.getBoolean("extendSinglePointChart", true);
  }
   
  public boolean extendLineChart() {
    return _attribs.getBoolean("extendLineChart", false);
  }
    
  public float getInnerLineWidth() {
    return (float)_attribs.getDouble("innerLineWidth", 0);
  }

  public Color getInnerLineColor() {
    return _attribs.getColor("innerLineColor", DefaultColors.getInstance().getColor("CHART_BACK_COLOR"));
  }

  /**
   * Averages every bar in the window, including hidden ones; with no visible bars the double
   * division is 0/0 and yields NaN.
   */
  public double getAverageValue(int valueType) {
    double sum = 0;
    for (int i = _startBarIndex; i <= _endBarIndex; i++) {
      sum += getBarAtIndex(i).getValue(valueType);
    } 

    return sum / getNrOfVisibleBars();
  }
  
  public boolean showAverage() {
    return _attribs.getBoolean("showAverage", false);
  }
  
  public DateRangeColor[] getRangeColors() {
    return _rangeColors;
  }

  /**
   * The attribute is given in percent, so 5 becomes 0.05.
   */
  public double getRelativeScaleOffset() {
    return _attribs.getDouble("relativeScaleOffset", 0) / 100;
  }
  
  /**
   * With no bars, the data's own range is returned. A relative-to-last-trading-day or
   * trading-days-only request with time format type 3 is rewritten: the relative case moves both
   * ends with DateRange.setDate against the last bar's date, and the other case uses the data's
   * own range. Anything else returns the parsed range as is, possibly null.
   */
  public DateRange getRequestedDateRange() {
    DateRange requestedDateRange = DateRange.getDateRange(_attribs, null);
    
    if (getTotalNrOfBars() == 0) {
      return _dateRange;
    } else if ((requestedDateRange != null)  
      && (requestedDateRange.relativeToLastTradingDay() || requestedDateRange.countOnlyTradingDays())
      && (requestedDateRange.getTimeFormatType() == 3)) {
        if (requestedDateRange.relativeToLastTradingDay()) {
          Date start = requestedDateRange.getStartDate();
          Date end = requestedDateRange.getEndDate();
          Calendar lastBarDate = Calendar.getInstance();
          lastBarDate.setTime(getLastBar().getDate());
          
          requestedDateRange = new DateRange(DateRange.setDate(start, lastBarDate), DateRange.setDate(end, lastBarDate));
        } else {
          requestedDateRange = _dateRange;
        }
    }
    
    return requestedDateRange;
  }
  
  public int getZDepth() {
    return _zDepth;
  }
  
  public boolean goesToOutput() {
    return _attribs.containsKey("output");
  }
   
  public void setCoordinates(VisibleDataSetCoordinates coordinates) {
    _coordinates = coordinates;
  }
  
  public VisibleDataSetCoordinates getCoordinates() {
    return _coordinates;
  }

  public VisibleDataSet getDataSetThisOneDependsOn() {
    return null;
  }
    
  public String getOutputDescription() {
    return _attribs.getString("output", "");
  }
  
  /**
   * Mountain styles without "MountainColor" draw their line in "edgecolor"; every other case uses
   * the series color.
   */
  public Color getLineColor() {
    return ((_style == MOUNTAIN_CHART || _style == MOUNTAIN_DIFFERENCE_CHART) && !_attribs.containsKey("MountainColor")) ? _attribs.getColor("edgecolor", DefaultColors.getInstance().getColor("LINE_CHART_COLOR")) : _color;
  }
  
  /**
   * With a requested range, the start moves forward from its current value to the first bar not
   * before the requested start, but only if such a bar lies within the window; only then is the
   * offset zeroed. Otherwise, on a bar-based axis, the start becomes indicatorBarOffset -
   * _barOffset when below the bar count: 20 and 5 give 15. The flag is set either way.
   */
  public void adjustToIndicatorOffset(int indicatorBarOffset) {
    if (_isOffsetAdjusted) {
      return;
    }
    
    DateRange requestedDateRange = getRequestedDateRange();
    
    if (requestedDateRange != null) {
      Date requestedStartDate = requestedDateRange.getStartDate();
      // search the first bar not before the requested start date
      int newStartIndex = _startBarIndex;
      while ((newStartIndex <= _endBarIndex) && (getBarAtIndex(newStartIndex).getDate().before(requestedStartDate))) {
        newStartIndex++;
      }

      if (newStartIndex <= _endBarIndex) {
       setVisibleStartBarIndex(newStartIndex);
       setBarOffset(0);
      }
    } else if (_barBasedXAxis) {  
      int startIndex = indicatorBarOffset - _barOffset;
      
      if (startIndex < getTotalNrOfBars()) {
        setBarOffset(0);
        setVisibleStartBarIndex(startIndex);
      }
    }

    _isOffsetAdjusted = true;
  }

  
  /**
   * Unlike setVisibleEndBarIndex, this leaves _extremesCalculated untouched.
   */
  public void resetVisibleEndBarIndex() {
    _endBarIndex = _dataVector.size() - 1;
  }
  
  public void resetOffsetAdjustmentFlag() {
    _isOffsetAdjusted = false;
  }
  
  public String getName() {
    return _name;
  }
  
  /**
   * Lists the name, the size and the short data string of every element except the last; any
   * exception is printed to stderr and turns the result into "".
   */
  public String toDebugString() {
    String retString = "";
    try {
      retString += _name + " " + _dataVector.size();
            
      for (int i = 0; i < _dataVector.size() - 1; i++) {
        Chartable chartable = (Chartable)_dataVector.elementAt(i);
        retString += chartable.toShortDataString() + " ";
      } 
    } catch (Exception e) {
      System.err.println("toDebugString() Exception " + e.getMessage());
      retString = "";
    }
    
    return retString;
  }
  
  /**
   * Counts NullDataBar elements from each end up to the first other element.
   */
  public String toDataString() {
    String retString = _name + " " + _dataVector.size();
    int nullAtStart = 0;
    int nullAtEnd = 0;
    int i = 0;

    while (_dataVector.elementAt(i++) instanceof NullDataBar) {
      nullAtStart++;
    }    
    
    i = _dataVector.size() - 1;
    while (_dataVector.elementAt(i--) instanceof NullDataBar) {
      nullAtEnd++;
    }    
    
    retString += " Null at start " + nullAtStart + " Null at end " + nullAtEnd;

    return retString;
  }

  
  /**
   * Fixed answers for this class: a main, true visible data set that is neither volume nor
   * comparison and has no full quote.
   */
  public boolean isMainDataSet() {
    return true;
  }

  public boolean isVolumeDataSet() {
    return false;
  }

  public boolean isComparisonDataSet() {
    return false;
  }

  public FullQuote getFullQuote() {
    return null;
  }
  
  public boolean isTrueVisibleDataSet() {
    return true;
  }
}
