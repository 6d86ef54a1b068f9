/*
 * Shows the DX line of the directional movement calculation as a single curve: calculate() runs
 * the shared calculateAllButADX() step and getCurveDataSets() renders the _DXVector it fills, so
 * the two must be called in that order.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

/**
 * Returns only the DX of the {@link DMSystem}
 */
public class DMI extends DirectionalMovement
   {

   /**
    * @param attribs
    * @throws AttributeException 
    */
   DMI(Attributes attribs) throws AttributeException
      {
      super(attribs);
      }

   /**
   * @throws IndicatorException 
    * 
    * @see com.sollaro.android.charting.chartengine.analysis.indicators.Curve#calculate()
    */
   public void calculate() throws IndicatorException
      {
      // No smoothing step follows, unlike the ADX variants, so DX is shown exactly as calculated.
      calculateAllButADX();
      }

   /** 
    * Returns the DataSets for the Indicator.
    */
   public VisibleDataSet[] getCurveDataSets()
      {
      VisibleDataSet[] vsData = new VisibleDataSet[1];
      Color defaultColor = getColor(getDefaultColor());
      String def = _name + "(" + _period + ")";
      String title = _attribs.getString("namefortitle", def);
      // The legend defaults to the name followed by the period in parentheses unless namefortitle
      // is given.
      vsData[0] = convertToVisibleDataSet(_DXVector, defaultColor, title);
      return vsData;
      }

   }
