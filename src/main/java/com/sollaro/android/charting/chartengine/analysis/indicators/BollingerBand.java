/*
 * Computes Bollinger bands from the series of value type 3: a simple moving average plus upper and
 * lower lines offset from it by the configured distances times the standard deviation at each bar,
 * then renders them as three curves. calculate() must run before getCurveDataSets(), since it
 * fills the inherited _averageValues, _upperValues and _lowerValues vectors that the rendering
 * reads.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

/**
 * Bollinger bands: a simple average with upper and lower bands at a
 * multiple of the standard deviation.
 */
public class BollingerBand extends Envelopes
   {
   BollingerBand(Attributes attribs) throws AttributeException
      {
      super(attribs);
      }

   public void calculate()
      {
      Vector valuesVector = _dataSet.getVectorForValueType(3);
      //todo: what about open???

      _averageValues = IndicatorUtil.calculateSimpleAverage(valuesVector, _period);
      // The average vector sets the bar count, so both band vectors are built index-for-index with
      // it and all three line up when each is right-aligned to the data set's last bar.
      int size = _averageValues.size();

      _upperValues = new Vector(size);
      _lowerValues = new Vector(size);

      for (int bar = 0; bar < size; bar++)
         {
         double avg = IndicatorUtil.getValueAt(_averageValues, bar);
         // The deviation at a bar is taken against that bar's average over the same period window,
         // and each side scales it by its own distance.
         double upperDist = _distanceUpper * IndicatorUtil.getStdDevAt(avg, valuesVector, bar, _period);
         double lowerDist = _distanceLower * IndicatorUtil.getStdDevAt(avg, valuesVector, bar, _period);
         _upperValues.addElement(new Double(avg + upperDist));
         _lowerValues.addElement(new Double(avg + lowerDist));
         }
      }

   public VisibleDataSet[] getCurveDataSets()
      {
      VisibleDataSet[] vsData = new VisibleDataSet[3];
      //TODO make this flexible
      Color defaultColor = getColor(getDefaultColor());

      String name = _name + "(" + _periodText + "," + _distanceUpperText + "," + _distanceLowerText + ")";
      String title = _attribs.getString("namefortitle", name);

      // Only the upper band carries the legend title; the lower and middle lines get empty keys so
      // the legend shows a single entry.
      vsData[0] = convertToVisibleDataSet(_upperValues, defaultColor, title);
      vsData[1] = convertToVisibleDataSet(_lowerValues, defaultColor, "");

      // The middle line's colour comes from BOLL_MIDDLE (the attribute, else DefaultColors) and
      // skips getColor, so a "color" attribute does not change it.
      defaultColor = getDefaultColor("BOLL_MIDDLE");
      vsData[2] = convertToVisibleDataSet(_averageValues, defaultColor, "");

      return vsData;
      }

   }
