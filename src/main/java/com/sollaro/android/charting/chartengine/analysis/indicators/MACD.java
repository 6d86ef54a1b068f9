/*
 * Computes MACD from close prices. The difference of two exponential averages (periods _period1
 * and _period2) goes into _values. An exponential average of that difference becomes the trigger
 * line, and the difference minus the trigger becomes the histogram. The parameter string is parsed
 * into the text fields and then into the int periods and _maxPeriod, which calculate needs, so
 * collectParameters must run first. getCurveDataSets then returns the three vectors as line,
 * trigger and zero-based bar datasets.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.treebuilder.node.LeafNode;
import com.sollaro.android.charting.chartengine.treebuilder.node.SubtreeNode;

import java.util.StringTokenizer;
import java.util.Vector;

public class MACD extends Curve
{
	private Vector _values;
	private Vector _trigger;
	private Vector _histogram;
	private Vector _first;
	private Vector _second;	
	/**
	 * The defaults 12, 26 and 9 apply until collectParameters parses the text fields; the text
	 * fields are kept separately so titles show the periods as they were entered.
	 */
	private int _period1 = 12;
	private int _period2 = 26;
	private int _triggerPeriod = 9;
	private int _tmpIndex;

	private int _maxPeriod;
	private String _periodText1 = "12";
	private String _periodText2 = "26";
	private String _triggerText = "9";
	/**
	 * With the defaults this is 26 + 9 - 2 = 33.
	 */
	int _triggerOffset;

	MACD(Attributes attributes) throws AttributeException
	{
		super(attributes);	
	}

	public VisibleDataSet[] getCurveDataSets()
	{
		VisibleDataSet[] dataSets = new VisibleDataSet[3];

		Color color1 = getDefaultColor("MACD_FIRST_COLOR");
		Color color2 = getDefaultColor("MACD_SECOND_COLOR");
		Color color3 = getDefaultColor("MACD_HISTOGRAM_COLOR");

		// With the defaults this gives "(12,26,9)", so the main title is the name followed by that
		// text.
		String periodString = "(" + _periodText1 + "," + _periodText2 + "," + _triggerText + ")";

		String titleSecond = "MOVS" + periodString;	
		String title = _name + periodString;

		String title2 = _attribs.getString("namefortitle", "");

		// A non-empty namefortitle attribute replaces the MACD title and leaves the trigger line
		// without a title.
		if(!title2.equals("")) 
		{
			title = title2;
			titleSecond = "";
		}

		dataSets[0] = convertToVisibleDataSet(_values, color1, title);
		dataSets[1] = convertToVisibleDataSet(_trigger, color2, titleSecond);
		dataSets[2] = convertToVisibleDataSet(_histogram, color3, "");
		// histogram style
		dataSets[2].setStyle(4);
		SubtreeNode node = (SubtreeNode)dataSets[2].getAttributes().getNode();
		node.addNode(new LeafNode("DisplayBarsZeroAxis", node, "true"));
		return dataSets;
	}

	public void calculate() throws IndicatorException
	{
		// close prices
		Vector inputVector = _dataSet.getVectorForValueType(3);

		_first = IndicatorUtil.calculateExponentialAverage(inputVector,_period1);
		_second = IndicatorUtil.calculateExponentialAverage(inputVector,_period2);

		// With 100 bars and _maxPeriod 26 the capacity is 75, the same count that calculateValues
		// appends.
		_values = new Vector(_dataSet.getTotalNrOfBars() - _maxPeriod + 1);

		// The average with the shorter period is read further ahead by the period difference. With
		// 12 and 26 the offset is 14, so _values[i] = _first[i + 14] - _second[i]; swapping the
		// periods moves the offset onto _second instead.
		int offset = _period2 - _period1;

		if(offset >= 0)
			calculateValues(offset,0);
		else
			calculateValues(0,-offset);

		_trigger = IndicatorUtil.calculateExponentialAverage(_values,_triggerPeriod);
		_tmpIndex = _dataSet.getLastBarIndex();

		calculateHistogram();

	}

	private void calculateValues(int iOffSet1,int iOffSet2)
	{
		for(int i = 0; i< ( _dataSet.getTotalNrOfBars() - _maxPeriod + 1) ; i++)
		{
			_values.addElement(new Double(IndicatorUtil.getValueAt(_first,i+iOffSet1) - 
										  IndicatorUtil.getValueAt(_second,i+iOffSet2)));
		}
	}

	private void calculateHistogram()
	{
		_histogram = new Vector();
		// The trigger can be shorter than _values, so this offset aligns their ends. For example,
		// with 75 values and 67 trigger entries, histogram[0] is _values[8] - trigger[0].
		int valueOffset = _values.size() - _trigger.size();

		for(int i = 0; i < _trigger.size(); i++)
		{
			double value = ((Double)_values.elementAt(i+valueOffset)).doubleValue() - 
							((Double)_trigger.elementAt(i)).doubleValue();
			_histogram.addElement(new Double(value));
		}
	}

	public void collectParameters(String aParameterString) throws IndicatorException
	{
		// The tokens are split on spaces or underscores and expected in the order name, fast
		// period, slow period, trigger period; a missing token makes nextToken throw
		// NoSuchElementException.
		StringTokenizer st = new StringTokenizer(aParameterString," _");
		_name = st.nextToken();
		_periodText1 = st.nextToken();
		_periodText2 = st.nextToken();
		_triggerText = st.nextToken();
		collectParameters();
	}

	public int getNrOfExtraBarsNeeded()
	{
		// With the defaults this asks for 25 extra bars.
		return Math.max(_period1,_period2) -1;
	}

	protected void collectParameters() throws IndicatorException
	{
		try
		{
			_period1 = Integer.parseInt(_periodText1);
			_period2 = Integer.parseInt(_periodText2);
			_triggerPeriod = Integer.parseInt(_triggerText);

			_maxPeriod = Math.max(_period1,_period2);
			_triggerOffset = _maxPeriod + _triggerPeriod -2;
		}
		catch(NumberFormatException e)
		{
			throw new IndicatorException("Invalid format");	
		}
	}

	protected void checkParameters() throws IndicatorException
	{
		int min = Math.min(_period1,_period2);

		// Every period must be positive, and the longer average plus the trigger must fit. With
		// 12, 26 and 9, 26 + 9 - 1 = 34 must be below the bar count, so at least 35 bars are
		// needed.
		if(Math.min(min,_triggerPeriod) <= 0 || Math.max(_period1,_period2) + _triggerPeriod - 1 >= _dataSet.getTotalNrOfBars())
			throw new IndicatorException("Invalid values");		
	}
}
