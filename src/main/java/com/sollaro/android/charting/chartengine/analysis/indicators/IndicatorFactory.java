/*
 * Picks one Curve subclass from the upper-cased indicator attribute and forwards every later call
 * to that single instance. The constructor creates the curve and immediately calls its
 * collectCurveParams, so both public methods run after that step. getIndicatorDataSets runs
 * calculateCurve on the given data sets and then returns getCurveDataSets from the same curve, in
 * that order.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.treebuilder.node.InvalidAttributeException;

public class IndicatorFactory {

  /**
   * Set once in the constructor and never null afterwards, since createIndicator either returns a
   * new curve or throws.
   */
  private Curve _curve;

  public IndicatorFactory( Attributes attribs ) throws AttributeException {
    _curve = createIndicator( attribs );
    _curve.collectCurveParams();
  }
  
  /**
   * Delegates to the curve; for an IchimokuKinkoHyo with default periods this is 78.
   */
  public int getNrOfExtraBarsNeeded() throws AttributeException {
    return _curve.getNrOfExtraBarsNeeded();
  }
  
  /**
   * calculateCurve runs on each call before getCurveDataSets, so the two always act on the same
   * curve in that order.
   */
  public VisibleDataSet[] getIndicatorDataSets( VisibleDataSet[] dataSets ) throws AttributeException {
    _curve.calculateCurve( dataSets );
    return _curve.getCurveDataSets();
  }

  /**
   * Matching is by prefix and the first match wins, so a longer prefix must be tested before a
   * shorter one it begins with: MOVW, MOVE, MOV3 and MOVR before MOV, DMIPLUS and DMIMINUS before DMI,
   * RSLINE before RSL, PCB before PC. A new entry placed after a shorter prefix it starts with
   * will never be reached.
   */
  private Curve createIndicator( Attributes attribs ) throws AttributeException {

    // Upper-casing makes the match case-insensitive, and prefix matching ignores whatever follows,
    // so ikh_9_26_52 becomes IKH_9_26_52 and selects IchimokuKinkoHyo.
    String indicator = attribs.getString( "indicator" ).toUpperCase();

    if( indicator.startsWith( "BOLL" )) {
      return new BollingerBand( attribs );
    } else if( indicator.startsWith( "ENV" )) {
      return new Envelopes( attribs );
    } else if( indicator.startsWith( "MOM" )) {
      return new Momentum( attribs );
    } else if( indicator.startsWith( "RSI" )) {
      return new RSI( attribs );
    } else if( indicator.startsWith( "MOVW" ) || indicator.startsWith( "WMA" )) {
      return new WeightedAverage( attribs );
    } else if( indicator.startsWith( "MOVE" ) || indicator.startsWith( "EMA" )) {
      return new ExponentialAverage( attribs );
    } else if( indicator.startsWith( "MACD" )) {
      return new MACD( attribs );
    } else if( indicator.startsWith( "DMIPLUS" )) {
      return new DirectionalMovementPlus( attribs );
    } else if( indicator.startsWith( "DMIMINUS" )) {
      return new DirectionalMovementMinus( attribs );
    } else if( indicator.startsWith( "DMI" ) || indicator.startsWith( "DMIIND" )) {
      return new DMI( attribs );
    } else if( indicator.startsWith( "DMS" ) || indicator.startsWith( "DMSYS" )) {
      return new DMSystem( attribs );
    } else if( indicator.startsWith( "MOV3" ) || indicator.startsWith( "TMA" )) {
      return new TripleMovAvg( attribs );
    } else if( indicator.startsWith( "RMA" ) || indicator.startsWith( "MOVR" )) {
      return new RollingAverage( attribs );
    } else if( indicator.startsWith( "STOFAST" ) || indicator.startsWith( "FSTO" )) {
      return new StochasticFast( attribs );
    } else if( indicator.startsWith( "STOSLOW" ) || indicator.startsWith( "SSTO" )) {
      return new StochasticSlow( attribs );
    } else if( indicator.startsWith( "ROC" ) || indicator.startsWith( "PROC" )) {
      return new ROC( attribs );
    } else if( indicator.startsWith( "OBV" )) {
      return new OnBalanceVolume( attribs );
    } else if( indicator.startsWith( "WAD" )) {
      return new WilliamsAccDist( attribs );
    } else if( indicator.startsWith( "WPERCR") || indicator.startsWith( "WILL" )) {
      return new WilliamsPercentR( attribs );
    } else if( indicator.startsWith( "RSLINE" )) {
      return new RSLine( attribs );
    } else if( indicator.startsWith( "RSL" )) {
      return new RSILevy( attribs );
    } else if( indicator.startsWith( "ATR" )) {
      return new AverageTrueRange( attribs );
    } else if( indicator.startsWith( "LL" )) {
      return new LowestLow( attribs );
    } else if( indicator.startsWith( "HH" )) {
      return new HighestHigh( attribs );
    } else if( indicator.startsWith( "SD" ) || indicator.startsWith( "STDEV" )) {
      return new StandardDeviation( attribs );
    } else if( indicator.startsWith( "MFI" ) || indicator.startsWith( "CHAIMF" )) {
      return new MoneyFlowIndex( attribs );
    } else if( indicator.startsWith( "NVI" )) {
      return new NegativeVolumeIndex( attribs );
    } else if( indicator.startsWith( "PVI" )) {
      return new PositiveVolumeIndex( attribs );
    } else if( indicator.startsWith( "MOV" ) || indicator.startsWith( "SMA" )) {
      return new SimpleAverage( attribs );
    } else if( indicator.startsWith( "DRAWDOWN" )) {
      return new Drawdown( attribs );
    } else if( indicator.startsWith( "FL" ) || indicator.startsWith( "FIBRET" )) {
      return new FibonacciLines( attribs );
    } else if( indicator.startsWith( "PCB" )) {
      return new PriceChangeBand( attribs );
    } else if( indicator.startsWith( "PC" )) {
      return new PriceChange( attribs );
    } else if( indicator.startsWith( "CCI" )) {
      return new CommodityChannelIndex( attribs );
    } else if( indicator.startsWith( "IKH" ) || indicator.startsWith( "ICHI" )) {
      return new IchimokuKinkoHyo( attribs );
    } else if( indicator.startsWith( "VOL" ) || indicator.startsWith( "VOLA" )) {
      return new Volatility( attribs );
    } else if( indicator.startsWith( "TRUER" )) {
      return new TrueRange( attribs );
    } else if( indicator.startsWith( "TRIX" )) {
      return new Trix( attribs );      
    } else if( indicator.startsWith( "ADX" )) {
      return new AverageDirectionalIndex( attribs );
    } else if( indicator.startsWith( "PSAR" )) {
      return new ParabolicSAR( attribs );
    } else if( indicator.startsWith( "ULOSC" )) {
      return new UltimateOscilator( attribs );
    } else if( indicator.startsWith( "STRSI" )) {
      return new StochasticRSI( attribs );
    } else if( indicator.startsWith( "BBW" )) {
      return new BollingerBandWidth( attribs );
    } else {
      // Any name matching none of the prefixes, including an empty one, ends here, and the
      // exception carries the upper-cased name.
      throw new InvalidAttributeException( "indicator", indicator, "Invalid name - indicator doesn't exist." );
    }
  }
  

}
