/*
 * Robolectric tests that run the chart engine through ChartRun on a command built by
 * CommandLineComposer, then check the requests sent to the provider, the pixels and the texts
 * drawn. One test draws a view that has no licence and expects a refusal with no request at all.
 * Others read the engine's state after a run: the scale of the first pane's group, a forward date
 * interval, and the bar count when trading days only are kept.
 */
package com.sollaro.android.charting.chartengine.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sollaro.android.charting.SimpleFinanceChartingView;
import com.sollaro.android.charting.chartengine.ChartEngine;
import com.sollaro.android.charting.chartengine.CommandLineComposer;
import com.sollaro.android.charting.chartengine.data.DateInterval;
import com.sollaro.android.charting.chartengine.data.FutureDateInterval;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.interfaces.IDataConsumer;
import com.sollaro.android.charting.interfaces.IDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartEngineTest {

    /**
     * Builds the working command for symbol TEST over a one-month range in the given style. The
     * relative flag adds the relative-scale setting. ChartRun then adds width and height to the
     * end of this command.
     */
    private static String command(String style, boolean relative) {
        CommandLineComposer composer = new CommandLineComposer();
        composer.setSymbolName("TEST");
        composer.setMainDateRange(ChartEngine.DATE_RANGE_1M);
        composer.setChartStyle(style);
        if (relative)
            composer.setRelativeScale();
        return composer.getWorkingCommand();
    }

    @Test
    public void candleChartShowsCandlesAndBothAxes() throws Exception {
        // 20 daily bars ending today, drawn at 400 by 300.
        ChartRun run = new ChartRun(command("candle", false), ChartRun.dailyQuotes(20), 400, 300);

        assertTrue(run.fetched);
        assertEquals(1, run.requests.size());
        // The request itself is the failure message, so a wrong prefix shows what was actually
        // asked for.
        assertTrue(run.requests.get(0), run.requests.get(0).startsWith("HISTORY TEST Daily 31 "));
        // falling candles are filled with the template's FallingColor
        assertTrue(run.count(0xffdd0000) > 100);
        assertTrue(run.texts.toString(), run.texts.contains("110") && run.texts.contains("115"));

        // Collects the two-digit day of month of each of the 20 days ending today, which are the
        // same days dailyQuotes(20) gives its bars.
        Set<String> days = new HashSet<>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 20; i++) {
            days.add(new SimpleDateFormat("dd").format(calendar.getTime()));
            calendar.add(Calendar.DATE, -1);
        }
        List<String> dayLabels = new ArrayList<>();
        // Price labels such as "110" have three digits, so only day labels pass this filter.
        for (String text : run.texts)
            if (text.matches("\\d\\d"))
                dayLabels.add(text);
        // At least three day labels must be drawn, and each must be one of the bar days.
        assertTrue(run.texts.toString(), dayLabels.size() >= 3 && days.containsAll(dayLabels));
    }

    @Test
    public void unlicensedViewRefusesAndRequestsNothing() {
        final List<String> requests = new ArrayList<>();
        // A view made without attributes and without any licence set, so the draw below goes
        // through the refusal path.
        SimpleFinanceChartingView view = new SimpleFinanceChartingView(RuntimeEnvironment.getApplication(), null);
        view.setOption("data_provider", new IDataProvider() {
            public void getData(String url, IDataConsumer consumer, boolean dayHistory) {
                requests.add(url);
            }
        });
        view.setOption("symbol", "TEST");
        view.setOption("date_range", ChartEngine.DATE_RANGE_1M);
        // Drawing is what starts the licence check, so nothing happens until this call.
        view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));

        assertEquals("Invalid charting license", ShadowToast.getTextOfLatestToast());
        // The provider only records URLs, so an empty list proves that no data was asked for.
        assertTrue(requests.isEmpty());
    }

    @Test
    public void groupMinAndMaxFollowTheScale() throws Exception {
        // The group of the first pane, which holds the main data set.
        DataSetsGroup linear = new ChartRun(command("candle", false), ChartRun.dailyQuotes(20), 400, 300).engine.chartsVector.get(0)._dataGroup;
        VisibleDataSet main = linear.getVisibleDataSets()[0];
        assertEquals(VisibleDataSet.LINEAR_SCALE, linear.getTypeOfVerticalScale());
        assertEquals(main.getMin(), linear.getMin(), 0);
        assertEquals(main.getMax(), linear.getMax(), 0);

        DataSetsGroup relative = new ChartRun(command("candle", true), ChartRun.dailyQuotes(20), 400, 300).engine.chartsVector.get(0)._dataGroup;
        main = relative.getVisibleDataSets()[0];
        assertTrue(relative.isRelativeScale());
        // On a relative scale the group's range is the main set's percent range, compared within
        // 1e-9 to allow for rounding.
        assertEquals(main.getMinPercent(), relative.getMin(), 1e-9);
        assertEquals(main.getMaxPercent(), relative.getMax(), 1e-9);
        // The generated closes rise well under 100 percent from the first one, so a max below 1
        // means the percent is kept as a fraction.
        assertTrue(relative.getMax() < 1);
    }

    @Test
    public void futureIntervalReachesForwardAndCountsDays() throws Exception {
        // Two weeks forward: 14 days, ending 14 days from now.
        FutureDateInterval interval = new FutureDateInterval(2, "W");
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 14);
        assertEquals(14, interval.getDays());
        // Dates are compared as yyyyMMdd, so a time-of-day difference between the two calendars
        // does not matter.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(end.getTime()), new SimpleDateFormat("yyyyMMdd").format(interval.getEndDate()));
        assertTrue(interval.getStartDate().getTime() <= System.currentTimeMillis());
        // A plain interval of 5 days counts 5.
        assertEquals(5, new DateInterval(5, "D").getDays());
    }

    @Test
    public void tradingDaysOnlyKeepsTheAskedDays() throws Exception {
        // Raw keys added after the composer's command set a 5-day range and trading days only. Of
        // the 12 bars supplied, exactly 5 must remain.
        ChartRun run = new ChartRun(command("line", false) + ";main.daterange:5d;main.tradingdaysonly:true", ChartRun.dailyQuotes(12), 400, 300);
        assertEquals(5, run.engine.getMainVisibleDataSet().getTotalNrOfBars());
    }
}
