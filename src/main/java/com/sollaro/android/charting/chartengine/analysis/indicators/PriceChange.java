/*
 * Computes the percentage change of the close over _parameter1 bars as (close[i] / close[i - n] -
 * 1) * 100, so 110 against 100 gives 10. Output starts at bar n, and the name is always "PC".
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.StringTokenizer;
import java.util.Vector;

public class PriceChange extends SingleParamOneLineCurve
{
	private final int PERIOD = 10;

	PriceChange(Attributes attributes) throws AttributeException
	{
		super(attributes);
	}

	public void collectParameters(String aParameterString) throws IndicatorException
	{	
		StringTokenizer st = new StringTokenizer(aParameterString," _");

		_name = "PC";

		// A string with a single token uses the period 10; otherwise the second token is parsed as
		// the period and any further tokens are ignored.
		if(st.countTokens() == 1)
		{
			_parameter1 = PERIOD;	
		}
		else
		{
			st.nextToken();

			String parameterString1 = st.nextToken();

			try
			{
				_parameter1 = Integer.parseInt(parameterString1);
			}
			catch(NumberFormatException e)
			{
				throw new IndicatorException("Invalid format");	
			}
		}
	}

	protected void calculate() throws IndicatorException
	{
		_values = new Vector(_dataSet.getTotalNrOfBars());
		
		// close prices
		Vector inputVector = _dataSet.getVectorForValueType(3);

		for(int i = _parameter1; i < inputVector.size(); i++)
		{
			// A zero earlier close yields Infinity or NaN under double division rather than an
			// exception.
			double closeI_n = IndicatorUtil.getValueAt(inputVector,i - _parameter1);
			double closeI = IndicatorUtil.getValueAt(inputVector,i);
			double value = (closeI / closeI_n) - 1;
			_values.addElement(new Double(value*100));
		}
	}

	protected String getDescription()
	{
		return "PC";
	}
}
