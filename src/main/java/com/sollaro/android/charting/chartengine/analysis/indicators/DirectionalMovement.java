package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The <code>DirectionalMovement</code> represents the directional movement
 * indicators to determine the trend of a security. It serves as the base
 * class for the directional movement curves (such as +DI and -DI).
 */
public abstract class DirectionalMovement extends Curve {

	/**
	 * Time window period to be used for calculating indicators (i.e. 14 days).
	 */
	protected int _period = 14;
	
	/**
	 * The period specified as string (i.e. "14").
	 */
	protected String _periodText = "14";

	// auxiliary values
	private double _tmpPrevPlus, _tmpPrevMinus, _prevPlus,
	               _prevMinus, _prevTrueRange;

	// the index of the last bar of the data set
	private int _tmpIndex;
	
	protected Vector _trueRangeVector;	// contains the daily true ranges
	protected Vector _PDMVector;		// contains the daily positive directional movement
	protected Vector _MDMVector;		// contains the daily negative directional movement
	protected Vector _DXVector; 		// contains the directional movements

	// create a new <code>DirectionalMovement</code> according to the properties
	DirectionalMovement(Attributes attribs) throws AttributeException {
		super( attribs );
	}

	/**
	 * Collects and sets the parameters needed for the calculation.
	 * @param parameters A string with the parameters
	 */
	public void collectParameters(String parameters)
		throws IndicatorException {
			// Tokens are split on spaces or underscores, so "X 14" and "X_14" both give name "X"
			// and period text "14". A missing token throws NoSuchElementException, not
			// IndicatorException.
			StringTokenizer st = new StringTokenizer(parameters, " _");

			_name = st.nextToken();
			_periodText = st.nextToken();
			collectParameters();
	}
	
	/**
	 * Returns the number of extra bars which are needed before the first date.
	 * @return The number of bars before the first date needed
	 */
	public int getNrOfExtraBarsNeeded() { return _period; }
	
	/**
	 * Takes the period text for the calculation and parses it to an integer.
	 */
	protected void collectParameters() throws IndicatorException {
		try {
			// A non-numeric period is reported as IndicatorException, so callers only need to
			// handle that one checked type.
			_period = Integer.parseInt(_periodText);
		} catch (NumberFormatException e) {
			throw new IndicatorException("Invalid format");
		}
	}

	/**
	 * Checks whether the set parameters are good.
	 * Is <code>true</code> if <code>_period</code> is within tolerable range.
	 * @throws IndicatorException
	 */
	protected void checkParameters() throws IndicatorException {
		// The valid period is 2 to totalBars-2. For example, with 20 bars only 2..18 pass.
		if(_period <= 1 || _period >= _dataSet.getTotalNrOfBars()-1)
				throw new IndicatorException("Invalid value");
	}
	
	/**
	 * Calculates the True Range (TR), Positive Directional Movement (+DM),
	 * Negative Directional Movement (-DM) and the Indicator (+-DX).<br>
	 * Used for curves without ADX indicator usage.
	 */
	protected void calculateAllButADX() throws IndicatorException {
		// One DX slot per bar after the first _period bars. For example, 50 bars with period 14
		// gives 36 values.
		_DXVector = new Vector(_dataSet.getTotalNrOfBars() - _period);
		// This must run before the loop, because getDXValueAt reads the +DI and -DI vectors that
		// it fills.
		setNeededVectors(); // daily true range, etc.
		
		// If any +DI/-DI pair sums to zero, the whole calculation is aborted by
		// IndicatorException.
		for(int i = 0; i < _dataSet.getTotalNrOfBars() - _period; i++)
			_DXVector.addElement(new Double(getDXValueAt(i)));
		_tmpIndex = _dataSet.getLastBarIndex();
	}

	/**
	 * Adds the positive and negative directional movement of the given index
	 * to the vectors; only the larger of both differences is kept, the other
	 * one (or both, if equal) is set to zero.
	 * @param pdmVector Receives the positive directional movement differences
	 * @param mdmVector Receives the negative directional movement differences
	 * @param index Specifies the current data index
	 */
	protected void addNewDifference(
		Vector pdmVector, Vector mdmVector, int index) {
			// Both differences are already clipped at zero. Example: highs 10→12 and lows 9→8 give
			// highDiff 2 and lowDiff 1, so +DM is 2 and -DM is 0.
			double highDiff = getHighDiffForIndex(index);
			double lowDiff = getLowDiffForIndex(index);

			if(highDiff > lowDiff) {
				pdmVector.addElement(new Double(highDiff));
				mdmVector.addElement(new Double(0));
			} else if(lowDiff > highDiff) {
				pdmVector.addElement(new Double(0));
				mdmVector.addElement(new Double(lowDiff));
			} else {
				pdmVector.addElement(new Double(0));
				mdmVector.addElement(new Double(0));
			}
	}
	
