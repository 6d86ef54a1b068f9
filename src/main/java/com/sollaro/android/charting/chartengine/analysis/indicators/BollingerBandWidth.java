/*
 * Derives the Bollinger band width from the parent's bands: for each bar it divides the distance
 * between upper and lower band by the middle average and shows that ratio as a single curve.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

/**
 * This is a implementation of the BollingerBandWidth.
 * It has to be used with chart.
 */
public class BollingerBandWidth extends BollingerBand
   {

   private Vector valuesVector = new Vector();
   /**
    * @param attribs
    * @throws AttributeException 
    */
   BollingerBandWidth(Attributes attribs) throws AttributeException
      {
      super(attribs);
      }

   public void calculate()
      {
      // Must run first: it fills _upperValues, _lowerValues and _averageValues, which the loop
      // below reads at the same index.
      super.calculate();
      
      //ups - lows / middle
      for (int i = 0; i < _averageValues.size(); i++)
         {
         // For example upper 110, lower 90 and average 100 give (110 - 90) / 100 = 0.2; an average
         // of zero yields infinity or NaN under double arithmetic.
         double value = (IndicatorUtil.getValueAt(_upperValues,i)- IndicatorUtil.getValueAt(_lowerValues,i))/ IndicatorUtil.getValueAt(_averageValues,i);
         valuesVector.addElement(new Double(value));
         }
      }
   
   public VisibleDataSet[] getCurveDataSets()
      {
      VisibleDataSet[] vsData = new VisibleDataSet[1];

      // The default colour is looked up under the indicator's own name, then a "color" attribute
      // may replace it.
      Color defaultColor = getColor(getDefaultColor(_name));

      String name = _name + "(" + _periodText + "," + _distanceUpperText + "," + _distanceLowerText + ")";
      String title = _attribs.getString("namefortitle", name);
      
      vsData[0] = convertToVisibleDataSet(valuesVector, defaultColor, title);
      
      return vsData;
      }

   }
