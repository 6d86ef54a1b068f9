package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.Chartable;
import com.sollaro.android.charting.chartengine.data.DataSource;
import com.sollaro.android.charting.chartengine.data.DateRange;
import com.sollaro.android.charting.chartengine.data.IndicatorDataSet;
import com.sollaro.android.charting.chartengine.data.InvalidDataBarException;
import com.sollaro.android.charting.chartengine.data.NullDataBar;
import com.sollaro.android.charting.chartengine.data.SingleValueDataBar;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.treebuilder.node.InvalidAttributeException;
import com.sollaro.android.charting.chartengine.util.DefaultColors;

import java.util.Date;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A curve is something that gets visualized in a chart.
 * This can be a "normal" stock curve, an indicator, ...
 * This class is abstract so you have a clean interface.
 * To have a new curvetype, extend this class.
 */

public abstract class Curve
   {
   /** The visible dataset of the stock. */
   protected VisibleDataSet _dataSet;

   /** The visible dataset of the second stock. */
   protected VisibleDataSet _comparisionSet;

   /** The name of the indicator. */
   protected String _name;
   
   /**
    * Only every _density-th value is plotted. Monthly gives 22, weekly gives 7, matched
    * case-insensitively, and any other value keeps 1.
    */
   private int _density = 1;

   protected Attributes _attribs;

   private final String _indicatorParam;

   protected Curve(Attributes attribs) throws AttributeException
      {
      _attribs = attribs;
      // Kept so every parameter error can report the raw indicator string.
      _indicatorParam = attribs.getString("indicator");
      if (_attribs.getString("density", "").equalsIgnoreCase("monthly"))
         _density = 22;
      
      else if (_attribs.getString("density", "").equalsIgnoreCase("weekly"))
         _density = 7;
      }

   /**
    * Collects the parameters of the specified curve from the attributes object.
    */
   public void collectCurveParams() throws AttributeException
      {
      try
         {
         collectParameters(_indicatorParam);
         }
      catch (IndicatorException ie)
         {
         // Parameter errors are rethrown as attribute errors, so callers handle a single exception
         // type.
         throw new InvalidAttributeException("indicator", _indicatorParam, ie.getMessage());
         }
      catch (NoSuchElementException e)
         {
         throw new InvalidAttributeException("indicator", _indicatorParam, "Indicators parameter is missing.");
         }

      }

   /**
    * Collects the parameters of the indicator from the attributes object.
    * The collected parameters are defined within the specified indicator.
    */
   protected abstract void collectParameters(String params) throws IndicatorException;

   /**
    * Checks the parameters and calculates the curve for the given data sets.
    * The first set is the stock, an optional second one is used for comparison.
    */
   public void calculateCurve(VisibleDataSet[] dataSets) throws AttributeException
      {

      // At least one data set is required. Index 0 is the stock, and any second set is the
      // comparison.
      _dataSet = dataSets[0];
      // Reset so a comparison set from an earlier call never carries over.
      _comparisionSet = null;
      if (dataSets.length > 1)
         {
         _comparisionSet = dataSets[1];
         }

      try
         {
         // Parameters are checked before calculate() reads any data.
         checkParameters();
         calculate();
         }
      catch (IndicatorException ie)
         {
         throw new InvalidAttributeException("indicator", _indicatorParam, ie.getMessage());
         }
      catch (NoSuchElementException e)
         {
         // A NoSuchElementException during checking or calculating is reported as a missing
         // indicator parameter.
         throw new InvalidAttributeException("indicator", _indicatorParam, "Indicators parameter is missing.");
         }
      }

   protected abstract void checkParameters() throws IndicatorException;

   /** The calculation code goes in the subclass. */
   protected abstract void calculate() throws IndicatorException;

   /**
    * Returns the number of extra bars the calculation needs.
    * 
    * @return The number of extra bars.
    */
   protected abstract int getNrOfExtraBarsNeeded();

   /** 
    * Returns the DataSets for the Indicator.
    */
   public abstract VisibleDataSet[] getCurveDataSets();

   /**
    * Converts a vector of double to a VisibleDataSet.
    * 
    * @param values The double values.
    * @param color The color for this val.
    * @param key The name for the legend.
    * @return A vector of VisibleDataSets
    */
   protected VisibleDataSet convertToVisibleDataSet(Vector values, Color color, String key)
      {
      
      //The values are calculated so they have the correct length (for example 200-20+1 = 181)
      int startIndex = _dataSet.getTotalNrOfBars() - values.size();

      // Values are aligned to the end of the data set: value i sits on bar i + startIndex, so the
      // last value meets the last bar.
      Vector visibleDataBars = new Vector();
      for (int i = 0; i < values.size(); i++)
         {
         Double val = (Double)values.elementAt(i);
         Chartable staticDat = _dataSet.getBarAtIndex(i + startIndex);
         Date dat = staticDat.getDate();
         // An InvalidDataBarException drops that bar with no placeholder, so the result can hold
         // fewer bars than values.
         try
            {
            // Double.MIN_VALUE, the smallest positive double, marks a gap and becomes a null bar.
            if (val.doubleValue() == Double.MIN_VALUE)
               {
               visibleDataBars.addElement(new NullDataBar());
               }
            else if (i / _density * _density == i || i==0 || i == values.size()-1)
               {
               // Reached for the first value, the last value and every _density-th index. With
               // density 7 that is 0, 7, 14, and so on, plus size - 1. All other values become
               // null bars.
               Chartable tmpDataBar = new SingleValueDataBar(dat, val, staticDat.getMovement());
               visibleDataBars.addElement(tmpDataBar);               
               }
            else {
               visibleDataBars.addElement(new NullDataBar());
            }
            }
         catch (InvalidDataBarException ex)
            {}
         }
      // At least one bar is needed: with an empty values vector, elementAt(0) throws.
      Date start = ((Chartable) visibleDataBars.elementAt(0)).getDate();
      Date end = ((Chartable) visibleDataBars.elementAt(visibleDataBars.size() - 1)).getDate();
      DataSource ds = new DataSource(visibleDataBars, _dataSet.getPeriod(), _name, new DateRange(start, end));
      IndicatorDataSet vds = new IndicatorDataSet(_dataSet, _attribs, ds, color, key);
      // OnBalanceVolume sets get the fixed indicator name OBV.
      if (this instanceof OnBalanceVolume)
         {
         vds.setIndicatorName("OBV");
         }
      return vds;
      }

   /** Helping methode to get the real color */
   protected Color getColor(Color color)
      {
      // The color attribute always wins over the colour passed in.
      return _attribs.getColor("color", color);
      }

   /** Helping methode to get the default color for this */
   protected Color getDefaultColor()
      {
      return getDefaultColor(_name);
      }

   /** Helping methode to get the default color for this */
   protected Color getDefaultColor(String defaultName)
      {
      Color color = null;
      try
         {
         // Any exception from the attribute lookup falls back to the shared DefaultColors entry of
         // the same name.
         color = _attribs.getColor(defaultName);
         }
      catch (Exception e)
         {
         color = DefaultColors.getInstance().getColor(defaultName);
         }
      return color;
      }

   }