	/**
	 * Calculates the Directional Index (DX).<br>
	 * DX = 100 * |+DI - -DI| / (+DI + -DI)
	 */
	protected double getDXValueAt(int index) throws IndicatorException {
		double PDI = IndicatorUtil.getValueAt(_PDMVector, index);
		double MDI = IndicatorUtil.getValueAt(_MDMVector, index);
		double dividend = PDI + MDI;
			
		// The negated test also rejects NaN, not only zero or negative sums.
		if(!(dividend > 0.0)) throw new IndicatorException("Sum is not greater than 0");
		
		return 100.0 * Math.abs(PDI - MDI) / dividend;
	}
	
	/**
	 * Gets the high value difference of the specified index.
	 */
	protected double getHighDiffForIndex(int index) {
		double todayHigh = _dataSet.getValueForTypeAt(index, 1);
		// The index must be at least 1, because the previous bar is read. A drop in the high
		// counts as 0.
		double yesterdayHigh = _dataSet.getValueForTypeAt(index-1, 1);

		return Math.max(todayHigh - yesterdayHigh, 0.0d);
	}

	/**
	 * Gets the low value difference of the specified index.
	 */
	protected double getLowDiffForIndex(int index) {
		// A rise in the low counts as 0, so only downward movement is kept.
		double yesterdayLow = _dataSet.getValueForTypeAt(index-1, 2);
		double todayLow = _dataSet.getValueForTypeAt(index, 2);

		return Math.max(yesterdayLow - todayLow, 0.0d);
	}
	
	/**
	 * Calculates the True Range (TR), Positive Directional Movement (+DM),
	 * Negative Directional Movement (-DM).
	 */
	private void setNeededVectors() throws IndicatorException{
		_trueRangeVector =
			IndicatorUtil.calculateTrueRangeVector(_dataSet, _period);
			
		_prevTrueRange =
			IndicatorUtil.getValueAt(_trueRangeVector,
									 _trueRangeVector.size() - 2);

		// The loop starts at 1 because each difference needs the previous bar. It yields
		// totalBars-1 entries, and entry k belongs to bar k+1.
		Vector PDMTmpVector = new Vector(_dataSet.getTotalNrOfBars() - 1);
		Vector MDMTmpVector = new Vector(_dataSet.getTotalNrOfBars() - 1);

		for(int i = 1; i<_dataSet.getTotalNrOfBars(); i++)
			addNewDifference(PDMTmpVector, MDMTmpVector, i );
			
		_PDMVector = IndicatorUtil.calculateRollingAverage(PDMTmpVector, _period);
		_MDMVector = IndicatorUtil.calculateRollingAverage(MDMTmpVector, _period);

		// These are read before the loop below converts the vectors, so they hold averaged DM
		// values, not DI percentages.
		_prevPlus =
			IndicatorUtil.getValueAt(_PDMVector, _PDMVector.size() - 2);
		_tmpPrevPlus =
			IndicatorUtil.getValueAt(_PDMVector, _PDMVector.size() - 1);

		_prevMinus =
			IndicatorUtil.getValueAt(_MDMVector, _MDMVector.size() - 2);
		_tmpPrevMinus =
			IndicatorUtil.getValueAt(_MDMVector, _MDMVector.size() - 1);

		// The averaged DM is converted in place to DI percent of true range. Example: a DM of 0.5
		// with a TR of 2 becomes 25. A TR that is not positive (including NaN) aborts.
		for(int i = 0; i<_PDMVector.size(); i++) {
			double TR = IndicatorUtil.getValueAt(_trueRangeVector, i);
			if(!(TR>0)) throw new IndicatorException("True range not > 0");

			double MDI = IndicatorUtil.getValueAt(_MDMVector, i);
			_MDMVector.setElementAt(new Double(100.0 * MDI/TR), i);

			double PDI = IndicatorUtil.getValueAt(_PDMVector, i);
			_PDMVector.setElementAt(new Double(100.0 * PDI/TR), i);
		}
	}
}
