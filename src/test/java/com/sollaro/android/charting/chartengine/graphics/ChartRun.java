/*
 * A test helper that runs the engine from a command into a bitmap and keeps what the checks read:
 * the provider requests, the drawn texts and the pixels. The constructor creates the root node,
 * fetches data through a provider that answers at once with fixed quote lines, and draws. draw()
 * can be called again after the engine's state changes. The static builders make the quote lines:
 * dailyQuotes and quotes for an alternating rising series, and series for given closes.
 */
package com.sollaro.android.charting.chartengine.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sollaro.android.charting.chartengine.IDataRequester;
import com.sollaro.android.charting.chartengine.data.DataSource;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.enginetemplates.TemplateFactory;
import com.sollaro.android.charting.interfaces.IDataConsumer;
import com.sollaro.android.charting.interfaces.IDataProvider;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Runs the engine as the chart engines do, behind their licence check: template and command, a
 * provider answering every request with the same quote lines, then a draw into a bitmap through a
 * canvas adapter that also keeps the texts it draws.
 */
public class ChartRun {
    /**
     * URLs in the order the engine asked for them, including any comparison requests.
     */
    final List<String> requests = new ArrayList<>();
    /**
     * Texts of the latest draw only, since draw() clears the list first.
     */
    final List<String> texts = new ArrayList<>();
    public final Engine engine = new Engine();
    /**
     * Sized from the constructor's width and height, the same size as the command's layout.
     */
    final Bitmap bitmap;
    /**
     * Set by the requester once data are fetched, and stays false if they never are.
     */
    boolean fetched;

    public ChartRun(String command, String quoteLines, int width, int height) throws Exception {
        // Width and height are added as command keys, so the engine lays out to the bitmap's size.
        engine.createRootNode(new TemplateFactory().getTemplate(0), command + ";width:" + width + ";height:" + height);
        engine.attachElementsAndFetchData(new IDataProvider() {
            // Every request, main or comparison, gets the same lines, given inside getData before
            // it returns.
            public void getData(String url, IDataConsumer consumer, boolean dayHistory) {
                requests.add(url);
                consumer.onDataArrived(quoteLines);
            }
        }, new IDataRequester() {
            // Reporting no usable cache.
            public boolean isCacheOK() {
                return false;
            }

            public void dataAreFetched(DataSource dataSource) {
                fetched = true;
            }
        });
        // ARGB_8888 keeps the full colour, so count() can match exact ARGB values.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw();
    }

    void draw() {
        // Cleared so that a redraw after navigation does not mix in old labels.
        texts.clear();
        engine.draw(new AndroidCanvasAdapter(new Canvas(bitmap), RuntimeEnvironment.getApplication()) {
            @Override
            public void drawString(String text, int x, int y) {
                texts.add(text);
                super.drawString(text, x, y);
            }
        });
    }

    /**
     * Exact matches only. Blended edge pixels are not counted, which is why the checks use
     * thresholds.
     */
    int count(int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == color)
                    n++;
        return n;
    }

    /**
     * One daily bar a day, the last one today: header line, then date;open;high;low;close;volume;0.
     * Closes alternate up and down around a rising line.
     */
    public static String dailyQuotes(int days) {
        return quotes(days, Calendar.DATE, 1);
    }

    /**
     * Starts step * (bars - 1) units back, so the last bar falls on the current time. Each bar's
     * high is 1 above the higher of open and close, and its low is 1 below the lower of the two.
     */
    static String quotes(int bars, int field, int step) {
        StringBuilder data = new StringBuilder("HISTORY\n");
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, -step * (bars - 1));
        for (int i = 0; i < bars; i++) {
            double open = 100 + i;
            // Even bars rise 2 and odd bars fall 3. For example, i = 0 gives open 100, close 102,
            // high 103, low 99, and i = 1 gives open 101, close 98, high 102, low 97.
            double close = open + (i % 2 == 0 ? 2 : -3);
            data.append(dateOf(calendar.getTime())).append(';').append(open).append(';').append(Math.max(open, close) + 1)
                    .append(';').append(Math.min(open, close) - 1).append(';').append(close).append(";1000;0\n");
            calendar.add(field, step);
        }
        return data.toString();
    }

    /** One daily bar a day for the given closes, the last one today: open the previous close, high and low one off the close, volume 100. */
    static String series(double... closes) {
        StringBuilder data = new StringBuilder("HISTORY\n");
        Calendar calendar = Calendar.getInstance();
        // Starts length - 1 days back, so the last close falls on today.
        calendar.add(Calendar.DATE, 1 - closes.length);
        for (int i = 0; i < closes.length; i++) {
            // The first bar has no previous close, so it opens at its own close.
            double open = i == 0 ? closes[0] : closes[i - 1];
            data.append(dateOf(calendar.getTime())).append(';').append(open).append(';').append(closes[i] + 1).append(';')
                    .append(closes[i] - 1).append(';').append(closes[i]).append(";100;0\n");
            calendar.add(Calendar.DATE, 1);
        }
        return data.toString();
    }

    static String dateOf(Date date) {
        // Bar dates are written to the minute, with each part separated by a dash.
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm").format(date);
    }
}
