/*
 * Exercises the interactive landscape chart layout inside a Robolectric activity, from its
 * date-range buttons and template store through trend lines, study editing, period and comparison
 * dialogs, the magnifier, sharing and the licence check. Every test starts from open(), which
 * clears the shared trend-line drawer, builds an activity, initializes the layout with a request
 * collector and a style manager, then sizes, lays out and draws it at 800x480 and drains the main
 * looper. TemplateUtil, TrendLineDrawer, TrendLineEventProcessor, IndicatorUtil and ComparisonUtil
 * are reached through getInstance, so state set in one step is what later steps of the same test
 * read back. No valid licence is installed, so a step that redraws through the engine ends in the
 * "Invalid charting license" toast, and the tests check the state that was set before that redraw.
 */
package com.sollaro.android.charting.interactivelandscapechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollaro.android.charting.InteractiveFinanceChartingView;
import com.sollaro.android.charting.chartengine.ChartEngine;
import com.sollaro.android.charting.chartengine.LicenseManager;
import com.sollaro.android.charting.chartengine.graphics.ChartRun;
import com.sollaro.android.charting.chartingstudies.IndicatorDefaultParametersUtil;
import com.sollaro.android.charting.chartingstudies.IndicatorUtil;
import com.sollaro.android.charting.chartingstudies.indicators.ChartingIndicator;
import com.sollaro.android.charting.chartingstudies.indicators.Envelopes;
import com.sollaro.android.charting.chartingstudies.indicators.ROC;
import com.sollaro.android.charting.comparisons.ComparisonUtil;
import com.sollaro.android.charting.interfaces.IChartStyleManager;
import com.sollaro.android.charting.template.TemplateUtil;
import com.sollaro.android.charting.tools.magnifier.MagnifierDrawer;
import com.sollaro.android.charting.tools.trendline.ColorPickerDialog;
import com.sollaro.android.charting.tools.trendline.TrendLine;
import com.sollaro.android.charting.tools.trendline.TrendLineDrawer;
import com.sollaro.android.charting.tools.trendline.TrendLineEventProcessor;
import com.sollaro.android.rnews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The interactive chart layout as a host app opens it, with its dialogs and tools. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InteractiveChartingTest {

    private Activity activity;
    private InteractiveChartingLayout layout;
    /**
     * Every request the layout hands to the host's data callback lands here; with no licence the
     * chart asks for nothing, which the first test checks.
     */
    private final List<String> requests = new ArrayList<>();

    @Before
    public void open() {
        // the drawer is a singleton: no lines are left from an earlier test's application
        TrendLineDrawer.getInstance().resetTrendLines();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new InteractiveChartingLayout(activity, null);
        activity.setContentView(layout);
        // The arguments are the data callback, symbol "TEST", its display name, the initial 1Y
        // range, the "candle" style, a style manager that answers "line" when asked for a new
        // style and stores nothing, a false flag, comparison choices written "name,symbol",
        // Locale.US, the activity and a listener that ignores visibility changes.
        layout.initialize((request, consumer, dayHistory) -> requests.add(request), "TEST", "Test AG", ChartEngine.DATE_RANGE_1Y, "candle",
                new IChartStyleManager() {
                    public String changeChartStyle() {
                        return "line";
                    }

                    public void saveChartStyle(String style) {
                    }
                }, false, new String[] {"Other,OTH"}, Locale.US, activity, visible -> { });
        // An exact 800x480 measure and layout give every child a real size before the tests click
        // or draw, and the draw onto an offscreen bitmap runs the chart's first paint before any
        // test acts.
        layout.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 800, 480);
        layout.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
        idle();
    }

    /**
     * The main looper runs queued tasks only when told, so dialogs, toasts and posted redraws
     * exist only after this call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the click lets the dialog the click opens be created and shown before
     * latestAlert or ShadowDialog reads it.
     */
    private void click(int id) {
        layout.findViewById(id).performClick();
        idle();
    }

    /**
     * Robolectric records each AlertDialog as it is shown, so right after a click this is the
     * dialog that click opened.
     */
    private static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private InteractiveFinanceChartingView chart() {
        return layout.findViewById(R.id.tt_landscapeChartingView);
    }

    @Test
    public void theLayoutOpensWithItsToolRowsAndTheUnlicensedChartRefuses() {
        // Each id is looked up by name, e.g. "tt_dateRangeButton" + "ytd", and its label must be
        // the upper-cased suffix, "YTD".
        for (String range : new String[] {"1d", "1w", "1m", "3m", "6m", "ytd", "1y", "3y", "5y", "10y", "max"})
            assertEquals(range.toUpperCase(), ((TextView) layout.findViewById(activity.getResources()
                    .getIdentifier("tt_dateRangeButton" + range, "id", activity.getPackageName()))).getText().toString());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.tt_zoom_tool).getVisibility());
        // the predefined template for the initial range, then the host's style
        String template = chart().getCommandLineComposer().getTemplateCommand();
        assertTrue(template, template.startsWith("dateRange:1y;period:weekly;chartStyle:candle;"));
        // The toast is already there after open() alone, so the refusal happens during
        // initialization or the first draw.
        assertEquals("Invalid charting license", ShadowToast.getTextOfLatestToast());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void templatesSaveLoadDefaultRenameAndDeleteAndRestoreTheChart() {
        TemplateUtil templates = TemplateUtil.getInstance();
        // Changing the range and adding a study makes the working template differ from the reset
        // one, so the comparison after resetTemplate can fail only if the reset did nothing.
        chart().getCommandLineComposer().setMainDateRange(ChartEngine.DATE_RANGE_3M);
        chart().getCommandLineComposer().setIndicator(";append:@newIndicatorArea(PROC_12,#BDFCC9);");
        String saved = chart().getCommandLineComposer().getTemplateCommand();
        templates.saveNewTemplate("Mine");
        templates.resetTemplate();
        assertFalse(chart().getCommandLineComposer().getTemplateCommand().equals(saved));
        templates.useTemplate("Mine");
        assertEquals(saved, chart().getCommandLineComposer().getTemplateCommand());

        // Marking a template as default changes only its listed name, which gains the prefix
        // "[Default] ", while getDefaultTemplate returns the saved command itself.
        templates.setAsDefaultTemplate("Mine");
        assertTrue(Arrays.asList(templates.getAllTemplatesNames()).contains("[Default] Mine"));
        assertEquals(saved, templates.getDefaultTemplate());
        // Rename takes the name as listed, prefix included, and a bare new name; the prefix moves
        // to the new name, and the preferences file stores the command under the bare key "Yours".
        templates.renameTemplate("[Default] Mine", "Yours");
        assertTrue(Arrays.asList(templates.getAllTemplatesNames()).contains("[Default] Yours"));
        assertEquals(saved, activity.getSharedPreferences("com.sollaro.android.charting.templates", Context.MODE_PRIVATE).getString("Yours", null));
        templates.deleteTemplate("Yours");
        assertFalse(Arrays.asList(templates.getAllTemplatesNames()).toString().contains("Yours"));

        // Save as, from the save dialog, then the load dialog lists it
        click(R.id.tt_templateSaveButton);
        // The neutral button of the save dialog opens a second dialog that asks for a name, which
        // latestAlert then returns.
        latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        AlertDialog saveAs = latestAlert();
        ((EditText) saveAs.findViewById(R.id.tt_template_name)).setText("Weekly studies");
        saveAs.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Arrays.asList(templates.getAllTemplatesNames()).contains("Weekly studies"));
        click(R.id.tt_templateLoadButton);
        List<String> listed = new ArrayList<>();
        // The load dialog lists names through its ListView adapter, so the items are read from
        // there rather than from views.
        for (int i = 0; i < latestAlert().getListView().getAdapter().getCount(); i++)
            listed.add(latestAlert().getListView().getAdapter().getItem(i).toString());
        assertTrue(listed.toString(), listed.contains("Weekly studies"));
    }

    @Test
    public void trendLinesAreSelectedStyledDeletedAndKeptPerSymbol() throws Exception {
        // ChartRun builds an engine from the working command, 60 daily quotes and a 400x300 area,
        // so its bar point converter can turn screen points into dates and values.
        ChartRun run = new ChartRun(chart().getCommandLineComposer().getWorkingCommand(), ChartRun.dailyQuotes(60), 400, 300);
        TrendLineDrawer drawer = TrendLineDrawer.getInstance();
        drawer.resetTrendLines();
        drawer.setCurentSymbol("TEST");
        drawer.addTrendLineToVector(new TrendLine(50, 200, 250, 100, "TEST"));
        // The press lands on the line's midpoint, ((50+250)/2, (200+100)/2) = (150, 150), so it
        // hits and selects the line.
        assertTrue(drawer.pressOnLine(150, 150));
        // Converting through the run's converter gives the line the dates and values that the
        // assertion on direction and the saved description depend on.
        drawer.addCurrentDrawnTrendLineToVector(run.engine.getCurrentBarPointConverter(), null);
        drawer.setSelectedLineColor(Color.RED);
        drawer.setSelectedLineWeight(6);
        drawer.setSelectedLineDashed(true);
        drawer.switchSelectedLineRightExtend();
        TrendLine line = drawer.getSelectedTrendLine();
        // drawn rising from left to right on the screen: a later date and a higher value
        assertTrue(line.startValue < line.endValue && line.startDate.before(line.endDate));

        // Lines are stored per current symbol, so saving under "TEST", clearing and reading back
        // must return the same description and style.
        drawer.saveExistingTrendLines();
        drawer.resetTrendLines();
        drawer.readTrendLines();
        TrendLine read = drawer.trendLineVector.get(0);
        assertEquals(line.toDescriptionString(), read.toDescriptionString());
        assertTrue(read.getColor() == Color.RED && read.getLineWeight() == 6 && read.getDashed() && read.extendRight);
        // Under a symbol that has nothing saved, reading after a reset leaves the list empty.
        drawer.setCurentSymbol("OTHER");
        drawer.resetTrendLines();
        drawer.readTrendLines();
        assertTrue(drawer.trendLineVector.isEmpty());

        drawer.addTrendLineToVector(new TrendLine(50, 50, 250, 250, "OTHER"));
        // This line runs from (50,50) to (250,250), whose midpoint is again (150,150), so the same
        // press selects it before it is deleted.
        drawer.pressOnLine(150, 150);
        drawer.addCurrentDrawnTrendLineToVector(run.engine.getCurrentBarPointConverter(), null);
        drawer.deleteSelectedLine();
        assertTrue(drawer.trendLineVector.isEmpty());
    }

    @Test
    public void theTrendLineDialogsSetTheToolAndTheColourPickerColoursTheSelectedLine() {
        // The trend-line button opens a plain Dialog rather than an AlertDialog, hence
        // ShadowDialog.
        click(R.id.tt_trend_line_tool);
        View tools = ShadowDialog.getLatestDialog().findViewById(R.id.tt_trend_line_tool_horizontal);
        // Choosing the horizontal tool sets both the drawer's line type and the event processor's
        // mode, and the two are checked separately.
        tools.performClick();
        assertEquals(TrendLine.HORIZONTAL, TrendLineDrawer.getInstance().type);
        assertEquals(TrendLineEventProcessor.DRAWING_NEW_LINES, TrendLineEventProcessor.getInstance().mode);
        ShadowDialog.getLatestDialog().findViewById(R.id.tt_trend_line_tool_select).performClick();
        assertEquals(TrendLineEventProcessor.EDITING_LINES, TrendLineEventProcessor.getInstance().mode);

        TrendLineDrawer drawer = TrendLineDrawer.getInstance();
        drawer.resetTrendLines();
        TrendLine line = new TrendLine(0, 0, 10, 10, "TEST");
        // Marking the line selected directly, with no press, is enough for the colour picker to
        // colour it.
        line.selected = true;
        drawer.addTrendLineToVector(line);
        // Constructing the picker shows it as an AlertDialog; picking a colour both colours the
        // line and dismisses the dialog.
        new ColorPickerDialog(chart());
        latestAlert().findViewById(R.id.tt_button_color_picker_orange).performClick();
        assertEquals(activity.getColor(R.color.tt_color_picker_orange), line.getColor());
        assertFalse(latestAlert().isShowing());
    }

    @Test
    public void theStudiesDialogListsEveryStudyAndAnEditedPeriodIsKept() throws Exception {
        click(R.id.tt_studiesButton);
        AlertDialog studies = latestAlert();
        assertTrue(studies.isShowing());
        List<String> names = new ArrayList<>();
        // All texts in the dialog's window are gathered, so a study's label with its current
        // parameters, such as "(20,0)", is found wherever the list puts it.
        collectTexts(studies.getWindow().getDecorView(), names);
        assertTrue(names.toString(), names.contains("Simple Moving Average (20,0)") && names.contains("Bollinger Bands (20,2,-2)"));
        android.widget.ListView list = (android.widget.ListView) findList(studies.getWindow().getDecorView());
        // The list shows one row per indicator IndicatorUtil holds, so a study added there must
        // also appear here.
        assertEquals(IndicatorUtil.getInstance().getAllIndicators().size(), list.getAdapter().getCount());

        ROC roc = null;
        for (ChartingIndicator study : IndicatorUtil.getInstance().getAllIndicators())
            if (study instanceof ROC)
                roc = (ROC) study;
        View editor = roc.getEditingView();
        ((EditText) editor.findViewById(R.id.tt_editText)).setText("7");
        // The typed period counts only after collectParams and confirmTemporaryParams run in this
        // order; it is then read back from the stored defaults under key "ROC".
        roc.collectParams();
        roc.confirmTemporaryParams();
        assertEquals(7, IndicatorDefaultParametersUtil.getIndicatorIntParameter("ROC", 12));
        // a new list, as the next start builds it, restores the edited period
        Constructor<IndicatorUtil> fresh = IndicatorUtil.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        for (ChartingIndicator study : fresh.newInstance().getAllIndicators())
            if (study instanceof ROC)
                assertTrue(study.getTemplateSentence(), study.getTemplateSentence().contains("PROC_7,"));

        // bands keep an upper shift above zero and a lower one below it
        for (ChartingIndicator study : IndicatorUtil.getInstance().getAllIndicators())
            if (study instanceof Envelopes) {
                View bands = study.getEditingView();
                ((EditText) bands.findViewById(R.id.tt_editText2)).setText("3");
                ((EditText) bands.findViewById(R.id.tt_editText3)).setText("-3");
                study.collectParams();
                study.confirmTemporaryParams();
            }
        assertEquals(3, IndicatorDefaultParametersUtil.getIndicatorIntParameter("Envelopes.2", 2));
        assertEquals(-3, IndicatorDefaultParametersUtil.getIndicatorIntParameter("Envelopes.3", -2));
    }

    /**
     * Depth-first search for the first IndicatorListView in the tree; null when there is none.
     */
    private static View findList(View view) {
        if (view instanceof com.sollaro.android.charting.chartingstudies.IndicatorListView)
            return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Depth-first walk that adds every TextView's text, buttons included since Button extends
     * TextView.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
    }

    @Test
    public void theCompressionDialogSetsThePeriodAndTheComparisonDialogPicksTheSymbol() {
        click(R.id.tt_compressionButton);
        AlertDialog compression = latestAlert();
        int daily = -1;
        // daily stays -1 when no row reads "Daily", and clicking item -1 then fails the test
        // instead of picking another period.
        for (int i = 0; i < compression.getListView().getAdapter().getCount(); i++)
            if (compression.getListView().getAdapter().getItem(i).toString().equals("Daily"))
                daily = i;
        // the redraw that follows needs the licensed engine, so the looper is not run past it
        shadowOf(compression).clickOnItem(daily);
        // The choice reaches both the composer's period and the button's label before any redraw
        // runs.
        assertEquals("Daily", chart().getCommandLineComposer().period);
        assertEquals("Daily", ((TextView) layout.findViewById(R.id.tt_compressionButton)).getText().toString());

        // No idle follows, for the same reason as the compression click: the redraw it queues
        // needs the licence.
        layout.findViewById(R.id.tt_comparisonButton).performClick();
        AlertDialog comparisons = latestAlert();
        // The first row comes from the host's "Other,OTH" entry, shown by name.
        assertEquals("Other", comparisons.getListView().getAdapter().getItem(0).toString());
        android.widget.ListView choices = comparisons.getListView();
        // performItemClick needs a row view, so the adapter builds one; this selects the entry
        // without pressing OK.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        // OK hands this to the composer and redraws, which the licence stops here
        assertTrue(ComparisonUtil.getInstance().getComparisonCommand().contains("@addComparison(OTH,Other,"));
    }

    @Test
    public void theMagnifierShowsTheBitmapUnderTheFingerEnlargedBesideIt() {
        // A black 400x300 chart with a red block 20 wide and 40 high centred on the finger at
        // (250,250).
        Bitmap chart = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas source = new Canvas(chart);
        source.drawColor(Color.BLACK);
        android.graphics.Paint red = new android.graphics.Paint();
        red.setColor(Color.RED);
        source.drawRect(240, 230, 260, 270, red);
        Bitmap screen = Bitmap.createBitmap(800, 300, Bitmap.Config.ARGB_8888);
        MagnifierDrawer.drawMagnifier(250, 250, new Canvas(screen), chart, 800);
        // the 100 pixel square around the finger drawn 1.5 times as large, up and to the right
        assertEquals(Color.RED, screen.getPixel(360, 120));
        assertEquals(Color.BLACK, screen.getPixel(320, 120));
        // With the same finger on a screen only 400 wide the enlarged square lands further left,
        // so red shows at x=130 instead.
        Bitmap narrow = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        MagnifierDrawer.drawMagnifier(250, 250, new Canvas(narrow), chart, 400);
        assertEquals(Color.RED, narrow.getPixel(130, 120));
    }

    @Test
    public void sharingWritesChartPngAndOffersItToTheChooser() {
        // The chart is written to a PNG and a chooser is started around a SEND intent that carries
        // the file.
        ChartSharing.shareChart(activity, chart());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream's path is opened as a local file to prove it was written, named chart.png and
        // not empty.
        File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("chart.png", png.getName());
        assertTrue(png.length() > 0);
    }

    @Test
    public void aLicenceThatDoesNotDecryptLeavesTheChartRefusing() {
        // A string that does not decrypt leaves the licence invalid.
        LicenseManager.setLicence(activity, "not a licence");
        assertFalse(LicenseManager.isLicenseValid());
        // Clearing earlier toasts makes the asserted toast the one this redraw shows.
        ShadowToast.reset();
        chart().interactiveRedraw(false);
        assertEquals("Invalid charting license", ShadowToast.getTextOfLatestToast());
    }
}
