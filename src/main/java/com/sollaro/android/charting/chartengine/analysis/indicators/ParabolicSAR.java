/*
 * Computes the Parabolic SAR, a trailing stop that follows price and flips sides on a reversal,
 * emitting one dot per bar from bar 1 onward. Bar 0 only seeds the previous-bar state, and bar 1
 * picks the first direction from the close. Each later bar carries forward the SAR, the extreme
 * price EP, the acceleration factor and step, and the last two highs and lows. accFactor is both
 * the starting factor and its increment, and acceleration is the cap, both parsed from the
 * parameter string.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.DataBar;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.text.SimpleDateFormat;
import java.util.StringTokenizer;
import java.util.Vector;

public class ParabolicSAR extends Curve 
{
	private Vector _values;

	private double accFactor;
	private double acceleration;	
	private String accFactorString = "";
	private String accelerationString = "";
	
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	

	protected ParabolicSAR(Attributes attributes) throws AttributeException
	{
		super(attributes);
		
		_values = new Vector();
		// Defaults are a 0.02 starting factor and a 0.2 cap, kept unless collectParameters parses
		// other values.
		accFactor = 2.0e-2;
		acceleration = 2.0e-1;		
	}
	
	protected void calculate() throws IndicatorException 
	{
		double AF = accFactor;
		double H_tp = 0.0;     // high of the previous bar
		double L_tpp = 0.0;    // low two bars back
		double Close_tp = 0.0; // close of the previous bar
		double L_tp = 0.0;     // low of the previous bar
		double H_tpp = 0.0;    // high two bars back
		double SAR = 0.0;
		double EP = 0.0;       // extreme price
		double step = 0.0;     // AF * |SAR - EP|
		int Direction = 1;     // 1 if a Long Position is assumed, 0 if Short
		// Holds the factor of the previous bar; only bar 1 uses it directly.
		double AF_tp = AF;
		
		DataBar dataBar;
		
		for(int i = 0; i < _dataSet.getTotalNrOfBars(); i++) 
		{
			dataBar = (DataBar)_dataSet.getBarAtIndex(i);

			// value types: 1 high, 2 low, 3 close
			if(i == 0)
			{
				// Bar 0 stores its close, high and low and emits nothing, so _values ends up one
				// entry shorter than the bar count.
				AF = accFactor;
				Close_tp = dataBar.getValue(3);
				H_tp = dataBar.getValue(1);
				L_tp = dataBar.getValue(2);
				Direction = 1;
			} 
			else if(i == 1) 
			{
				// Equal closes on bars 0 and 1 start the series Short.
				double Close_t = dataBar.getValue(3);
				double H_t = dataBar.getValue(1);
				double L_t = dataBar.getValue(2);

				// rising close: start Long at the previous low, else Short at the previous high
				if(Close_tp < Close_t)
				{
					EP = Math.max(H_t, H_tp);
					SAR = L_tp;
					Direction = 1;
				}
				else
				{
					EP = Math.min(L_t, L_tp);
					SAR = H_tp;
					Direction = 0;
				}

				_values.addElement(new Double(SAR));

				// This step is what the SAR moves by on the next bar. For example, SAR 9.5, EP 11
				// and factor 0.02 give 0.03.
				step = AF_tp * Math.abs(SAR - EP);
				Close_tp = Close_t;
				// Shifts history so the *_tpp fields hold values from two bars back and the *_tp
				// fields from the previous bar.
				L_tpp = L_tp;
				L_tp = L_t;
				H_tpp = H_tp;
				H_tp = H_t;
			} 
			else 
			{
				Close_tp = dataBar.getValue(3);
				double H_t = dataBar.getValue(1);
				double L_t = dataBar.getValue(2);

				int newDirection;

				// A Long position stays Long while the advanced SAR is at or below this bar's low.
				// A Short position turns Long once the lowered SAR falls below this bar's high.
				// For example, Long with SAR 9.5 and step 0.03 against a low of 9.4 gives 9.53 >
				// 9.4, so the position reverses.
				if(Direction != 0 ? SAR + step <= L_t : SAR - step < H_t)
					newDirection = 1;
				else
					newDirection = 0;

				double EP_t;
				double AF_t;

				if(Direction == newDirection)
				{
					if(newDirection != 0)
					{
						// stay Long
						SAR = Math.min(Math.min(L_tp, L_tpp), SAR + step);
						EP_t = Math.max(H_t, EP);

						// a new extreme raises AF up to the maximum acceleration
						if(EP_t > EP)
						{
							// Each new extreme raises the factor by accFactor up to the cap: 0.02,
							// 0.04 and so on up to 0.2.
							AF_t = Math.min(AF + accFactor, acceleration);
							H_tpp = H_tp;
						}
						else
						{
							H_tpp = H_tp;
							AF_t = AF;
						}
					}
					else
					{
						// stay Short
						double maxHigh = Math.max(H_tp, H_tpp);
						H_tpp = H_tp;
						SAR = Math.max(maxHigh, SAR - step);
						EP_t = Math.min(L_t, EP);

						if(EP_t < EP)
						{
							AF_t = Math.min(AF + accFactor, acceleration);
						}
						else
						{
							AF_t = AF;
						}
					}
				}
				else
				{
					// Stop and Reverse: the new SAR is the last extreme price
					H_tpp = H_tp;

					// After a reversal the extreme price restarts from this bar's high when going
					// Long, or its low when going Short.
					if(newDirection != 0)
						EP_t = H_t;
					else
						EP_t = L_t;

					// The factor falls back to the starting value, so acceleration begins again
					// for the new trend.
					AF_t = accFactor;
					SAR = EP;
				}

				_values.addElement(new Double(SAR));

				// The step uses the new extreme and factor, so it reflects the state this bar
				// ended in.
				step = Math.abs(SAR - EP_t) * AF_t;
				H_tp = H_t;
				Direction = newDirection;
				AF_tp = AF;
				AF = AF_t;
				L_tpp = L_tp;
				EP = EP_t;
				L_tp = L_t;
			}
		}
	}

	protected void checkParameters() throws IndicatorException
	{
		// The starting factor must lie within 0.0001 to 1 and the cap within 0.0002 to 1.
		if(accFactor < 0.0001 || accFactor > 1 ||
		   acceleration < 0.0002 || acceleration > 1)
			throw new IndicatorException("Invalid values");		
	}
	
	protected void collectParameters(String aParameterString) throws IndicatorException
    {
		// Expects the tokens name, starting factor and cap, split on spaces or underscores; the
		// raw texts are kept for the title.
		StringTokenizer st = new StringTokenizer(aParameterString," _");
		
		_name = st.nextToken();
		accFactorString = st.nextToken();
		accelerationString = st.nextToken();
		
		try
		{
			accFactor = Double.parseDouble(accFactorString);
			acceleration = Double.parseDouble(accelerationString);
		}
		catch(NumberFormatException e)
		{
			throw new IndicatorException("Invalid format");	
		}	    
    }

	public VisibleDataSet[] getCurveDataSets()
	{
		VisibleDataSet[] dataSets = new VisibleDataSet[1];

		Color color = getDefaultColor("PARABOLIC_SAR");
		
		// If no parameters were parsed both texts are empty, so the title reads "P SAR(,)".
		String param = "(" + accFactorString + "," + accelerationString + ")";
		
		String description = "P SAR" + param;
	
		String title = _attribs.getString("namefortitle", "");
	
		if (!title.equals("")) description = title;
	
		dataSets[0] = convertToVisibleDataSet(_values, color, description);
		// dots style
		dataSets[0].setStyle(1);
	
		return dataSets;
	}

	protected int getNrOfExtraBarsNeeded()
	{
		// One extra bar covers bar 0, which yields no value.
		return 1;
	}
}
