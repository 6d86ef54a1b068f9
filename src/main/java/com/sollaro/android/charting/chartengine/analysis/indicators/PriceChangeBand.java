/*
 * Draws a band above and below price. Each bar's close plus and minus its high-low range is
 * averaged over _period bars with IndicatorUtil.calculateSimpleAverage, and getCurveDataSets
 * returns the upper and lower averages in one colour, with only the upper one titled. The
 * parameter string supplies the name and period, and checkParameters requires the period to be
 * positive and below the bar count.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.StringTokenizer;
import java.util.Vector;

public class PriceChangeBand extends Curve
{
	private String _periodText;
	// The period for the averaging; The average range between the high
	// and low prices for this same time frame will be added/subtracted 
	// from the Close price to get the bands
	private int _period;
	// the vector for the bands
	private Vector averageUpperValuesVector;
	private Vector averageLowerValuesVector;
	
	protected PriceChangeBand(Attributes attributes) throws AttributeException
	{
		super(attributes);
	}
	
	protected void collectParameters(String aParameterString) throws IndicatorException
	{
		StringTokenizer st = new StringTokenizer(aParameterString," _");
		_name = st.nextToken();
		// The period text is kept for the title; a missing token makes nextToken throw
		// NoSuchElementException.
		_periodText = st.nextToken();
		
		try
		{
			_period = Integer.parseInt(_periodText);
		}
		catch(NumberFormatException e)
		{
			throw new IndicatorException("Invalid format");	
		}
	}

	protected void calculate() throws IndicatorException
	{
		// value types: 3 close, 1 high, 2 low
		Vector valuesClose = _dataSet.getVectorForValueType(3);
		Vector valuesHigh = _dataSet.getVectorForValueType(1);
		Vector valuesLow = _dataSet.getVectorForValueType(2);

		Vector upperValuesVector = new Vector();
		Vector lowerValuesVector = new Vector();
		
		for (int i = 0; i < valuesClose.size(); i++)
		{	
			double currentClose = ((Double)valuesClose.elementAt(i)).doubleValue();
			double currentHigh= ((Double)valuesHigh.elementAt(i)).doubleValue();
			double currentLow= ((Double)valuesLow.elementAt(i)).doubleValue();
			// For example, close 50, high 52 and low 47 give a range of 5, so the upper point is
			// 55 and the lower point 45.
			double range = currentHigh - currentLow;
			
			upperValuesVector.addElement(new Double(currentClose + range));
			lowerValuesVector.addElement(new Double(currentClose - range));
		}
		
		// Calculate the averages 
		averageUpperValuesVector = IndicatorUtil.calculateSimpleAverage(upperValuesVector,_period);
		averageLowerValuesVector = IndicatorUtil.calculateSimpleAverage(lowerValuesVector,_period);
	}

	public VisibleDataSet[] getCurveDataSets()
	{
		VisibleDataSet[] dataSets = new VisibleDataSet[2];

		Color color = getColor(getDefaultColor());

		// For example, a period text of "20" gives "PCB 20", which is used only when the
		// namefortitle attribute supplies nothing.
		String description = getDescription() + _periodText;

		String title = _attribs.getString("namefortitle", description);

		dataSets[0] = convertToVisibleDataSet(averageUpperValuesVector, color, title);
		dataSets[1] = convertToVisibleDataSet(averageLowerValuesVector, color, "");

		return dataSets;
	}

	protected void checkParameters() throws IndicatorException
	{
		// The int period is widened to double for the range test; with 100 bars, periods 1 through
		// 99 pass.
		if(!conditionMet(_period)) throw new IndicatorException("Invalid value");
	}

	protected boolean conditionMet(double value)
	{
		return value > 0 && value < _dataSet.getTotalNrOfBars();
	}

	protected int getNrOfExtraBarsNeeded()
	{
		return _period;
	}

	protected Color getColor(Color aDefault)
	{
		// A "color" attribute overrides the default colour, and both bands use it.
		return _attribs.getColor("color", aDefault);
	}

	protected String getDescription()
	{
		return "PCB ";
	}
}
