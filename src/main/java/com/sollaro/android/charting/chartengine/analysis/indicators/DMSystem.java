/*
 * Shows the full directional movement system as three curves: calculate() runs the shared
 * calculateAllButADX() step and then smooths its DX values with a rolling average over the period
 * to get ADX, and getCurveDataSets() renders the MDM, PDM and ADX vectors. calculate() must run
 * first, since it fills all three.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

/**
 * Directional Movement System (DM-System)
 */

public class DMSystem extends DirectionalMovement
   {
   private Vector _ADXVector;
   private int	_hlpIndex;

   /**
    * @param attribs
    */
   DMSystem(Attributes attribs) throws AttributeException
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
      calculateAllButADX();

      // With period 14 at least 15 DX values are needed; otherwise the IndicatorException is
      // turned into an InvalidAttributeException by calculateCurve().
      if (_DXVector.size() <= _period)
         {
         throw new IndicatorException("Data size <= period");
         }
      _ADXVector = IndicatorUtil.calculateRollingAverage(_DXVector, _period);
      _hlpIndex = _dataSet.getLastBarIndex();
      }

   /** 
    * Returns the DataSets for the Indicator.
    */
   public VisibleDataSet[] getCurveDataSets()
      {
      VisibleDataSet[] vsData = new VisibleDataSet[3];
      Color defaultColor = getColor(getDefaultColor());
      String end = "(" + _period + ")";
      String def1 = "MDM" + end;
      String def2 = "PDM" + end;
      String def3 = "ADX" + end;
      String title = _attribs.getString("namefortitle", "");
      // A custom title goes on the first line only; the other two get empty legend keys so the
      // title appears once.
      if (!title.equals(""))
         {
         def1 = title;
         def2 = "";
         def3 = "";
         }

      // Without per-line colours, PDM is drawn brighter and ADX darker than the base colour.
      Color defaultColor2 = defaultColor.brighter();
      Color defaultColor3 = defaultColor.darker();

      // A DMS_* key in the attributes replaces that line's colour via getDefaultColor(); absent
      // keys keep the derived shade.
      defaultColor = _attribs.containsKey("DMS_MDM") ? getDefaultColor("DMS_MDM") : defaultColor;
      defaultColor2 = _attribs.containsKey("DMS_PDM") ? getDefaultColor("DMS_PDM") : defaultColor2;
      defaultColor3 = _attribs.containsKey("DMS_ADX") ? getDefaultColor("DMS_ADX") : defaultColor3;

      vsData[0] = convertToVisibleDataSet(_MDMVector, defaultColor, def1);
      vsData[1] = convertToVisibleDataSet(_PDMVector, defaultColor2, def2);
      vsData[2] = convertToVisibleDataSet(_ADXVector, defaultColor3, def3);
      return vsData;
      }
   }
