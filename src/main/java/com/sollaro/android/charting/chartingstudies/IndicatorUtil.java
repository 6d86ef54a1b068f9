/*
 * Keeps one shared registry of forty chart indicators and turns the ones marked as on the chart
 * into a single combined command string. The registry is built once, when getInstance is first
 * called, with each indicator's parameters read through IndicatorDefaultParametersUtil.
 * buildIndicatorsFromString first clears every indicator's flags, then hands each ';'-separated
 * token to every indicator. getIndicatorsCommand then walks the registry in order, gives each
 * template the next colour from an eight-entry cycle, and switches off indicators needing their
 * own area beyond the second. getAllIndicatorsNames, getAllIndicatorsState and getIndicator all
 * use the same registry positions, so their results line up index for index.
 */
package com.sollaro.android.charting.chartingstudies;

import com.sollaro.android.charting.chartingstudies.indicators.AverageDirectionalIndex;
import com.sollaro.android.charting.chartingstudies.indicators.AverageTrueRange;
import com.sollaro.android.charting.chartingstudies.indicators.BollingerBand;
import com.sollaro.android.charting.chartingstudies.indicators.BollingerBandWidth;
import com.sollaro.android.charting.chartingstudies.indicators.ChartingIndicator;
import com.sollaro.android.charting.chartingstudies.indicators.CommodityChannelIndex;
import com.sollaro.android.charting.chartingstudies.indicators.DMI;
import com.sollaro.android.charting.chartingstudies.indicators.DMIMinus;
import com.sollaro.android.charting.chartingstudies.indicators.DMIPlus;
import com.sollaro.android.charting.chartingstudies.indicators.DMSystem;
import com.sollaro.android.charting.chartingstudies.indicators.Envelopes;
import com.sollaro.android.charting.chartingstudies.indicators.ExponentialAverage;
import com.sollaro.android.charting.chartingstudies.indicators.HighestHigh;
import com.sollaro.android.charting.chartingstudies.indicators.IchimokuKinkoHyo;
import com.sollaro.android.charting.chartingstudies.indicators.LowestLow;
import com.sollaro.android.charting.chartingstudies.indicators.MACD;
import com.sollaro.android.charting.chartingstudies.indicators.Momentum;
import com.sollaro.android.charting.chartingstudies.indicators.MoneyFlowIndex;
import com.sollaro.android.charting.chartingstudies.indicators.NegativeVolumeIndex;
import com.sollaro.android.charting.chartingstudies.indicators.OnBalanceVolume;
import com.sollaro.android.charting.chartingstudies.indicators.ParabolicSAR;
import com.sollaro.android.charting.chartingstudies.indicators.PositiveVolumeIndex;
import com.sollaro.android.charting.chartingstudies.indicators.PriceChange;
import com.sollaro.android.charting.chartingstudies.indicators.PriceChangeBand;
import com.sollaro.android.charting.chartingstudies.indicators.ROC;
import com.sollaro.android.charting.chartingstudies.indicators.RSI;
import com.sollaro.android.charting.chartingstudies.indicators.RSL;
import com.sollaro.android.charting.chartingstudies.indicators.RollingAverage;
import com.sollaro.android.charting.chartingstudies.indicators.SimpleAverage;
import com.sollaro.android.charting.chartingstudies.indicators.StandardDeviation;
import com.sollaro.android.charting.chartingstudies.indicators.StochasticFast;
import com.sollaro.android.charting.chartingstudies.indicators.StochasticRSI;
import com.sollaro.android.charting.chartingstudies.indicators.StochasticSlow;
import com.sollaro.android.charting.chartingstudies.indicators.TripleMovAvg;
import com.sollaro.android.charting.chartingstudies.indicators.Trix;
import com.sollaro.android.charting.chartingstudies.indicators.TrueRange;
import com.sollaro.android.charting.chartingstudies.indicators.UltimateOscilator;
import com.sollaro.android.charting.chartingstudies.indicators.Volatility;
import com.sollaro.android.charting.chartingstudies.indicators.WeightedAverage;
import com.sollaro.android.charting.chartingstudies.indicators.WilliamsAccDist;
import com.sollaro.android.charting.chartingstudies.indicators.WilliamsPercentR;

