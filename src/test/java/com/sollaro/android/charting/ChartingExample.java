/*
 * Robolectric test that builds an activity and loads example-quotes.txt from the test resources.
 * It sets up a candle chart for symbol ALP over the maximum range, whose data provider records
 * each request and answers with the whole file, and a pie chart with slash-separated value#label
 * data and colours. Both views go into an 800 by 800 vertical layout, which is measured, laid out
 * and drawn into a bitmap so their drawing code runs. The test then prints the recorded requests
 * and the latest toast. It asserts nothing, so it fails only if something throws.
 */
package com.sollaro.android.charting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import com.sollaro.android.charting.chartengine.ChartEngine;
import com.sollaro.android.charting.interfaces.IDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A host of the charting library, as an app uses it: a chart of one symbol over a date range, with a
 * data provider that answers from a small data file (example-quotes.txt, one line a day:
 * yyyy-MM-dd-HH-mm;open;high;low;close;volume;0), and a pie chart with its data and colours. Run:
 * mvn -q test -Dtest=ChartingExample. It prints what an unlicensed host gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartingExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getResourceAsStream returns null when the file is missing, and the read then fails with
        // NullPointerException.
        String quotes = new String(getClass().getResourceAsStream("/example-quotes.txt").readAllBytes(), StandardCharsets.UTF_8);
        List<String> requests = new ArrayList<>();

        SimpleFinanceChartingView chart = new SimpleFinanceChartingView(activity, null);
        // The cast gives the lambda its target type. Every request is recorded and answered with
        // the same file, whatever the request or dayHistory.
        chart.setOption(ChartOptions.DATA_PROVIDER, (IDataProvider) (request, consumer, dayHistory) -> {
            requests.add(request);
            consumer.onDataArrived(quotes);
        });
        chart.setOption(ChartOptions.SYMBOL, "ALP");
        chart.setOption(ChartOptions.DATE_RANGE, ChartEngine.DATE_RANGE_MAX);
        chart.setOption(ChartOptions.CHART_STYLE, "candle");

        PieChartingView pie = new PieChartingView(activity);
        pie.addPieChartData("0.6#Stocks/0.3#Bonds/0.1#Cash");
        pie.addPieChartColors("#1565c0/#2e7d32/#f9a825");
        pie.showLegend(true);

        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(chart, new LinearLayout.LayoutParams(800, 400));
        screen.addView(pie, new LinearLayout.LayoutParams(800, 400));
        activity.setContentView(screen);
        // The exact 800 by 800 spec gives each child its 400 px height.
        screen.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 800, 800);
        screen.draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)));

        System.out.println("Chart of ALP: " + (requests.isEmpty() ? "no data requested" : "requested " + requests));
        // Prints null if no toast was shown.
        System.out.println("Message shown: " + ShadowToast.getTextOfLatestToast());
    }
}
