/*
 * Computes the Commodity Channel Index from high, low and close series and can add two horizontal
 * level lines. collectParameters() parses the indicator string into the period and the two levels,
 * calculate() turns prices into typical prices, their moving mean and mean absolute deviation and
 * then the scaled index, and getCurveDataSets() renders the result. The showOversoldAndOverbought
 * flag set while parsing decides whether the level vectors are filled and drawn, so
 * collectParameters() must precede calculate(), which must precede getCurveDataSets().
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.util.DefaultColors;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Using the Commodity Channel Index (C.C.I.)
 */

public class CommodityChannelIndex extends Curve
   {
   /**
    * Defaults used when the indicator string carries no parameters: period 20, levels at 100 and
    * -100.
    */
   private final int PERIOD = 20;
   private final int UPPER_LEVEL = 100;
   private final int LOWER_LEVEL = -100;
   
   protected Vector _values;
   protected Vector _oversoldVector;
   protected Vector _overboughtVector;
   
   protected int _parameter1;
   protected int _parameter2;
   protected int _parameter3;
   
   protected String _parameter1Text;
   protected String _parameter2Text;
   protected String _parameter3Text;
   
   
   /**
    * Set only by the four-token parameter form; both calculate() and getCurveDataSets() branch on
    * it, so level lines appear only then.
    */
   boolean showOversoldAndOverbought = false;
   
   
   /**
    * Constructor.
    * 
    * @param atts The attributes from the node.
    */
   CommodityChannelIndex(final Attributes atts) throws AttributeException
      {
      super(atts);
	   }

   /**
    * @see com.sollaro.android.charting.chartengine.analysis.indicators.Curve#collectParameters(java.lang.String)
    */
   public void collectParameters(final String params) throws IndicatorException
      {
      // Tokens split on spaces and underscores, so "CCI_14_150_-150" gives four tokens and the
      // minus sign stays in the last one.
      StringTokenizer paramsTokens = new StringTokenizer(params, " _");
      _name = "CCI";
      int nrOfTokens = paramsTokens.countTokens();
      // The token count selects the form: one token uses all defaults, two set only the period,
      // four set the period and both levels; any other count leaves the parameters as they were.
      if (nrOfTokens == 1)
         {
         _parameter1 = PERIOD;
         _parameter1Text = "20";
         _parameter2 = UPPER_LEVEL;
         _parameter2Text = "100";
         _parameter3 = LOWER_LEVEL;
         _parameter3Text = "-100";
         }
      else if (nrOfTokens == 2)
		{
			// The first token is skipped; parameters start at the second.
			paramsTokens.nextToken();
			_parameter1Text = paramsTokens.nextToken();
			try
				{
				_parameter1 = Integer.parseInt(_parameter1Text);
				}			
			catch (NumberFormatException nfe)
				{
				// A non-numeric period is rethrown as IndicatorException, which
				// collectCurveParams() turns into an InvalidAttributeException.
				throw new IndicatorException("Invalid format");
				}
			}
      else if (nrOfTokens == 4)
         {
         paramsTokens.nextToken();
         _parameter1Text = paramsTokens.nextToken();
         _parameter2Text = paramsTokens.nextToken();
         _parameter3Text = paramsTokens.nextToken();
         
         try
   			{
            _parameter1 = Integer.parseInt(_parameter1Text);
            _parameter2 = Integer.parseInt(_parameter2Text);
            _parameter3 = Integer.parseInt(_parameter3Text);
   			}			
  		   catch (NumberFormatException nfe)
    		 {
   		   throw new IndicatorException("Invalid format");
    		 }
         
         showOversoldAndOverbought = true;
         }
      }

   /**
    * Calculates the values of the Commodity Channel Index. 
    * 
    * @throws IndicatorException
    * @see com.sollaro.android.charting.chartengine.analysis.indicators.Curve#calculate()
    */
   protected void calculate() throws IndicatorException
      {
    // Value types 3, 1 and 2 are read as close, high and low; the loop below walks close's length
    // and indexes the other two at the same positions.
    Vector close = _dataSet.getVectorForValueType(3);
    Vector high = _dataSet.getVectorForValueType(1);
    Vector low = _dataSet.getVectorForValueType(2);  
    
    Vector typicalPrice = new Vector();
    
    
    //Calculation of "Typical Price" (TP)
    for (int i = 0; i < close.size(); i++)
       {
      // "TP" = (High + Low + Close) / 3
       double tpValue = ((Double) close.elementAt(i)).doubleValue() + ((Double)high.elementAt(i)).doubleValue() + 
                        ((Double) low.elementAt(i)).doubleValue();
       // Example: high 12, low 9 and close 12 give a typical price of 33 / 3 = 11.
       tpValue = tpValue / 3;
       typicalPrice.addElement(new Double(tpValue));
       }
    
    // "d¯" = (Sum for n-periods (TP) / n-periods ) )
    Vector meanValues = IndicatorUtil.calculateSimpleAverage(typicalPrice, _parameter1);
             
    // MAD = Sum for n-periods | TP[i] - d¯| / n-days, where | |= absolute value
    Vector madValues = new Vector();
    for (int i = 0; i < meanValues.size(); i++)
       {
       // Each mean's deviation is taken over the same typical-price window that produced that
       // mean.
       double mad = IndicatorUtil.getMeanAbsoluteDeviationAt(((Double)meanValues.elementAt(i)).doubleValue(),typicalPrice,i,_parameter1);
       madValues.addElement(new Double(mad));   
       }
       
    //If the number of periods (n) is 20, the CCI(n) is: ( 1/0.015 ) * [ (TP - d¯) / MAD ]
    //1/0.015 -> constant: 0.015 is a scaling factor which assures that about 70 to 80 percent 
    //           of CCI values will be in the range of + - 100
    _values = new Vector();
    for (int i = 0; i < meanValues.size(); i++)
       {
       // Mean i covers the window ending at typical price i + period - 1, so with period 20 mean 0
       // is paired with typical price 19, the latest bar of its window.
       double cciValue = ((Double)typicalPrice.elementAt((_parameter1+i)-1)).doubleValue() - 
                               ((Double)meanValues.elementAt(i)).doubleValue();
       // Example: typical price 105, mean 100 and deviation 2 give 5 / (2 * 0.015) ≈ 166.7; a zero
       // deviation yields infinity or NaN.
       cciValue /= (((Double)madValues.elementAt(i)).doubleValue() * 0.015);
       _values.addElement(new Double(cciValue));
       }
    
    if (showOversoldAndOverbought)
       {
       // Each level vector repeats one constant as many times as there are index values, so it
       // spans the same bars once right-aligned.
       _oversoldVector = new Vector(_values.size());
       _overboughtVector = new Vector(_values.size());
       for (int i=0; i<_values.size(); i++)
          {
          _oversoldVector.addElement(new Double(_parameter2));
          _overboughtVector.addElement(new Double(_parameter3));
          }
       }
    }

   /**
    * Returns an array of VisibleDataSets.
    * 
    * @return An array of VisibleDataSets.
    * @see com.sollaro.android.charting.chartengine.analysis.indicators.Curve#getCurveDataSets()
    */
   public VisibleDataSet[] getCurveDataSets()
      {
      // One data set for the index alone, three when level lines were requested.
      VisibleDataSet[] vsData;
		if (showOversoldAndOverbought)
			{
			vsData = new VisibleDataSet[3];
			}
   	   else 
   		{
		 vsData = new VisibleDataSet[1];
   		}
      
     
      Color defaultColor = getColor(getDefaultColor(this._name));
      
      // Without a namefortitle attribute the legend shows the name with the period only, e.g.
      // "CCI(20)".
      String title = _attribs.getString("namefortitle", "");
      if (title.equals(""))
         {
         title = _name + "(" + _parameter1Text + ")";
         }
      vsData[0] = convertToVisibleDataSet(_values, defaultColor, title);
      
      
	  if (showOversoldAndOverbought)
		{

        // Level line colours come straight from DefaultColors and cannot be changed through
        // attributes.
        DefaultColors DCI = DefaultColors.getInstance();

        defaultColor = DCI.getColor("OVERSOLD");
        vsData[1] = convertToVisibleDataSet(_oversoldVector, defaultColor, "");
		// Level lines are drawn thin, flagged as straight lines and carry no legend key.
		vsData[1].setLineWidth(1);
		vsData[1].isStraigntLine = true;
	  
		defaultColor = DCI.getColor("OVERBOUGHT");
		vsData[2] = convertToVisibleDataSet(_overboughtVector, defaultColor, "");
		vsData[2].setLineWidth(1);
		vsData[2].isStraigntLine = true;
		}

	 
	  return vsData;
      }
   
   /**
    * @see com.sollaro.android.charting.chartengine.analysis.indicators.Curve#getNrOfExtraBarsNeeded()
    */
   protected int getNrOfExtraBarsNeeded()
      {
      // The first full window needs period bars, so period 20 needs 19 bars before the first shown
      // value.
      return _parameter1-1;
      }

   /**
    * @see com.sollaro.android.charting.chartengine.analysis.indicators.Curve#checkParameters()
    */
   protected void checkParameters() throws IndicatorException
      {
      }
   }
