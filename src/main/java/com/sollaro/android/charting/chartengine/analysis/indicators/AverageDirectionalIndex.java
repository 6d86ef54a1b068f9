package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

/**
 * Equal to the {@link DMSystem}, but returns only the {@link AverageDirectionalIndex}.
 */

public class AverageDirectionalIndex extends DirectionalMovement
   {
   /**
    * Holds the rolling average of the DX series. It stays empty until calculate() has run.
    */
   private Vector	calculateValues	= new Vector();

   AverageDirectionalIndex(Attributes attribs) throws AttributeException
      {
      super(attribs);
      }

   /**
    * 
    * @see com.sollaro.android.charting.chartengine.analysis.indicators.Curve#getNrOfExtraBarsNeeded()
    */
   public int getNrOfExtraBarsNeeded()
      {
      //the + _period -> see .calculate() first calculate +_period then +_period to get the smoodth
      return _period * 2 - 1;
      }

   /**
    * @throws IndicatorException 
    * 
    * @see com.sollaro.android.charting.chartengine.analysis.indicators.Curve#calculate()
    */
   protected void calculate() throws IndicatorException
      {
      calculateAllButADX();
      // Must follow calculateAllButADX(), which fills _DXVector. The ADX is the rolling average of
      // _period DX values.
      calculateValues = IndicatorUtil.calculateRollingAverage(_DXVector, _period);
      }

   protected String getDescription()
      {
      String param = _attribs.getString("namefortitle", "");
      // An absent or empty namefortitle falls back to the fixed label ADX.
      return param.equals("") ? "ADX" : param;
      }

   /** 
    * Returns the DataSets for the Indicator.
    */
   public VisibleDataSet[] getCurveDataSets()
      {
      VisibleDataSet[] vsData = new VisibleDataSet[1];
      Color defaultColor = getColor(getDefaultColor());
      String def = _name + "(" + _period + ")";
      // A namefortitle attribute replaces the name and period label, e.g. period 14 gives the name
      // followed by (14).
      String title = _attribs.getString("namefortitle", def);
      vsData[0] = convertToVisibleDataSet(calculateValues, defaultColor, title);
      return vsData;
      }

   }
