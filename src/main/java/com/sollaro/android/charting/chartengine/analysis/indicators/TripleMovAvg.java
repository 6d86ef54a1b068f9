package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Triple moving average. Calculates three moving averages on the close values.
 */
public class TripleMovAvg extends Curve
{
	// Fields -------------------------------------------------------------------------------//
	private Vector _average1, _average2, _average3;
	/**
	 * These defaults apply until collectParameters parses other values.
	 */
	private int _period1 = 15, _period2 = 30, _period3 = 50;
	private String _periodText1 = "15", _periodText2 = "30", _periodText3 = "50";

	// Constructors -------------------------------------------------------------------------//

	/**
	 * Constructs a new instance and collects the indicator parameters and color settings.
	 *
	 * @param attribs, The attributes with the parameters and colors.
	 * @throws AttributeException
	 */
	TripleMovAvg(Attributes attribs) throws AttributeException
	{
		super(attribs);
	}

	// Public methods -----------------------------------------------------------------------//

	/**
	 * Calculates the three moving averages.
	 */
	public void calculate()
	{
		// value type 3 is the close value
		Vector closeValues = _dataSet.getVectorForValueType(3);

		_average1 = IndicatorUtil.calculateSimpleAverage(closeValues, _period1);
		_average2 = IndicatorUtil.calculateSimpleAverage(closeValues, _period2);
		_average3 = IndicatorUtil.calculateSimpleAverage(closeValues, _period3);
	}

	/**
	 * Returns an array of VisibleDataSets with the calculation results and the needed display settings.
	 *
	 * @return The VisibleDataSet[].
	 */
	public VisibleDataSet[] getCurveDataSets()
	{
		VisibleDataSet[] visDataSets = new VisibleDataSet[3];
		Color color1 = getColor(getDefaultColor());
		// By default, the second and third lines are successively brighter shades of the first
		// colour.
		Color color2 = color1.brighter();
		Color color3 = color2.brighter();

		// Get description for the name in chart window
		String name1 = "MOV" + "(" + _periodText1 + ") ";
		String name2 = "MOV" + "(" + _periodText2 + ") ";
		String name3 = "MOV" + "(" + _periodText3 + ") ";

		// A custom title replaces the first legend name. The other two are blanked so the title
		// shows only once.
		String title = _attribs.getString("namefortitle", "");
		if (!title.equals(""))
		{
			name1 = title;
			name2 = "";
			name3 = "";
		}

		// An explicit colour attribute for a line overrides the derived shade.
		if (_attribs.containsKey("MOV3_1"))
			color1 = getDefaultColor("MOV3_1");
		if (_attribs.containsKey("MOV3_2"))
			color2 = getDefaultColor("MOV3_2");
		if (_attribs.containsKey("MOV3_3"))
			color3 = getDefaultColor("MOV3_3");

		visDataSets[0] = convertToVisibleDataSet(_average1, color1, name1);
		visDataSets[1] = convertToVisibleDataSet(_average2, color2, name2);
		visDataSets[2] = convertToVisibleDataSet(_average3, color3, name3);

		return visDataSets;
	}


	/**
	 * Collects the parameters for calculation.
	 * Has to be implemented by every sub class.
	 * This is the place for checking the parameters for validation.
	 *
	 * @throws IndicatorException
	 */
	public void collectParameters(String text) throws IndicatorException
	{
		// Expects a name followed by three periods, separated by spaces or underscores, e.g. "name
		// 15 30 50".
		StringTokenizer tkn = new StringTokenizer(text, " _");
		_name = tkn.nextToken();
		_periodText1 = tkn.nextToken();
		_periodText2 = tkn.nextToken();
		_periodText3 = tkn.nextToken();

		// This only parses. Range checks happen in checkParameters once the data set is known.
		collectParameters();
	}

	/**
	 * The number of extra bars for the dataset to calculate the curve.
	 *
	 * @return The number of extra bars.
	 */
	public int getNrOfExtraBarsNeeded()
	{
		// The longest period sets the warm-up: the defaults 15/30/50 need 49 extra bars.
		return Math.max(Math.max(_period1, _period2), _period3) - 1;
	}

	// Protected methods --------------------------------------------------------------------//

	protected void collectParameters() throws IndicatorException
	{
		try
		{
			// If a later parse fails, the earlier periods keep their newly parsed values.
			_period1 = Integer.parseInt(_periodText1);
			_period2 = Integer.parseInt(_periodText2);
			_period3 = Integer.parseInt(_periodText3);
		}
		catch (NumberFormatException nfe)
		{
			throw new IndicatorException("Invalid format");
		}
	}

	protected void checkParameters() throws IndicatorException
	{
		int totalNrOfBars = _dataSet.getTotalNrOfBars();

		// Every period must be at least 2 and smaller than the number of bars.
		if ((Math.min(Math.min(_period1, _period2), _period3) <= 1) ||
				(Math.max(Math.max(_period1, _period2), _period3) >= totalNrOfBars))
		{
			throw new IndicatorException("Invalid value");
		}
	}
}
