/*
 * Checks the chart engine end to end from the options a host app would set. Each test sets options
 * on a SimpleFinanceChartingView and takes the command string its composer builds. It hands that
 * string, generated quotes and a pixel size to ChartRun. It then checks what the run exposes: the
 * engine's panes and data sets, the history requests it made, the texts it drew, or counts of
 * exact pixel colours. IndicatorUtil and ComparisonUtil are reached through getInstance, so their
 * state carries from one test to the next. That is why the study test resets it before each case
 * and again at its end.
 */
package com.sollaro.android.charting.chartengine.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sollaro.android.charting.ChartOptions;
import com.sollaro.android.charting.PieChartingView;
import com.sollaro.android.charting.SimpleFinanceChartingView;
import com.sollaro.android.charting.chartengine.ChartEngine;
import com.sollaro.android.charting.chartengine.IDataRequester;
import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.data.ComparisonDataSet;
import com.sollaro.android.charting.chartengine.data.DataSource;
import com.sollaro.android.charting.chartengine.data.IndicatorDataSet;
import com.sollaro.android.charting.chartengine.data.Period;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.enginetemplates.TemplateFactory;
import com.sollaro.android.charting.chartengine.graphics.axes.HorizontalAxisElement;
import com.sollaro.android.charting.chartengine.graphics.converters.BarPointConverter;
import com.sollaro.android.charting.chartengine.graphics.util.CustomDateFormatFactory;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartingstudies.IndicatorUtil;
import com.sollaro.android.charting.chartingstudies.indicators.ChartingIndicator;
import com.sollaro.android.charting.chartingstudies.indicators.ExponentialAverage;
import com.sollaro.android.charting.chartingstudies.indicators.HighestHigh;
import com.sollaro.android.charting.chartingstudies.indicators.LowestLow;
import com.sollaro.android.charting.chartingstudies.indicators.Momentum;
import com.sollaro.android.charting.chartingstudies.indicators.OnBalanceVolume;
import com.sollaro.android.charting.chartingstudies.indicators.ROC;
import com.sollaro.android.charting.chartingstudies.indicators.RSI;
import com.sollaro.android.charting.chartingstudies.indicators.RollingAverage;
import com.sollaro.android.charting.chartingstudies.indicators.SimpleAverage;
import com.sollaro.android.charting.chartingstudies.indicators.TrueRange;
import com.sollaro.android.charting.chartingstudies.indicators.WeightedAverage;
import com.sollaro.android.charting.comparisons.ComparisonUtil;
import com.sollaro.android.charting.tools.crosshair.ShowValueElement;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The chart jobs, each set up through the view's options as a host sets them, and drawn behind the licence check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartJobsTest {

    /**
     * Builds a view with symbol TEST and the one-month range, then applies the remaining arguments
     * as option-name and value pairs. The pairs are applied after the defaults, so a DATE_RANGE
     * pair replaces the one-month range. The arguments must come in even numbers with a String
     * name first; an odd count fails at i + 1 with an index exception.
     */
    private static SimpleFinanceChartingView view(Object... optionsAndValues) {
        SimpleFinanceChartingView view = new SimpleFinanceChartingView(RuntimeEnvironment.getApplication(), null);
        view.setOption(ChartOptions.SYMBOL, "TEST");
        view.setOption(ChartOptions.DATE_RANGE, ChartEngine.DATE_RANGE_1M);
        for (int i = 0; i < optionsAndValues.length; i += 2)
            view.setOption((String) optionsAndValues[i], optionsAndValues[i + 1]);
        return view;
    }

    /**
     * Returns the command the view's composer holds after the options are set. Tests append raw
     * ";key:value" entries to it for settings that have no ChartOptions constant.
     */
    private static String command(Object... optionsAndValues) {
        return view(optionsAndValues).getCommandLineComposer().getWorkingCommand();
    }

    /**
     * Flattens the visible data sets of every pane, in pane order and then in each group's order.
     * Callers that take the first IndicatorDataSet therefore get the one in the earliest pane.
     */
    private static List<VisibleDataSet> dataSets(ChartRun run) {
        List<VisibleDataSet> dataSets = new ArrayList<>();
        for (GraphElement chart : run.engine.chartsVector)
            for (VisibleDataSet dataSet : chart._dataGroup.getVisibleDataSets())
                dataSets.add(dataSet);
        return dataSets;
    }

    /**
     * Formats in the default time zone as eight digits, year then month then day, which is the
     * form the history requests end with.
     */
    private static String day(Calendar calendar) {
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }

    @Test
    public void eachStyleDrawsItsBarsInTheRisingAndFallingColours() throws Exception {
        // styles and codes are matched by index, so the two arrays must keep the same order and
        // length.
        String[] styles = {"line", "bar", "candle", "mountain", "straw", "strip", "hlcbar", "dot"};
        int[] codes = {VisibleDataSet.LINE_CHART, VisibleDataSet.BAR_CHART, VisibleDataSet.CANDLE_CHART, VisibleDataSet.MOUNTAIN_CHART,
                VisibleDataSet.STRAW_CHART, VisibleDataSet.STRIP_CHART, VisibleDataSet.HLC_BAR_CHART, VisibleDataSet.DOT_CHART};
        for (int i = 0; i < styles.length; i++) {
            ChartRun run = new ChartRun(command(ChartOptions.CHART_STYLE, styles[i]), ChartRun.dailyQuotes(20), 400, 300);
            assertEquals(styles[i], codes[i], run.engine.getMainVisibleDataSet().getStyle());
        }
        // Candles drawn with rising and falling colours given as #rrggbb must each leave more than
        // 100 pixels of that colour, fully opaque.
        ChartRun candles = new ChartRun(command(ChartOptions.CHART_STYLE, "candle", ChartOptions.RISING_COLOR, "#0000ff",
                ChartOptions.FALLING_COLOR, "#ff8800"), ChartRun.dailyQuotes(20), 400, 300);
        assertTrue(candles.count(0xff0000ff) > 100 && candles.count(0xffff8800) > 100);
        ChartRun line = new ChartRun(command(ChartOptions.CHART_STYLE, "line", ChartOptions.LINE_COLOR, "#00ffff"), ChartRun.dailyQuotes(20), 400, 300);
        // A line chart with its own colour must paint that colour and no pixel of the blue the
        // candle run used as its rising colour.
        assertTrue(line.count(0xff00ffff) > 100 && line.count(0xff0000ff) == 0);
        // a shadow takes its own colour, and a gradient its top and bottom alpha
        ChartRun shadow = new ChartRun(command(ChartOptions.CHART_STYLE, "line") + ";chart.shadow:true;chart.shadowcolor:#ff00ff", ChartRun.dailyQuotes(20), 400, 300);
        assertTrue(shadow.count(0xffff00ff) > 100);
        ChartRun mountain = new ChartRun(command(ChartOptions.CHART_STYLE, "mountain"), ChartRun.dailyQuotes(20), 400, 300);
        // Setting both gradient alphas to 0 makes the mountain fill fully transparent. The run
        // must then show at least 10000 more opaque black pixels than the default mountain.
        ChartRun clear = new ChartRun(command(ChartOptions.CHART_STYLE, "mountain") + ";chart.gradtopalpha:0;chart.gradbotalpha:0", ChartRun.dailyQuotes(20), 400, 300);
        assertTrue(clear.count(0xff000000) > mountain.count(0xff000000) + 10000);
    }

    @Test
    public void scalesLabelTheAxisInValuesOrPercent() throws Exception {
        // The three runs differ only in the scale flag. Linear and log are checked through the
        // first pane's scale type, and relative through its labels.
        ChartRun linear = new ChartRun(command(ChartOptions.LINEAR_SCALE, true), ChartRun.dailyQuotes(20), 400, 300);
        ChartRun log = new ChartRun(command(ChartOptions.LOG_SCALE, true), ChartRun.dailyQuotes(20), 400, 300);
        ChartRun relative = new ChartRun(command(ChartOptions.RELATIVE_SCALE, true), ChartRun.dailyQuotes(20), 400, 300);
        assertEquals(VisibleDataSet.LINEAR_SCALE, linear.engine.chartsVector.get(0)._dataGroup.getTypeOfVerticalScale());
        assertEquals(VisibleDataSet.LOG_SCALE, log.engine.chartsVector.get(0)._dataGroup.getTypeOfVerticalScale());
        // The linear axis shows "110" as a plain value, and no label anywhere carries a percent
        // sign.
        assertTrue(linear.texts.toString(), linear.texts.contains("110") && !linear.texts.toString().contains("%"));
        // The relative scale labels the percentage change, so both "0%" and "10%" must appear.
        assertTrue(relative.texts.toString(), relative.texts.contains("0%") && relative.texts.contains("10%"));
        // the logarithmic axis spaces its labels by ratio, not by equal steps
        assertFalse(log.texts.toString(), log.texts.containsAll(List.of("100", "105", "110", "115")));

        // The defined-grid variants are chosen by a raw main.ScaleType entry; definedGrids and
        // codes match by index.
        String[] definedGrids = {"definedgrid", "definedgridrelative", "definedgridlog"};
        int[] codes = {VisibleDataSet.DEFINED_GRID_SCALE, VisibleDataSet.DEFINED_GRID_RELATIVE_SCALE, VisibleDataSet.DEFINED_GRID_LOG_SCALE};
        for (int i = 0; i < definedGrids.length; i++) {
            ChartRun run = new ChartRun(command() + ";main.ScaleType:" + definedGrids[i], ChartRun.dailyQuotes(20), 400, 300);
            assertEquals(codes[i], run.engine.chartsVector.get(0)._dataGroup.getTypeOfVerticalScale());
            // Only "definedgridrelative" ends with "relative", so only that run must show "0%",
            // while the plain and log variants must not.
            assertEquals(definedGrids[i].endsWith("relative"), run.texts.contains("0%"));
        }
    }

    @Test
    public void eachDateRangeAsksForItsPeriodAndSpan() throws Exception {
        // Each row holds the range, the words the request must start with after "HISTORY TEST",
        // and optionally a Calendar field and amount for the start date. "1d" has no span, so only
        // its prefix is checked.
        Object[][] ranges = {{"1d", "Intraday 5 288"}, {"1w", "Intraday 60 192", Calendar.DATE, -7}, {"1m", "Daily", Calendar.MONTH, -1},
                {"3m", "Daily", Calendar.MONTH, -3}, {"6m", "Weekly 26", Calendar.MONTH, -6}, {"1y", "Weekly 52", Calendar.YEAR, -1},
                {"3y", "Monthly 37", Calendar.YEAR, -3}, {"5y", "Monthly 61", Calendar.YEAR, -5}, {"10y", "Monthly 121", Calendar.YEAR, -10},
                {"max", "Monthly 1201", Calendar.YEAR, -100}};
        for (Object[] range : ranges) {
            ChartRun run = new ChartRun(command(ChartOptions.DATE_RANGE, range[0]), ChartRun.dailyQuotes(30), 400, 300);
            String request = run.requests.get(0);
            // The request either continues after the period words with a space or ends right
            // there. This keeps "Weekly 26" from matching "Weekly 260".
            assertTrue(range[0] + ": " + request, request.startsWith("HISTORY TEST " + range[1] + " ") || request.equals("HISTORY TEST " + range[1]));
            if (range.length > 2) {
                Calendar from = Calendar.getInstance();
                // For "3m", from is today moved back three months, so the request must end with "
                // <from> <today>", both as eight-digit days.
                from.add((Integer) range[2], (Integer) range[3]);
                assertTrue(range[0] + ": " + request, request.endsWith(" " + day(from) + " " + day(Calendar.getInstance())));
            }
        }
        // For "ytd" the start is the first day of the current year; the number of weeks and the
        // end day may be any digits.
        Calendar firstOfYear = Calendar.getInstance();
        firstOfYear.set(Calendar.DAY_OF_YEAR, 1);
        assertTrue(new ChartRun(command(ChartOptions.DATE_RANGE, "ytd"), ChartRun.dailyQuotes(30), 400, 300).requests.get(0)
                .matches("HISTORY TEST Weekly \\d+ " + day(firstOfYear) + " \\d{8}"));

        // the axis labels follow the range: weekdays for a week, day numbers and months for a month
        assertTrue(new ChartRun(command(ChartOptions.DATE_RANGE, "1w"), ChartRun.dailyQuotes(8), 400, 300).texts
                .contains(new SimpleDateFormat("EEE").format(new Date())));
        // With the default one-month range and 30 daily quotes, the current month's short name
        // must be among the axis labels.
        assertTrue(new ChartRun(command(), ChartRun.dailyQuotes(30), 400, 300).texts.contains(new SimpleDateFormat("MMM").format(new Date())));
    }

    @Test
    public void everyPeriodTheRangesNameIsOneTheEngineKnows() throws Exception {
        for (String range : new String[] {"1d", "1w", "1m", "3m", "6m", "ytd", "1y", "3y", "5y", "10y", "max"}) {
            // Captures each "period:" value up to its closing ';'. A value at the very end of the
            // command with no ';' after it would not be captured.
            Matcher period = Pattern.compile("period:([^;]+);").matcher(command(ChartOptions.DATE_RANGE, range));
            // The test passes only if a Period can be built from every captured name without an
            // exception.
            while (period.find())
                new Period(period.group(1));
        }
    }

    @Test
    public void volumePaneAndGridsShowAndHide() throws Exception {
        // With volume shown the engine has two panes and a volume rectangle of positive height.
        // With it hidden there is one pane and the rectangle is null.
        ChartRun shown = new ChartRun(command(ChartOptions.SHOW_VOLUME, true, ChartOptions.SHOW_GRID, true), ChartRun.dailyQuotes(20), 400, 300);
        ChartRun hidden = new ChartRun(command(ChartOptions.SHOW_VOLUME, false, ChartOptions.SHOW_GRID, false), ChartRun.dailyQuotes(20), 400, 300);
        assertEquals(2, shown.engine.chartsVector.size());
        assertTrue(shown.engine.getVolumeChartRectangle().height > 0);
        assertEquals(1, hidden.engine.chartsVector.size());
        assertTrue(hidden.engine.getVolumeChartRectangle() == null);
        int gridColour = 0xff333333;
        // The grid colour must cover more than 1000 pixels when grids are on and fewer than 100
        // when they are off. The remainder allows for other elements drawn in the same colour.
        assertTrue(shown.count(gridColour) > 1000 && hidden.count(gridColour) < 100);

        // a dashed grid line leaves the lines drawn after it solid
        Bitmap lines = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        AndroidCanvasAdapter g = new AndroidCanvasAdapter(new Canvas(lines), RuntimeEnvironment.getApplication());
        g.setColor(Color.BLUE);
        // Draws a 1-pixel dashed line at y = 5 (5 on, 5 off), then a 2-pixel solid line at y = 15
        // with the same adapter.
        g.drawDashedPolyLine(new Point[] {new Point(0, 5), new Point(100, 5)}, 5, 5, 1);
        g.drawLine(0, 15, 100, 15, 2);
        int painted = 0;
        // Every one of the 100 pixels in row 15 must be painted; a gap would mean the dash pattern
        // was still set when the solid line was drawn.
        for (int x = 0; x < 100; x++)
            painted += lines.getPixel(x, 15) != 0 ? 1 : 0;
        assertEquals(100, painted);
    }

    @Test
    public void everyStudyIsComputedInItsOwnPaneOrOverTheChart() throws Exception {
        // IndicatorUtil is a single shared instance, so reset clears the previous loop's study
        // before only the current one is switched on.
        IndicatorUtil studies = IndicatorUtil.getInstance();
        for (ChartingIndicator study : studies.getAllIndicators()) {
            studies.reset();
            study.setOnChartStatus(true);
            // A one-year range with 300 generated daily quotes is used for every study.
            SimpleFinanceChartingView view = view(ChartOptions.DATE_RANGE, ChartEngine.DATE_RANGE_1Y);
            view.getCommandLineComposer().setIndicator(studies.getIndicatorsCommand());
            ChartRun run = new ChartRun(view.getCommandLineComposer().getWorkingCommand(), ChartRun.dailyQuotes(300), 400, 300);
            String name = study.getClass().getSimpleName();
            // A study that needs a new area adds a second pane; one drawn over the price chart
            // leaves a single pane.
            assertEquals(name, study.needsNewArea() ? 2 : 1, run.engine.chartsVector.size());
            IndicatorDataSet values = null;
            // The first IndicatorDataSet in pane order is the study's values; later ones are
            // ignored.
            for (VisibleDataSet dataSet : dataSets(run))
                if (dataSet instanceof IndicatorDataSet && values == null)
                    values = (IndicatorDataSet) dataSet;
            assertTrue(name, values != null && values.getNrOfVisibleBars() > 0);
            // Value index 3 is the slot the other tests read as the close, because addNewBar's
            // fourth price lands there. The last visible bar must hold a finite number, neither
            // NaN nor infinite.
            double last = values.getBarAtVisibleIndex(values.getNrOfVisibleBars() - 1).getValue(3);
            assertTrue(name + " " + last, !Double.isNaN(last) && !Double.isInfinite(last));
        }
        // a study's sentence, read back as a saved template is, switches on that study alone
        for (ChartingIndicator study : studies.getAllIndicators()) {
            // Feeding one study's template sentence back in, as a saved template is read, must
            // switch that study on.
            studies.buildIndicatorsFromString(study.getTemplateSentence());
            boolean[] state = studies.getAllIndicatorsState();
            List<String> on = new ArrayList<>();
            // state is indexed like getIndicator(i), so the names collected are those of the
            // studies switched on.
            for (int i = 0; i < state.length; i++)
                if (state[i])
                    on.add(studies.getIndicator(i).getClass().getSimpleName());
            // Exactly one study may be on, and it must be the one whose sentence was read.
            assertEquals(List.of(study.getClass().getSimpleName()), on);
        }
        // Leaves the shared instance with no study on, so later tests start clean.
        studies.reset();
    }

    /** The study's values for the last bars of a series of closes, as the engine computes them. */
    private static double[] study(ChartingIndicator study, int lastBars, double... closes) throws Exception {
        // The template sentence holds a colour placeholder, which must be replaced before the
        // composer can use the sentence.
        String sentence = study.getTemplateSentence().replace("_COLOR_HOLDER_", "#ff00ff");
        SimpleFinanceChartingView view = view();
        view.getCommandLineComposer().setIndicator(sentence);
        // ChartRun.series turns the given closes into bars, so the expected values below can be
        // traced by hand.
        ChartRun run = new ChartRun(view.getCommandLineComposer().getWorkingCommand(), ChartRun.series(closes), 400, 300);
        for (VisibleDataSet dataSet : dataSets(run))
            if (dataSet instanceof IndicatorDataSet) {
                double[] values = new double[lastBars];
                // Takes the last lastBars visible bars in order. With 10 bars and lastBars 2, it
                // reads visible indexes 8 and 9. lastBars must not exceed the visible count.
                int end = dataSet.getNrOfVisibleBars();
                for (int i = 0; i < lastBars; i++)
                    values[i] = dataSet.getBarAtVisibleIndex(end - lastBars + i).getValue(3);
                return values;
            }
        // Reached only when the run produced no IndicatorDataSet at all.
        throw new AssertionError("no study values for " + sentence);
    }

    @Test
    public void eachStudyGivesItsValuesOnAKnownSeries() throws Exception {
        // The last three closes are 13, 15, 16, 15 counting from the fourth last, so the window
        // ends on 16 and 15.
        double[] closes = {10, 11, 12, 11, 13, 14, 13, 15, 16, 15};
        double e = 1e-6;
        // Simple average of the last three closes: (15 + 16 + 15) / 3 = 46 / 3.
        assertEquals(46 / 3.0, study(new SimpleAverage(3, 0), 1, closes)[0], e);
        // exponential weights 2 / (3 + 1), from the first three's average
        assertEquals(15, study(new ExponentialAverage(3, 0), 1, closes)[0], 0.01);
        // Weights 1, 2, 3 over the window, newest heaviest. The second last value is (13 + 2·15 +
        // 3·16) / 6 = 91 / 6, and the last is (15 + 2·16 + 3·15) / 6 = 92 / 6.
        double[] weighted = study(new WeightedAverage(3, 0), 2, closes);
        assertEquals(91 / 6.0, weighted[0], e);
        assertEquals(92 / 6.0, weighted[1], e);
        // the rolling (Wilder) average: (previous * 2 + close) / 3, from the first three's average
        double rolling = 11;
        for (int i = 3; i < closes.length; i++)
            rolling = (rolling * 2 + closes[i]) / 3;
        assertEquals(rolling, study(new RollingAverage(3, 0), 1, closes)[0], e);
        // momentum and rate of change compare with the close period - 1 bars back
        assertEquals(3, study(new Momentum(3), 2, closes)[0], e);
        assertEquals((16 / 13.0 - 1) * 100, study(new ROC(3), 2, closes)[0], e);
        // These expectations rest on the highs, lows and volumes ChartRun.series sets beside the
        // closes, not on the closes alone. The highest close in the window is 16, yet the highest
        // high expected is 17.
        assertEquals(17, study(new HighestHigh(3), 1, closes)[0], e);
        assertEquals(14, study(new LowestLow(3), 1, closes)[0], e);
        assertEquals(300, study(new OnBalanceVolume(), 1, closes)[0], e);
        assertEquals(2, study(new TrueRange(), 1, closes)[0], e);
        // with no fall in the window the strength index is at its top
        assertEquals(100, study(new RSI(3, 70, 30), 1, 10, 11, 12, 13, 14, 15, 16, 17)[0], e);
    }

    @Test
    public void aComparisonIsFetchedAndDrawnWithTheMainSymbolInTheChosenStyle() throws Exception {
        ComparisonUtil comparisons = ComparisonUtil.getInstance();
        // An entry is given as "name,symbol"; selecting index 0 switches on the only comparison
        // built here.
        comparisons.buildComparisonSymbols(new String[] {"Other,OTH"});
        comparisons.selectComparison(0);
        SimpleFinanceChartingView view = view(ChartOptions.CHART_STYLE, "bar");
        view.getCommandLineComposer().setComparison(comparisons.getComparisonCommand());
        ChartRun run = new ChartRun(view.getCommandLineComposer().getWorkingCommand(), ChartRun.dailyQuotes(20), 400, 300);

        // One history request is made for the main symbol and one for the comparison, both daily
        // for the one-month range.
        assertEquals(2, run.requests.size());
        assertTrue(run.requests.toString(), run.requests.stream().anyMatch(r -> r.startsWith("HISTORY OTH Daily "))
                && run.requests.stream().anyMatch(r -> r.startsWith("HISTORY TEST Daily ")));
        // Keeps the last ComparisonDataSet found. If there were none, the getStyle call below
        // would throw a NullPointerException.
        ComparisonDataSet comparison = null;
        for (VisibleDataSet dataSet : dataSets(run))
            if (dataSet instanceof ComparisonDataSet)
                comparison = (ComparisonDataSet) dataSet;
        // The comparison is drawn in the chart style chosen for the main symbol, here bars.
        assertEquals(VisibleDataSet.BAR_CHART, comparison.getStyle());
        // More than 20 pixels must be the colour this test counts for the comparison.
        assertTrue(run.count(0xffe65c00) > 20);

        // as mountain differences, the comparison's mountain is filled in its colour
        SimpleFinanceChartingView difference = view(ChartOptions.CHART_STYLE, "mountainDifference");
        difference.getCommandLineComposer().setComparison(comparisons.getComparisonCommand());
        ChartRun mountains = new ChartRun(difference.getCommandLineComposer().getWorkingCommand(), ChartRun.dailyQuotes(20), 400, 300);
        // With the mountain-difference style, the filled area in that colour must exceed 10000
        // pixels.
        assertTrue(mountains.count(0xffe65c00) > 10000);
    }

    @Test
    public void thePieChartDrawsItsSlicesAndLegend() throws Exception {
        PieChartingView pie = new PieChartingView(RuntimeEnvironment.getApplication());
        // Slices are given as "fraction#label" joined by '/'; the colours are matched to the
        // slices by position.
        pie.addPieChartData("0.6#Stocks/0.4#Bonds");
        pie.addPieChartColors("#ff0000/#0000ff");
        pie.showLegend(true);
        Engine engine = new Engine();
        // The pie engine is built directly from the pie template. The pixel size is appended to
        // the view's command the same way the chart runs receive theirs.
        engine.createRootNode(new TemplateFactory().getTemplate(PieChartingView.PIE_CHART_TEMPLATE),
                pie.getCommandLineComposer().getWorkingCommand() + ";width:400;height:300");
        // as the pie view's engine does, with a provider that never answers
        engine.attachElementsAndFetchData((request, consumer, dayHistory) -> { }, new IDataRequester() {
            public boolean isCacheOK() {
                return false;
            }

            public void dataAreFetched(DataSource dataSource) {
            }
        });
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        List<String> texts = new ArrayList<>();
        // Records each drawn string, trimmed, and still draws it so the pixel counts include the
        // text.
        engine.drawPieChart(new AndroidCanvasAdapter(new Canvas(bitmap), RuntimeEnvironment.getApplication()) {
            @Override
            public void drawString(String text, int x, int y) {
                texts.add(text.trim());
                super.drawString(text, x, y);
            }
        });
        int red = 0, blue = 0;
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 300; y++) {
                red += bitmap.getPixel(x, y) == 0xffff0000 ? 1 : 0;
                blue += bitmap.getPixel(x, y) == 0xff0000ff ? 1 : 0;
            }
        // The slices are 0.6 and 0.4, so red pixels should number 0.6 / 0.4 = 1.5 times the blue
        // ones, within 0.15.
        assertEquals(1.5, red / (double) blue, 0.15);
        // Each slice is labelled with its percentage to one decimal place and with its name.
        assertTrue(texts.toString(), texts.containsAll(List.of("60.0%", "Stocks", "40.0%", "Bonds")));

        // a slice is filled after an outline has been drawn with the same graphics
        Bitmap slice = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        AndroidCanvasAdapter g = new AndroidCanvasAdapter(new Canvas(slice), RuntimeEnvironment.getApplication());
        // An outline is drawn first so the fill that follows uses the same adapter state; the
        // centre pixel must then be pure blue.
        g.drawRect(0, 0, 10, 10);
        g.setColor(Color.BLUE);
        g.fillArc(0, 0, 100, 100, 0, 360);
        assertEquals(0xff0000ff, slice.getPixel(50, 50));
    }

    @Test
    public void navigationMovesTheVisibleBarsAndTheCrosshairReadsTheBarUnderIt() throws Exception {
        // The chart opens with its last bar at the right edge of the visible range.
        ChartRun run = new ChartRun(command(), ChartRun.dailyQuotes(40), 400, 300);
        Engine engine = run.engine;
        VisibleDataSet main = engine.getMainVisibleDataSet();
        assertEquals(main.getLastBarIndex(), main.getVisibleEndBarIndex());
        int shown = main.getNrOfVisibleBars();

        // Zoom shows fewer bars; each navigation call reports true when it changed the view. Going
        // left and then right must move the start later than it was after going left.
        assertTrue(engine.zoom());
        assertTrue(main.getNrOfVisibleBars() < shown);
        assertTrue(engine.goLeft());
        int start = main.getVisibleStartBarIndex();
        assertTrue(engine.goRight());
        assertTrue(main.getVisibleStartBarIndex() > start);
        int zoomed = main.getNrOfVisibleBars();
        // Unzoom must show more bars than the zoomed view did.
        assertTrue(engine.unzoom());
        assertTrue(main.getNrOfVisibleBars() > zoomed);
        engine.goLeft();
        // After a step left, moving to the end puts the last bar back at the visible end, which
        // isChartOnTheEnd confirms.
        engine.moveChartToTheEnd();
        assertEquals(main.getLastBarIndex(), main.getVisibleEndBarIndex());
        assertTrue(engine.isChartOnTheEnd());
        // Unzooming to all makes the first bar the visible start.
        assertTrue(engine.unzoomToAll());
        assertEquals(0, main.getVisibleStartBarIndex());

        // The chart is zoomed and then drawn, so the axis has a size that its width can be read
        // from below.
        engine.zoom();
        run.draw();
        HorizontalAxisElement axis = engine.horizontalAxesVector.get(0);
        BarPointConverter converter = engine.chartsVector.get(0)._dataGroup.getBarPointConverter();
        // Converts visible bar 3 to an x position across the axis width. The label at that x must
        // be that bar's date as "dd MMM yyyy" in the US locale.
        int x = converter.convertBarIndexToXCoord(main, axis.getSize().width, 3);
        Date date = main.getBarAtVisibleIndex(3).getDate();
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(date), axis.getLabelForPosition(x, Locale.US));
        // The first element under that x must carry the same close (index 3) as visible bar 3.
        ShowValueElement[] values = axis.getBarForPosition(x);
        assertEquals(main.getBarAtVisibleIndex(3).getValue(3), values[0].chartable.getValue(3), 0);
    }

    @Test
    public void liveDataUpdatesTheLastBarOrAddsANewOne() throws Exception {
        SimpleFinanceChartingView view = view();
        // A three-bar simple average is put over the chart to check below that it grows with the
        // new bar.
        view.getCommandLineComposer().setIndicator(new SimpleAverage(3, 0).getTemplateSentence().replace("_COLOR_HOLDER_", "#ff00ff"));
        ChartRun run = new ChartRun(view.getCommandLineComposer().getWorkingCommand(), ChartRun.dailyQuotes(20), 400, 300);
        VisibleDataSet main = run.engine.getMainVisibleDataSet();
        Date last = main.getLastBar().getDate();
        // A tick dated like the last bar updates that bar in place. The count stays 20, and slots
        // 3 and 1 both read the tick's 500.
        run.engine.addNewTick(last, "500", "10");
        assertEquals(20, main.getTotalNrOfBars());
        assertEquals(500, main.getLastBar().getValue(3), 0);
        assertEquals(500, main.getLastBar().getValue(1), 0);

        // A bar dated one day after the last is appended, with prices in open, high, low, close
        // order and volume last. The count becomes 21 and the close 505.
        run.engine.addNewBar(new Date(last.getTime() + 24 * 3600_000L), "501", "510", "499", "505", "10");
        assertEquals(21, main.getTotalNrOfBars());
        assertEquals(505, main.getLastBar().getValue(3), 0);
        // the average over the chart keeps pace with the new bar
        assertEquals(1, dataSets(run).stream().filter(d -> d instanceof IndicatorDataSet && d.getTotalNrOfBars() == 21).count());
        // A tick dated a day after the appended bar does not match the last bar's date, so it
        // starts bar 22.
        run.engine.addNewTick(new Date(last.getTime() + 48 * 3600_000L), "507", "10");
        assertEquals(22, main.getTotalNrOfBars());
    }

    @Test
    public void aZoomedAxisFindsTheVisibleBarOfADateAndTheZeroPercentOfTheFirstVisibleClose() throws Exception {
        ChartRun run = new ChartRun(command(ChartOptions.RELATIVE_SCALE, true), ChartRun.dailyQuotes(40), 400, 300);
        VisibleDataSet main = run.engine.getMainVisibleDataSet();
        // Shows bars 10 to 30; visible indexes count from the first shown bar.
        run.engine.setVisibleBounds(10, 30);
        // Looking up the date of visible bar 5 must give back visible index 5.
        assertEquals(5, main.getBarVisibleIndexAtDate(main.getBarAtVisibleIndex(5).getDate()));
        // On the relative scale, 0% is the close of the first visible bar.
        assertEquals(main.getBarAtVisibleIndex(0).getValue(3), main.getZeroPercentValue(), 0);

        // a date after the last bar stands at the last bar, not at the first
        BarPointConverter converter = run.engine.chartsVector.get(0)._dataGroup.getBarPointConverter();
        // A date five days past the last bar, converted over the full unzoomed range at width 400,
        // must land on the x of the last visible bar.
        Date later = new Date(main.getLastBar().getDate().getTime() + 5 * 24 * 3600_000L);
        run.engine.unzoomToAll();
        assertEquals(converter.convertBarIndexToXCoord(main, 400, main.getNrOfVisibleBars() - 1), converter.convertDateToXCoord(main, 400, later));
    }

    @Test
    public void serbianLatinLabelsNameEveryWeekday() throws Exception {
        // Builds the locale from "sr" and "SL" and sets the current week's Thursday.
        Locale serbianLatin = new Locale("sr", "SL");
        Calendar thursday = Calendar.getInstance();
        thursday.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        // Root attributes from a small run are passed to the format factory.
        Attributes none = new ChartRun(command(), ChartRun.dailyQuotes(5), 200, 100).engine.getRootAttribs();
        assertEquals("\u010det", CustomDateFormatFactory.getDateFormat("EEE", serbianLatin, false, none).format(thursday.getTime()));
        assertEquals("\u010detvrtak", CustomDateFormatFactory.getDateFormat("EEEE", serbianLatin, false, none).format(thursday.getTime()));
        // Two days after Thursday is Saturday.
        thursday.add(Calendar.DATE, 2);
        assertEquals("sub", CustomDateFormatFactory.getDateFormat("EEE", serbianLatin, false, none).format(thursday.getTime()));
        // A date in August must format with the full Latin month name.
        assertEquals("avgust", CustomDateFormatFactory.getDateFormat("MMMM", serbianLatin, false, none).format(new SimpleDateFormat("yyyyMMdd").parse("20260810")));
    }
}