import java.util.StringTokenizer;
import java.util.Vector;

public class IndicatorUtil {
	
	/**
	 * Created on the first getInstance call and reused by every later call, so all callers share
	 * one registry and one set of on-chart flags.
	 */
	private static IndicatorUtil thisInstance;

	/**
	 * all the available indicators in one place.
	 */
	private final Vector<ChartingIndicator> allIndicatorsVector = new Vector<ChartingIndicator>();

	/**
	 * Position in the eight-colour cycle; getIndicatorsCommand sets it back to 0, so the first
	 * template it emits always gets the first colour. It is public, so code elsewhere can also
	 * move it.
	 */
	public int indicatorColorCounter = 0;
	
	/**
	 * Private, so the only way to get an instance is getInstance; the parameter values read while
	 * filling are the ones present at that first call.
	 */
	private IndicatorUtil() {
		fillAllIndicatorsVector();
	}

	public static IndicatorUtil getInstance() {
		if(thisInstance == null) {
			thisInstance = new IndicatorUtil();			
		}
		
		return thisInstance;
	}
	
	/**
	 * Clears both the on-chart and the temporary on-chart flag of every indicator; parameters are
	 * left as they are.
	 */
	public void reset() {
		for(int i = 0; i < allIndicatorsVector.size(); i++) {
			allIndicatorsVector.elementAt(i).setOnChartStatus(false);
			allIndicatorsVector.elementAt(i).setTempOnChartStatus(false);
		}
	}
	
	/**
	 * Element i is the display name of registry entry i, matching getAllIndicatorsState and
	 * getIndicator(i).
	 */
	public String[] getAllIndicatorsNames(){
		
		String[] indicatorsNames = new String[allIndicatorsVector.size()];
		
		for(int i = 0; i < allIndicatorsVector.size(); i++) {
			indicatorsNames[i] = allIndicatorsVector.elementAt(i).getDisplayName();
		}
		
		return indicatorsNames;
	}
	
	/**
	 * Reports only the on-chart flag; the temporary flag is not included.
	 */
	public boolean[] getAllIndicatorsState() {
		boolean[] state = new boolean[allIndicatorsVector.size()];
		
		for(int i = 0; i < allIndicatorsVector.size(); i++) {
			state[i] = allIndicatorsVector.elementAt(i).getOnChartStatus();
		}
		return state;
	}
	
	/**
	 * Returns the registry itself rather than a copy, so changes made by the caller change the
	 * shared singleton.
	 */
	public Vector<ChartingIndicator> getAllIndicators() {
		return allIndicatorsVector;
	}
	
	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index below 0 or at or above
	 * the registry size.
	 */
	public ChartingIndicator getIndicator(int index) {
		return allIndicatorsVector.elementAt(index);
	}

	/**
	 * Builds the command for all indicators on the chart. At most two indicators
	 * needing their own area are kept; further ones are switched off.
	 */
	public String getIndicatorsCommand() {
		
		// Restarts the colour cycle so the same set of indicators gets the same colours on every
		// call.
		indicatorColorCounter = 0;
		StringBuffer sbIndicators = new StringBuffer();
		int numIndicators = 0;
		for (int i = 0; i < allIndicatorsVector .size(); i++) {
			ChartingIndicator indicator = allIndicatorsVector.elementAt(i);
			if (indicator.getOnChartStatus()) {
				// Only enabled indicators needing their own area are counted and limited; the
				// others have no limit.
				if(indicator .needsNewArea()){
					numIndicators++;
					// Example: enabled own-area indicators at registry positions 3, 8 and 15 make
					// numIndicators 1, 2 and 3. The first two are emitted and the one at 15 is
					// switched off, so it stays off on later calls and in getAllIndicatorsState.
					if(numIndicators <3){
						sbIndicators.append(setIndicatorColor(indicator.getTemplateSentence()));
					} else{
						// Clearing both flags, not just skipping the output, makes the cap a
						// lasting change to the indicator's state.
						indicator.setOnChartStatus(false);
						indicator.setTempOnChartStatus(false);
					}
				} else {
					sbIndicators.append(setIndicatorColor(indicator.getTemplateSentence()));
				}
			}			
		}
		return sbIndicators.toString();
	}

