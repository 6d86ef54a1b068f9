/*
 * Checked exception for indicator failures whose toString puts the class name before Throwable's
 * own text.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

public class IndicatorException extends Exception {

  public IndicatorException( String msg ) {
    super( msg );
  }
  
  public String toString() {
    return getClass().getName() + ": " + super.toString(); 
  }
  
}
