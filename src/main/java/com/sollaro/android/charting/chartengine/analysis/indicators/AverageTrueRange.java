package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

/**
 * An indicator that uses an average of a range of a given period.
 */
public class AverageTrueRange extends SingleParamOneLineCurve
   {

   int _hlpIndex;

   /**
    * @param attribs
    * @throws AttributeException 
    */
   AverageTrueRange(Attributes attribs) throws AttributeException
      {
      super(attribs);
      }

   public void calculate() throws IndicatorException
      {
      // The true-range vector is computed with _parameter1 as its period.
      _values = IndicatorUtil.calculateTrueRangeVector(_dataSet, _parameter1);
      
      _hlpIndex = _dataSet.getLastBarIndex();
      }

   /**
    * Checks whether the value lies strictly between zero and the last bar index.
    */
   protected boolean conditionMet(final double currentValue)
      {
      // Both bounds are strict. With 10 bars, only values above 0 and below 9 pass.
      return currentValue > 0 && currentValue < _dataSet.getTotalNrOfBars() - 1;
      }
   }
