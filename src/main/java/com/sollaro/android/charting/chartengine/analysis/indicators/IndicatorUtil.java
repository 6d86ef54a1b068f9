/*
 * Static helpers the indicator curves share: moving sums and simple, exponential and rolling
 * averages over Vectors of Double, plus true ranges, window extremes, deviations and percentage
 * shifts. The three averages seed with the mean of the first nrOfPeriods values and add one entry
 * per later value, so they return values.size()-nrOfPeriods+1 entries.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.data.VisibleDataSet;

import java.util.Vector;

public class IndicatorUtil {

  /**
   * [1,2,3,4] with 2 periods gives [1.5, 2.5, 3.5]; it needs at least nrOfPeriods values,
   * otherwise reading the first window fails.
   */
  public static Vector calculateSimpleAverage( Vector values, int nrOfPeriods ) {
    return (new simpleAverageCalculator( values, nrOfPeriods )).getSimpleAverageVector();
  }

  /**
   * The first entry is the simple mean of the first window, and each later one weights the new
   * value by 2/(n+1): [2,4,6,8] with 3 periods gives alpha 0.5 and [4, 6].
   */
  public static Vector calculateExponentialAverage( Vector values, int nrOfPeriods ) {
    return (new expAverageCalculator( values, nrOfPeriods )).getExpAverageVector();
  }

  /**
   * One further exponential step using the last bar's value type 3; with 9 periods alpha is 0.2,
   * so close 110 and lastAvg 100 give 102.
   */
  public static double getLastExpAvgValue( int nrOfPeriods, double lastAvg, VisibleDataSet curDs ) {

    double curValue = curDs.getLastBar().getValue( 3 );
    return getNewExpAvgValue( curValue, lastAvg, 2 / ( (double) nrOfPeriods + 1 ) );

  }

  /**
   * Writes into sum[0] so callers can keep the running total in a one-element array.
   */
  public static void initMovingSum( double[] sum, Vector values, int periods ) {
    
    sum[0] = 0;
    for( int i=0; i<periods; i++ ) {
      sum[0] += IndicatorUtil.getValueAt( values, i );
    }
    
  }
  
  /**
   * Returns -1 when fewer than periods values end at index, for example periods 3 and index 1;
   * otherwise returns the sum of values index-periods+1 through index.
   */
  public static double getSumForPeriod( Vector values, int index, int periods, String errormsg ) {
    if( periods - 1 > index ) {
      return -1;
    }
    double sum = 0;
    for( int i=0; i<periods; i++ ) {
      sum += getValueAt( values, index - i );
    }
    return sum;
  }
  
  /**
   * Each step keeps (n-1)/n of the previous average and adds 1/n of the new value: [3,6,9,12] with
   * 3 periods seeds 6, then gives (12 + 6*2)/3 = 8.
   */
  public static Vector calculateRollingAverage( Vector values, int nrOfPeriods ) {
    
    double curPrice = 0;
    double prevAvg  = 0;
    double[] sum = new double[1];
    
    // the new value will be an average over some bars, so
    // calculate the size
    int sizeOfAverage = values.size() - nrOfPeriods + 1;
    // create the new vector
    Vector averageValues = new Vector( sizeOfAverage );

    initMovingSum( sum, values, nrOfPeriods );
    averageValues.addElement( new Double( sum[0] / (double) nrOfPeriods ) );
    
    for( int n = nrOfPeriods; n<values.size(); n++ ) {
                
      // find the previous average
      prevAvg = getValueAt( averageValues, n - nrOfPeriods );
      curPrice = getValueAt( values, n );
        
      // calculate the new average value 
      curPrice = getNewRollAvgValue( curPrice, prevAvg, nrOfPeriods );
      averageValues.addElement( new Double( curPrice ) );

  	}
    
  	return averageValues;
  }

  public static double getValueAt( Vector values, int index ) {
    return ( (Double)values.elementAt( index ) ).doubleValue();
  }

  /**
   * Builds the whole average vector and keeps its first entry, the mean of the first nrOfPeriods
   * values.
   */
  public static Double getTheOnlySimpleAvgObject( Vector values, int nrOfPeriods ) {
    return (Double) ( calculateSimpleAverage( values, nrOfPeriods ) ).elementAt( 0 );
  }
  
  /**
   * Largest of curHigh-curLow, |curHigh-prevClose| and |curLow-prevClose|: high 12, low 10 and
   * previous close 8 give 4. index must be at least 1.
   */
  public static double getTrueRangeAt( int index, VisibleDataSet dataSet ) {
    
    double curHigh = dataSet.getValueForTypeAt( index, 1 );
    double curLow = dataSet.getValueForTypeAt( index, 2 );
    
    double prevClose = dataSet.getValueForTypeAt( index - 1, 3 );
    
    return Math.max( curHigh - curLow,
                     Math.max( Math.abs( curHigh - prevClose ),
                               Math.abs( curLow - prevClose )));
    
  }

  /**
   * Finds the true range vector (that is, the rough values smoothed out with an average of period n).  
   *
   * @return the new vector
   */
  public static Vector calculateTrueRangeVector( VisibleDataSet dataSet, int nrOfPeriods ) {
    
    //  Create the true range vector
    Vector trueRangeVector = calculateRoughTrueRangeVector( dataSet );
    
    // find the averages of it
    return calculateRollingAverage( trueRangeVector, nrOfPeriods );
    
  }
  
  /**
   * Create the true range vector - that is, the true range of the values
   */
  public static Vector calculateRoughTrueRangeVector( VisibleDataSet dataSet ) {
    
    // Bar 0 has no previous close, so entry k holds the true range of bar k+1 and the vector is
    // one shorter than the bar count.
    Vector trueRangeVector = new Vector( dataSet.getTotalNrOfBars() - 1 ); 
    for( int i = 1; i<dataSet.getTotalNrOfBars(); i++ ) {
      trueRangeVector.addElement( new Double( getTrueRangeAt( i, dataSet ) ) );
    }
    return trueRangeVector;
    
  }

  /**
   * Create the true low vector
   */
  public static Vector calculateTrueLowVector( VisibleDataSet dataSet ) {
    
    Vector trueRangeVector = new Vector( dataSet.getTotalNrOfBars() - 1 ); 
    for( int i = 1; i<dataSet.getTotalNrOfBars(); i++ ) {
      trueRangeVector.addElement( new Double( getTrueLowAt( i, dataSet ) ) );
    }
    return trueRangeVector;
    
  }

  /**
   * Lower of the bar's type 2 value and the previous bar's type 3 value: low 10 after a previous
   * close of 9 gives 9.
   */
  public static double getTrueLowAt( int index, VisibleDataSet dataSet ) {
    return Math.min( dataSet.getValueForTypeAt( index, 2 ),
                     dataSet.getValueForTypeAt( index - 1, 3 ) );
  }

  /**
   * Entry k is the close of bar k+1 minus its true low: close 11, low 10 and previous close 9 give
   * 2.
   */
  public static Vector calculateBuyPressureVector( VisibleDataSet dataSet ) {
    
    Vector buyPressureVector = new Vector( dataSet.getTotalNrOfBars() - 1 ); 
    for( int i = 1; i<dataSet.getTotalNrOfBars(); i++ ) {
      double curClose = dataSet.getValueForTypeAt( i, 3 );
      buyPressureVector.addElement( new Double( curClose - getTrueLowAt( i, dataSet ) ) );
    }
    return buyPressureVector;
    
  }
  
  /**
   * Extends a rolling true-range average by the last bar, like one step of
   * calculateRollingAverage: 14 periods, previous 2 and true range 4 give about 2.14.
   */
  public static double getLastTrueRangeValue( double previousAvg, VisibleDataSet dataSet, int nrOfPeriods ) {
    int lastIndex = dataSet.getLastBarIndex();
    double lastTr = getTrueRangeAt( lastIndex, dataSet ); 
    return getNewRollAvgValue( lastTr, previousAvg, nrOfPeriods );
  }

  /**
   * Scans bars index-period+1 to index, seeded with bar index itself; the caller must keep
   * index-period+1 at 0 or above, since no bound is checked.
   */
  public static double getHighestHigh( int index, VisibleDataSet dataSet, int period ) {
    double highest = dataSet.getValueForTypeAt( index, 1 );
    double val;
    for( int i = index - period + 1; i<index; i++ ) {
      val = dataSet.getValueForTypeAt( i, 1 );
      if( val > highest ) highest = val;
    }
    return highest;
  }

  public static double getLowestLow( int index, VisibleDataSet dataSet, int period ) {
    double lowest = dataSet.getValueForTypeAt( index, 2 );
    double val;
    // The pre-increment makes the first i equal index-period+1, the same window as getHighestHigh.
    for( int i = index - period; ++i<index; ) {
      val = dataSet.getValueForTypeAt( i, 2 );
      if( val < lowest ) lowest = val;
    }
    return lowest;
  }

  public static double getLowestLow( int index, Vector dataSet, int period ) {
    double lowest = getValueAt( dataSet, index );
    double val;
    
    int start = index - period + 1;
    // Returns -1 unless the window starts at index 1 or later: with period 5, index 4 gives -1 and
    // index 5 scans 1 to 5.
    if( start <= 0 ) return -1;
    
    for( int i = start; i<index; i++ ) {
      val = getValueAt( dataSet, i );
      if( val < lowest ) lowest = val;
    }
    return lowest;
  }

  public static double getHighestHigh( int index, Vector dataSet, int period ) {
    double highest = getValueAt( dataSet, index );
    double val;
    
    int start = index - period + 1;
    if( start <= 0 ) return -1;
    
    for( int i = start; i<index; i++ ) {
      val = getValueAt( dataSet, i );
      if( val > highest ) highest = val;
    }
    return highest;
  }

  /**
   * Root mean squared distance from mean over start to start+period-1; the range stops at the
   * vector end but the divisor stays period. [2,4] with mean 3 gives 1.
   */
  public static double getStdDevAt( double mean, Vector dataSet, int start, int period ) {
    double d = 0;
    int end = Math.min( start + period, dataSet.size() );
    
    for( int i = start; i<end; i++ ) {
      d += ( getValueAt( dataSet, i ) - mean ) * ( getValueAt( dataSet, i ) - mean );
    }
    return Math.sqrt( d / period );
  }


  /**
   * Mean absolute distance over start to start+period-1 with no clipping, so start+period must not
   * exceed the size: [1,3,5] with mean 3 gives 4/3.
   */
  public static double getMeanAbsoluteDeviationAt( double mean, Vector dataSet, int start, int period ) {
    double d = 0;
    for( int i = start + period - 1; i >= start; i-- ) {
      d += Math.abs( getValueAt( dataSet, i ) - mean );
    }
    return d / period;
  }
  
  /**
   * Returns a new Vector scaled by 1+percent/100: percent 5 multiplies by 1.05 and percent -10 by
   * 0.9, leaving data unchanged.
   */
  public static Vector shiftValues( Vector data, double percent ) {

    int size = data.size();
    Vector newData = new Vector( size );
    double dTmp;

    for( int i = 0; i < size; i++ ) {
      dTmp = ( (Double)data.elementAt( i ) ).doubleValue() * ( 1 + ( percent / 100 ) );
      newData.addElement( new Double( dTmp ) );
    }

    return newData;

  }
  
  public static double getNewExpAvgValue( double curValue, double lastAvg, double expPercentage ) {
    return curValue * expPercentage + lastAvg * ( 1 - expPercentage );
  }

  /**
   * Keeps nrOfPeriods-1 shares of the old average and one of the new value, so nrOfPeriods 1
   * returns curValue.
   */
  public static double getNewRollAvgValue( double curValue, double lastAvg, int nrOfPeriods ) {
    return ( curValue + lastAvg * ( nrOfPeriods - 1 ) ) / nrOfPeriods;
  } 
  
  private static class simpleAverageCalculator {

    private Vector _base;
    private int _period;
    private double[] _simpleAverageSum;
    
    protected simpleAverageCalculator( Vector values, int nrOfPeriods ) {
      this._base = values;
      this._period = nrOfPeriods;
      this._simpleAverageSum = new double[1];
    }
    
    protected Vector getSimpleAverageVector() {
      
      // the new value will be an average over some bars, so
      // calculate the size
      int sizeOfAverage = _base.size() - _period + 1;
      // create the new vector
      Vector averageValues = new Vector( sizeOfAverage );
      
      // blob: begin calculation
      // 
      // find the 'base' for the calculation
      initMovingSum( _simpleAverageSum, _base, _period );
      
      averageValues.addElement( new Double( _simpleAverageSum[0] / _period ) );
      
      // blob: on-going calculations
      // 
      for( int n = _period; n<_base.size(); n++ ) {
        
        // adjust the sum for the new bars - add the newer, subtract the older
        newMovingSum( _simpleAverageSum, getValueAt( _base, n ), getValueAt( _base, ( n - _period ) ) ); 
        
        // add the new average value
        averageValues.addElement( new Double( ( _simpleAverageSum[0] ) / _period ) );
      }
      
      return averageValues;
      
    }
    
    /**
     * Sum 3 for the window [1,2] becomes 3+3-1 = 5 when 3 enters.
     */
    private void newMovingSum( double[] movingSum, double newBar, double prevBar ) {
      // in a moving average, we add the newer bar and remove the older 
      movingSum[0] += newBar  - prevBar; 
    }
    
  }
  
  private static class expAverageCalculator {

    private int _period;
    private double _percentage;
    private Vector _base;
    private Vector _averageVector;

    protected expAverageCalculator( Vector values, int nrOfPeriods ) {
      _period = nrOfPeriods;
      this._base = values;
      this._percentage = 2 / ( (double) nrOfPeriods + 1 );
    }
    
    protected Vector getExpAverageVector() {
   
      // the new value will be an average over some bars, so
      // calculate the size
      int sizeOfAverage = _base.size() - _period + 1;
      // create the new vector
      _averageVector = new Vector( sizeOfAverage );
      _averageVector.addElement( new Double( getFirstValue() ) );
  
      for( int n = _period; n < _base.size(); n++ ) {
  
        // find the previous average
        double prevAvg = getValueAt( _averageVector, ( n - _period ) );
        double curPrice = getValueAt( _base, n );
  
        // calculate the new average value
        curPrice = getNewExpAvgValue( curPrice, prevAvg, _percentage );
        _averageVector.addElement( new Double( curPrice ) );
  
      }
  
      return _averageVector;
  
    }

    private double getFirstValue() {
      // to find the first value, use the simple average

      double[] movingSum = new double[1];
      initMovingSum( movingSum, _base, _period );

      return ( movingSum[0] / _period );

    }
    
  }

}
