/*
 * Turns the bars of the inherited _dataSet into five aligned series: midpoints of the highest high
 * and lowest low over fast, medium and slow windows, the average of the fast and medium midpoints,
 * and each bar's close. It then shifts them by the medium period. getCurveDataSets reads the
 * vectors that calculate fills, so calculate must run first. Double.MIN_VALUE, the smallest
 * positive double, marks every slot without a value.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.data.NullDataBar;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.StringTokenizer;
import java.util.Vector;

public class IchimokuKinkoHyo extends Curve {
  
  /**
   * Window lengths, 9, 26 and 52 unless collectParameters replaces them; PERIOD_26 also sets how
   * far adjustDataVectors shifts the series.
   */
  private int PERIOD_9 = 9;
  private int PERIOD_26 = 26;
  private int PERIOD_52 = 52;  
  
  private String PERIOD_9String = "9";
  private String PERIOD_26String = "26";
  private String PERIOD_52String = "52";

  private int _dataSetSize;

  /**
   * One entry per bar, with the Double.MIN_VALUE marker in the first period-1 slots.
   */
  private Vector _highestHigh_9;  
  private Vector _highestHigh_26;  
  private Vector _highestHigh_52;
  
  private Vector _lowestLow_9;  
  private Vector _lowestLow_26;  
  private Vector _lowestLow_52;
  
  private Vector _tenkanSen;
  private Vector _kijunSen;
  private Vector _senkouSpanA;
  private Vector _senkouSpanB;
  private Vector _chikouSpan;

  protected IchimokuKinkoHyo(Attributes attribs) throws AttributeException {
    super(attribs);
  }

  protected void calculate() throws IndicatorException {

    // Trailing null bars are dropped before the size is taken, so the loops below stop at the last
    // bar that remains.
    _dataSet.removeNulldataBarsFromEnd();
    _dataSet.resetVisibleEndBarIndex();
    _dataSetSize = _dataSet.getTotalNrOfBars();

    _highestHigh_9 = getHighestHigh(PERIOD_9);
    _highestHigh_26 = getHighestHigh(PERIOD_26);
    _highestHigh_52 = getHighestHigh(PERIOD_52);

    _lowestLow_9 = getLowestLow(PERIOD_9);
    _lowestLow_26 = getLowestLow(PERIOD_26);
    _lowestLow_52 = getLowestLow(PERIOD_52);
    
    // calculateSenkouSpanA reads _tenkanSen and _kijunSen, so these two must be computed first.
    calculateTenkanSen();
    calculateKijunSen();
    calculateSenkouSpanA();
    calculateSenkouSpanB();
    calculateChikouSpan();
    
    adjustDataVectors();
    
  }

  /**
   * Entry i is the highest high of bars i-period+1 to i; with period 9, index 8 covers bars 0 to 8
   * and indexes 0 to 7 hold the marker.
   */
  public Vector getHighestHigh(int period) {
    Vector highestHighPeriod = new Vector( _dataSetSize );
    
    // fill with the minimum values for the first bars, where the 
    // highest high cannot be calculated
    for (int i = 0; i < period - 1; i++) {
      highestHighPeriod.addElement( new Double(Double.MIN_VALUE) );
    }
    
    // Starting at period-1 keeps each window at bar 0 or later, which IndicatorUtil.getHighestHigh
    // does not check.
    for (int i = period - 1; i < _dataSetSize; i++) {
      double dTmp = IndicatorUtil.getHighestHigh(i, _dataSet, period);
      highestHighPeriod.addElement( new Double(dTmp) );
    }
    
    return highestHighPeriod;
    
  }
  
  public Vector getLowestLow(int period) {
    Vector lowestLowPeriod = new Vector( _dataSetSize );
    
    // fill with the minimum values for the first bars, where the 
    // lowest low cannot be calculated
    for (int i = 0; i < period - 1; i++) {
      lowestLowPeriod.addElement( new Double(Double.MIN_VALUE) );
    }
    
    for (int i = period - 1; i < _dataSetSize; i++) {
      double dTmp = IndicatorUtil.getLowestLow(i, _dataSet, period);
      lowestLowPeriod.addElement( new Double(dTmp) );
    }
    
    return lowestLowPeriod;
    
  }
  
  /**
   * A nine-bar high of 110 and low of 100 give 105; a marker in either input yields a marker, so
   * with defaults the first value is at index 8.
   */
  private void calculateTenkanSen() {
    _tenkanSen = new Vector( _dataSetSize );
    for( int i=0; i<_dataSetSize; i++ ) {
      double dHHigh = ((Double) _highestHigh_9.elementAt( i )).doubleValue();
      double dLLow = ((Double) _lowestLow_9.elementAt( i )).doubleValue();
      double dValue = Double.MIN_VALUE;
      if( dHHigh != Double.MIN_VALUE &&
          dLLow != Double.MIN_VALUE ) {
        dValue = (dHHigh + dLLow) / 2.0;
      }
      _tenkanSen.addElement( new Double( dValue ) );
      
    }
  }

  /**
   * Same midpoint rule over the PERIOD_26 extremes; with defaults the first value is at index 25.
   */
  private void calculateKijunSen() {
    _kijunSen = new Vector( _dataSetSize );
    for( int i=0; i<_dataSetSize; i++ ) {
      double dHHigh = ((Double) _highestHigh_26.elementAt( i )).doubleValue();
      double dLLow = ((Double) _lowestLow_26.elementAt( i )).doubleValue();
      double dValue = Double.MIN_VALUE;
      if( dHHigh != Double.MIN_VALUE &&
          dLLow != Double.MIN_VALUE ) {
        dValue = (dHHigh + dLLow) / 2.0;
      }
      _kijunSen.addElement( new Double( dValue ) );
      
    }
  }
  /**
   * Tenkan 105 and kijun 101 give 103; the entry stays a marker until both exist, which is index
   * 25 with defaults.
   */
  private void calculateSenkouSpanA() {
    _senkouSpanA = new Vector( _dataSetSize );
    for( int i=0; i<_dataSetSize; i++ ) {
      double dTenkanSen = ((Double) _tenkanSen.elementAt( i )).doubleValue();
      double dKijunSen = ((Double) _kijunSen.elementAt( i )).doubleValue();
      double dValue = Double.MIN_VALUE;
      if( dTenkanSen != Double.MIN_VALUE &&
          dKijunSen != Double.MIN_VALUE ) {
        dValue = ( dTenkanSen + dKijunSen ) / 2.0;
      }
      _senkouSpanA.addElement( new Double( dValue ) );
      
    }
  }
  
  private void calculateSenkouSpanB() {
    _senkouSpanB = new Vector( _dataSetSize );
    for( int i=0; i<_dataSetSize; i++ ) {
      double dHHigh = ((Double) _highestHigh_52.elementAt( i )).doubleValue();
      double dLLow = ((Double) _lowestLow_52.elementAt( i )).doubleValue();
      double dValue = Double.MIN_VALUE;
      if( dHHigh != Double.MIN_VALUE &&
          dLLow != Double.MIN_VALUE ) {
        dValue = (dHHigh + dLLow) / 2.0;
      }
      _senkouSpanB.addElement( new Double( dValue ) );
      
    }
  }  
  
  /**
   * Stores value type 3, which IndicatorUtil reads as the close, or the marker for a NullDataBar.
   */
  private void calculateChikouSpan() {
    _chikouSpan = new Vector( _dataSetSize );
    for( int i=0; i<_dataSetSize; i++ ) {
      if( _dataSet.getBarAtIndex( i ) instanceof NullDataBar )
        _chikouSpan.addElement( new Double( Double.MIN_VALUE ) );
      else
        _chikouSpan.addElement( new Double( _dataSet.getValueForTypeAt( i, 3 ) ) );
      
    }
  }
  
  /**
   * Each of the PERIOD_26 passes drops chikou's first entry and appends two markers, appends one
   * marker to tenkan and kijun, and prepends one to each span. With 100 bars and defaults, all
   * five end with 126 entries; the span value for bar 60 moves to index 86 and chikou's close of
   * bar 60 moves to index 34.
   */
  private void adjustDataVectors() {
    
    _dataSet.fillNullDataBars( PERIOD_26 );
    for( int i=0; i<PERIOD_26; i++ ) {
      _chikouSpan.removeElementAt( 0 );
      _chikouSpan.addElement( new Double( Double.MIN_VALUE ) );
      _chikouSpan.addElement( new Double( Double.MIN_VALUE ) );

      _tenkanSen.addElement( new Double( Double.MIN_VALUE ) );
      _kijunSen.addElement( new Double( Double.MIN_VALUE ) );
      
      _senkouSpanA.insertElementAt( new Double( Double.MIN_VALUE ), 0 );
      _senkouSpanB.insertElementAt( new Double( Double.MIN_VALUE ), 0 );

    }
    
    
  }
  
  
  /**
   * Spans A and B come first, then tenkan, kijun and chikou; only tenkan gets a title, taken from
   * the namefortitle attribute or ICHI by default.
   */
  public VisibleDataSet[] getCurveDataSets() {
    
    VisibleDataSet[] dataSets = new VisibleDataSet[ 5 ];
    
    dataSets[0] = convertToVisibleDataSet( _senkouSpanA,
                                           getDefaultColor( "IKH_SENKOU_SPAN_A" ),
                                           "");
    dataSets[1] = convertToVisibleDataSet( _senkouSpanB,
                                           getDefaultColor( "IKH_SENKOU_SPAN_B" ),
                                           "");

    dataSets[ 0 ].setStyle( 12 );
    dataSets[ 1 ].setStyle( 13 );
    
    dataSets[2] = convertToVisibleDataSet( _tenkanSen,
                                           getDefaultColor( "IKH_TENKAN_SEN" ),
                                           _attribs.getString( "namefortitle", "ICHI" ) );
    dataSets[3] = convertToVisibleDataSet( _kijunSen,
                                           getDefaultColor( "IKH_KIJUN_SEN" ),
                                           "" );
    dataSets[4] = convertToVisibleDataSet( _chikouSpan,
                                           getDefaultColor( "IKH_CHIKOU_SPAN" ),
                                           "" );
    
    return dataSets;
    
  }
  
  /**
   * 78 with defaults: the first span B value, at index 51, lands at index 77 after the 26-bar
   * shift.
   */
  protected int getNrOfExtraBarsNeeded() {
    return PERIOD_52 + PERIOD_26;
  }

  protected void checkParameters() throws IndicatorException {
    // no checks necessary
  }

  /** 
   * the parameters in the string are as follows:
   *  - if there are not 4 tokens, it is simple display set for tenkan line
   *    o name is 1st param
   *  - if there are 4 tokens, they are the parameters for the tenkan and others
   *    o name is 1st param    (IKH)
   *    o fast period is 2nd param (9)
   *    o medium period is 3rd param (26)
   *    o slow period is 4th param (52)
   */
  public void collectParameters( String attribParams ) throws IndicatorException { 
    _name = attribParams; // default values

    // Splits on spaces and underscores, so IKH_9_26_52 gives four tokens and sets the name and all
    // three periods; any other count takes only the name and reparses the current period strings.
    StringTokenizer tokenizer = new StringTokenizer( attribParams, " _" );
    if( tokenizer.countTokens() == 4 ) {
      _name = tokenizer.nextToken();
      // has 3 extra params
      PERIOD_9String = tokenizer.nextToken();
      PERIOD_26String = tokenizer.nextToken();
      PERIOD_52String = tokenizer.nextToken();
    } else {
      // no extra params
      _name = tokenizer.nextToken();
    }

    // If a later value fails to parse, the periods before it keep their new values when
    // IndicatorException is thrown.
    try {
      PERIOD_9 = Integer.parseInt( PERIOD_9String );
      PERIOD_26 = Integer.parseInt( PERIOD_26String );
      PERIOD_52 = Integer.parseInt( PERIOD_52String );
      
    } catch( NumberFormatException nfe ) {
      throw new IndicatorException( "Invalid format" );
    }
  }
  
}