	private String setIndicatorColor(String template){
		// replaceAll takes a regular expression, and the placeholder has no regex special
		// characters, so it matches literally. The colour is fetched once per template, so every
		// placeholder in one template gets the same colour. The counter moves on once per call,
		// even if the template has no placeholder.
		return template.replaceAll("_COLOR_HOLDER_", getIndicatorColorString());
	}
	
	private String getIndicatorColorString(){
		// Post-increment: the current value picks the colour and the counter then moves on.
		// Example: counter 9 gives 9 % 8 = 1, returns "#cf00e6" and leaves the counter at 10, so
		// the ninth emitted template reuses the second colour.
		switch ((indicatorColorCounter++) % 8) {
		case 0:
			return "#BDFCC9";
		case 1:
			return "#cf00e6";
		case 2:
			return "#FF2626";
		case 3:
			return "#61c0ff";
		case 4:
			return "#4DB503";
		case 5:
			return "#A59500";
		case 6:
			return "#e65c00";
		default:
			return "#38FF26";
		}
	}
	
	/**
	 * fill the allIndicatorsVector with all the available indicators.
	 */
	private void fillAllIndicatorsVector() {

		// The string keys passed to IndicatorDefaultParametersUtil must stay as they are: they
		// are the keys the indicators save their parameters under.
		allIndicatorsVector.addElement(new SimpleAverage(IndicatorDefaultParametersUtil.getIndicatorIntParameter("SimpleAverage.1", 20), IndicatorDefaultParametersUtil.getIndicatorIntParameter("SimpleAverage.2", 0)));		
		
		// Each addElement call fixes that indicator's registry position, the index used by
		// getIndicator and both array getters. SimpleAverage sits at 0 and this entry at 1, so
		// inserting an entry shifts every later index.
		allIndicatorsVector.addElement(new AverageDirectionalIndex(IndicatorDefaultParametersUtil.getIndicatorIntParameter("AverageDirectionalIndex", 14)));
		
		allIndicatorsVector.addElement(new AverageTrueRange(IndicatorDefaultParametersUtil.getIndicatorIntParameter("AverageTrueRange", 19)));

		// Indicators taking several parameters read each one under its own numbered key, in the
		// order the constructor takes them.
		allIndicatorsVector.addElement(new BollingerBand(IndicatorDefaultParametersUtil.getIndicatorIntParameter("BollingerBand.1", 20), IndicatorDefaultParametersUtil.getIndicatorIntParameter("BollingerBand.2", 2), IndicatorDefaultParametersUtil.getIndicatorIntParameter("BollingerBand.3", -2)));

		
		allIndicatorsVector.addElement(new BollingerBandWidth(IndicatorDefaultParametersUtil.getIndicatorIntParameter("BollingerBandWidth.1", 20), IndicatorDefaultParametersUtil.getIndicatorIntParameter("BollingerBandWidth.2", 2), IndicatorDefaultParametersUtil.getIndicatorIntParameter("BollingerBandWidth.3", -2)));

		allIndicatorsVector.addElement(new CommodityChannelIndex(IndicatorDefaultParametersUtil.getIndicatorIntParameter("CommodityChannelIndex.1", 20), IndicatorDefaultParametersUtil.getIndicatorIntParameter("CommodityChannelIndex.2", 100), IndicatorDefaultParametersUtil.getIndicatorIntParameter("CommodityChannelIndex.3", -100)));
		
		allIndicatorsVector.addElement(new DMI(IndicatorDefaultParametersUtil.getIndicatorIntParameter("DMI", 20)));
		
		allIndicatorsVector.addElement(new DMIPlus(IndicatorDefaultParametersUtil.getIndicatorIntParameter("DMIPlus", 20)));

		allIndicatorsVector.addElement(new DMIMinus(IndicatorDefaultParametersUtil.getIndicatorIntParameter("DMIMinus", 20)));
				
		allIndicatorsVector.addElement(new DMSystem(IndicatorDefaultParametersUtil.getIndicatorIntParameter("DMSystem", 12)));

		allIndicatorsVector.addElement(new Envelopes(IndicatorDefaultParametersUtil.getIndicatorIntParameter("Envelopes.1", 20), IndicatorDefaultParametersUtil.getIndicatorIntParameter("Envelopes.2", 2), IndicatorDefaultParametersUtil.getIndicatorIntParameter("Envelopes.3", -2)));

		allIndicatorsVector.addElement(new ExponentialAverage(IndicatorDefaultParametersUtil.getIndicatorIntParameter("ExponentialAverage.1", 20), IndicatorDefaultParametersUtil.getIndicatorIntParameter("ExponentialAverage.2", 0)));
						
		allIndicatorsVector.addElement(new HighestHigh(IndicatorDefaultParametersUtil.getIndicatorIntParameter("HighestHigh", 12)));

		allIndicatorsVector.addElement(new IchimokuKinkoHyo(IndicatorDefaultParametersUtil.getIndicatorIntParameter("IchimokuKinkoHyo.1", 9), IndicatorDefaultParametersUtil.getIndicatorIntParameter("IchimokuKinkoHyo.2", 26), IndicatorDefaultParametersUtil.getIndicatorIntParameter("IchimokuKinkoHyo.3", 52)));		

		allIndicatorsVector.addElement(new LowestLow(IndicatorDefaultParametersUtil.getIndicatorIntParameter("LowestLow", 12)));
		
		allIndicatorsVector.addElement(new MACD(IndicatorDefaultParametersUtil.getIndicatorIntParameter("MACD.1", 12), IndicatorDefaultParametersUtil.getIndicatorIntParameter("MACD.2", 26), IndicatorDefaultParametersUtil.getIndicatorIntParameter("MACD.3", 9)));
		
		allIndicatorsVector.addElement(new Momentum(IndicatorDefaultParametersUtil.getIndicatorIntParameter("Momentum", 10)));

		allIndicatorsVector.addElement(new MoneyFlowIndex(IndicatorDefaultParametersUtil.getIndicatorIntParameter("MoneyFlowIndex", 22)));

		// Indicators built without arguments read no parameters here, so they have no keys of
		// their own.
		allIndicatorsVector.addElement(new NegativeVolumeIndex());
		
		allIndicatorsVector.addElement(new OnBalanceVolume());
				
		allIndicatorsVector.addElement(new PositiveVolumeIndex());

		allIndicatorsVector.addElement(new PriceChange(IndicatorDefaultParametersUtil.getIndicatorIntParameter("PriceChange", 10)));

		allIndicatorsVector.addElement(new PriceChangeBand(IndicatorDefaultParametersUtil.getIndicatorIntParameter("PriceChangeBand", 10)));

		// ParabolicSAR is the only entry read with the float lookup, because its two parameters
		// are fractions rather than whole numbers.
		allIndicatorsVector.addElement(new ParabolicSAR(IndicatorDefaultParametersUtil.getIndicatorFloatParameter("ParabolicSAR.1", 0.02f), IndicatorDefaultParametersUtil.getIndicatorFloatParameter("ParabolicSAR.2", 0.2f)));

		allIndicatorsVector.addElement(new ROC(IndicatorDefaultParametersUtil.getIndicatorIntParameter("ROC", 12)));

		allIndicatorsVector.addElement(new RollingAverage(IndicatorDefaultParametersUtil.getIndicatorIntParameter("RollingAverage.1", 20), IndicatorDefaultParametersUtil.getIndicatorIntParameter("RollingAverage.2", 0)));
				
		allIndicatorsVector.addElement(new RSI(IndicatorDefaultParametersUtil.getIndicatorIntParameter("RSI.1", 20), IndicatorDefaultParametersUtil.getIndicatorIntParameter("RSI.2", 70), IndicatorDefaultParametersUtil.getIndicatorIntParameter("RSI.3", 30)));

		allIndicatorsVector.addElement(new RSL(IndicatorDefaultParametersUtil.getIndicatorIntParameter("RSL", 20)));

		allIndicatorsVector.addElement(new StandardDeviation(IndicatorDefaultParametersUtil.getIndicatorIntParameter("StandardDeviation", 20)));
		
		allIndicatorsVector.addElement(new StochasticRSI(IndicatorDefaultParametersUtil.getIndicatorIntParameter("StochasticRSI", 20)));

		allIndicatorsVector.addElement(new StochasticFast(IndicatorDefaultParametersUtil.getIndicatorIntParameter("StochasticFast.1", 22), IndicatorDefaultParametersUtil.getIndicatorIntParameter("StochasticFast.2", 10)));
		
		allIndicatorsVector.addElement(new StochasticSlow(IndicatorDefaultParametersUtil.getIndicatorIntParameter("StochasticSlow.1", 26), IndicatorDefaultParametersUtil.getIndicatorIntParameter("StochasticSlow.2", 17),IndicatorDefaultParametersUtil.getIndicatorIntParameter("StochasticSlow.3", 10)));
		
		allIndicatorsVector.addElement(new TripleMovAvg(IndicatorDefaultParametersUtil.getIndicatorIntParameter("TripleMovAvg.1", 25), IndicatorDefaultParametersUtil.getIndicatorIntParameter("TripleMovAvg.2", 18),IndicatorDefaultParametersUtil.getIndicatorIntParameter("TripleMovAvg.3", 10)));
		
		allIndicatorsVector.addElement(new Trix(IndicatorDefaultParametersUtil.getIndicatorIntParameter("Trix", 12)));
		
		allIndicatorsVector.addElement(new TrueRange());
		
		allIndicatorsVector.addElement(new Volatility(IndicatorDefaultParametersUtil.getIndicatorIntParameter("Volatility", 20)));
		
		allIndicatorsVector.addElement(new UltimateOscilator(IndicatorDefaultParametersUtil.getIndicatorIntParameter("UltimateOscilator.1", 14), IndicatorDefaultParametersUtil.getIndicatorIntParameter("UltimateOscilator.2", 21), IndicatorDefaultParametersUtil.getIndicatorIntParameter("UltimateOscilator.3", 28)));

		allIndicatorsVector.addElement(new WeightedAverage(IndicatorDefaultParametersUtil.getIndicatorIntParameter("WeightedAverage.1", 22), IndicatorDefaultParametersUtil.getIndicatorIntParameter("WeightedAverage.2", 10)));
				
		allIndicatorsVector.addElement(new WilliamsAccDist());
		
		allIndicatorsVector.addElement(new WilliamsPercentR(IndicatorDefaultParametersUtil.getIndicatorIntParameter("WilliamsPercentR.1", 19), IndicatorDefaultParametersUtil.getIndicatorIntParameter("WilliamsPercentR.2", -20), IndicatorDefaultParametersUtil.getIndicatorIntParameter("WilliamsPercentR.3", -80)));
		
	}

	/**
	 * reset runs first, so any indicator not covered by a token ends up switched off.
	 * StringTokenizer skips empty pieces: "a;;b" yields two tokens, and an empty string yields
	 * none, leaving every indicator off. A null string throws NullPointerException from the
	 * tokenizer.
	 */
	public void buildIndicatorsFromString(String strNewIndicatorsVector) {
		reset();
		
		StringTokenizer st = new StringTokenizer(strNewIndicatorsVector, ";");
		while (st.hasMoreTokens()) {
			String indicatorString = st.nextToken();
			// No matching is done here: each token is offered to all forty indicators, and each
			// indicator's processString decides what to do with it.
			for(int i  = 0; i < allIndicatorsVector.size(); i++) {
				ChartingIndicator indicator = allIndicatorsVector.elementAt(i);
				try {
					// The try sits inside the inner loop, so an exception from one indicator is
					// printed and skipped without stopping the other indicators or the remaining
					// tokens.
					indicator.processString(indicatorString);
				} catch (Exception e) {
					System.err.println(e.toString());
				}
			}
		}
	}
}
