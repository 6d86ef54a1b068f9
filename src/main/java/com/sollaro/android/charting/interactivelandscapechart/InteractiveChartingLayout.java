/*
 * A FrameLayout that holds an interactive finance chart and its toolbars. It inflates a layout
 * looked up by resource name at runtime, finds the chart view and tool buttons, and hands the
 * buttons' click handling to a ChartingToolsHandler. It configures the chart through string-keyed
 * setOption calls. The constructor only inflates; initialize must run before the tool and toolbar
 * methods, because it fills the view fields and builds the handlers they depend on. The public
 * dialog fields are filled from outside and are all dismissed when the window is hidden.
 */
package com.sollaro.android.charting.interactivelandscapechart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollaro.android.charting.ChartingView;
import com.sollaro.android.charting.InteractiveFinanceChartingView;
import com.sollaro.android.charting.chartengine.CommandLineComposer;
import com.sollaro.android.charting.chartengine.util.ChartingUtil;
import com.sollaro.android.charting.chartingstudies.IndicatorUtil;
import com.sollaro.android.charting.comparisons.ComparisonUtil;
import com.sollaro.android.charting.interfaces.IChartStyleManager;
import com.sollaro.android.charting.interfaces.IDataProvider;
import com.sollaro.android.charting.interfaces.IProgressBarHolder;
import com.sollaro.android.charting.interfaces.IToolbarVisibilityObeserver;
import com.sollaro.android.charting.template.TemplateUtil;
import com.sollaro.android.charting.tools.trendline.TrendLineDrawer;

import java.util.Date;
import java.util.Locale;

public class InteractiveChartingLayout extends FrameLayout implements
		IToolsHolder, IProgressBarHolder {

	/**
	 * Static, so each constructor call overwrites it. Every resource lookup in this class reads
	 * it, so all instances use the most recently constructed layout's context.
	 */
	public static Context chartingLayoutContext;

	// Landscape layout
	private LinearLayout dateRangeTools;
	private LinearLayout commonTools;
	/**
	 * Found by findViews and null until initialize runs. If the inflated layout has no view with
	 * this id, initialize returns early and every tool field stays null.
	 */
	private InteractiveFinanceChartingView chartingView;
	/**
	 * Taken from the chart view in initialize. switchCommonToolsVisibility reads its period field,
	 * and templates are applied through it.
	 */
	private CommandLineComposer commandLineComposer;
	TextView crosshairValueFirstRow;
	TextView crosshairValueSecondRow;
	private View divider1;
	private View divider2;
	private ProgressBar progressBar;
	private Activity parentActivity;
	private boolean largeScreen;

	// Moving toolbars
	private boolean dateRangeToolsLocked = false;

	// Common tools
	TextView dateRangeButton1d;
	TextView dateRangeButton1w;
	TextView dateRangeButton1m;
	TextView dateRangeButton3m;
	TextView dateRangeButton6m;
	TextView dateRangeButtonytd;
	TextView dateRangeButton1y;
	TextView dateRangeButton3y;
	TextView dateRangeButton5y;
	TextView dateRangeButton10y;
	TextView dateRangeButtonmax;
	/**
	 * The last range passed to highlightDateRangeButton; switchDateRangeToolsVisibility passes it
	 * back in when showing the toolbar. highlightDateRangeButton must therefore have run at least
	 * once before the toolbar is toggled visible, since the value is dereferenced there.
	 */
	private String currentDateRange;
	public final static int LINE_CHART = 0;
	public final static int MOUNTAIN_CHART = 1;
	public final static int BAR_CHART = 2;
	public final static int CANDLE_CHART = 3;
	ImageView settingsButton;
	TextView volumeButton;
	TextView gridButton;
	TextView areaButton;
	TextView ohlcButton;
	TextView lineButton;
	TextView candleButton;
	TextView linearButton;
	TextView logButton;
	TextView valueButton;
	TextView percentButton;
	TextView compressionButton;
	TextView studiesButton;
	TextView zoomButton;
	TextView crosshairButton;
	TextView templateLoadButton;
	TextView templateSaveButton;
	TextView refreshButton;
	TextView comparisonButton;
	public String chartStyle;

	/**
	 * Assigned outside this class. initialize and onWindowVisibilityChanged both dismiss it.
	 */
	public Dialog trendLineToolDialog;
	public Dialog selectedTrendLineToolDialog;
	public AlertDialog wrongNameDialog;
	private ChartingToolsHandler chartingToolsHandler;
	private IToolbarVisibilityObeserver toolbarObserver;
	TextView moveChartToTheEnd;
	TextView trendLineToolButton;

	private TrendLineToolsHandler trendLineToolsHandler;
	
	// Template dialogs
	public AlertDialog templateSaveDialog;
	public AlertDialog templateSaveAsDialog;
	public AlertDialog templateLoadDialog;
	public AlertDialog templateActionDialog;
	public AlertDialog templateRenameDialog;

	// Compression stuff
	public AlertDialog dataCompressionDialog;

	// Indicator stuff
	public AlertDialog indicatorDialog;
	public AlertDialog indicatorEditingDialog;
	public AlertDialog indicatorPeriodsDialog;

	// Comparison stuff
	public AlertDialog comparisonDialog;
	public ComparisonUtil comparisonUtil;

	/**
	 * The layout is resolved by the name tt_charting_layout in the application's own package
	 * rather than through a compiled R id. If the name is missing, getIdentifier yields 0, inflate
	 * throws, and the exception is swallowed, so the frame stays empty and findViews later finds
	 * nothing.
	 */
	public InteractiveChartingLayout(Context context, AttributeSet attr) {
		super(context, attr);
		try {
			chartingLayoutContext = context;
			View.inflate(
					context,
					chartingLayoutContext.getResources().getIdentifier(
							"tt_charting_layout", "layout",
							chartingLayoutContext.getPackageName()), this);
		} catch (Exception e) {
		}
	}

	/**
	 * Steps run in a fixed order. Trend lines are switched to the new symbol, then views are
	 * found. The tools handler is built before findToolsViews, which reads its listeners. A
	 * template is applied, then chart options are set, and finally the zoom tool is selected with
	 * matching icons. The observer must be non-null, because setDateRangeToolsInvisible calls it
	 * during this method.
	 */
	public void initialize(IDataProvider dataProvider, String symbol,
			String symbolName, String initialTemplate, String chartStyle,
			IChartStyleManager chartStyleManager, boolean largeScreen,
			String[] comparisonSymbols, Locale locale,
			Activity parentActivity, IToolbarVisibilityObeserver observer) {
		this.parentActivity = parentActivity;
		this.largeScreen = largeScreen;
		this.toolbarObserver = observer;
		// Existing lines are saved before the drawer is reset. The new symbol is set before
		// readTrendLines, so reading happens with the new symbol in place.
		TrendLineDrawer.getInstance().saveExistingTrendLines();
		TrendLineDrawer.getInstance().resetTrendLines();
		TrendLineDrawer.getInstance().setCurentSymbol(symbol);
		TrendLineDrawer.getInstance().readTrendLines();

		findViews();

		// Returning here skips handler creation, findToolsViews and all option setting. Methods
		// without their own null check, such as setOHLCDataTextViews or the toolbar show/hide
		// methods, would then throw.
		if (chartingView == null)
			return;

		commandLineComposer = chartingView.getCommandLineComposer();

		TemplateUtil.getInstance().init(chartingLayoutContext,
				commandLineComposer);
		ComparisonUtil.getInstance().buildComparisonSymbols(comparisonSymbols);

		// The handler takes the chart view and composer, plus this layout in two argument
		// positions. The trend-line handler built next receives it as well.
		chartingToolsHandler = new ChartingToolsHandler(chartingLayoutContext,
				this, chartStyleManager, chartingLayoutContext.getResources(),
				chartingView, commandLineComposer, this);
		trendLineToolsHandler = new TrendLineToolsHandler(
				chartingLayoutContext, chartingView, this, chartingToolsHandler,
				chartingLayoutContext.getResources());
		// The chart view gets the trend-line handler before findToolsViews and template
		// application run.
		chartingView.setTrendLineToolsHandler(trendLineToolsHandler);
		// Must follow the handler construction above. findToolsViews reads the handler's listener
		// fields and stores button references into it; with a null handler the first
		// setOnClickListener call would throw.
		findToolsViews();
		// Any exception from reading or applying the default template, including there being none,
		// falls through to the predefined template chosen by initialTemplate. An exception from
		// that fallback is not caught and propagates out of initialize.
		try {
			// If the user has a default template set, apply it.
			String defaultTemplateName = TemplateUtil.getInstance()
					.getDefaultTemplate();
			commandLineComposer.applyTemplateCommand(defaultTemplateName);
		} catch (Exception e) {
			// If it's not available, then we use the predefined one.
			String predefinedTemplate = TemplateUtil.getInstance()
					.getPredefinedTemplate(initialTemplate);
			commandLineComposer.applyTemplateCommand(predefinedTemplate);
		}

		chartingView.setOption("symbol", symbol);
		chartingView.setOption("symbol_name", symbolName);

		// Runs after a template has been applied, so the handler sees the applied template's
		// settings when it sets up the tools.
		chartingToolsHandler.setToolsAsTemplateIs();

		chartingView.setOption("locale", locale);

		chartingView.setOption("data_provider", dataProvider);
		// Hides the date-range toolbar and dividers and tells the observer the toolbar is hidden.
		// The observer was assigned at the top of this method, so it is already in place.
		setDateRangeToolsInvisible();

		chartingView.setOption("TOOLS_HOLDER", this);
		chartingView.setOption("progress_bar_holder", this);

		// Takes the default text size, in pixels, of a freshly created TextView, so chart text
		// follows the platform's default size for this context.
		Float fontSize = new TextView(chartingLayoutContext).getTextSize();
		chartingView.setOption("font_size", fontSize);

		chartingView.setOption("wide_vertical_axis", true);
		chartingView.setOption("chart_style", chartStyle);

		chartingView.setOption("chart_style", true);
		// Shows the progress bar on top of the chart. The VISIBLE branch of
		// setProgresBarVisibility does not hide the chart view.
		setProgresBarVisibility(View.VISIBLE);
		chartingView.invalidate();
		// The zoom tool is selected, and the three icons below are set to match: zoom on,
		// crosshair off, drawing tools off.
		chartingView.setOption("chart_tool", ChartingView.ZOOM_TOOL);
		zoomButton.setCompoundDrawablesWithIntrinsicBounds(
				null,
				chartingLayoutContext.getResources().getDrawable(
						chartingLayoutContext
								.getResources()
								.getIdentifier("tt_zoom_on", "drawable",
										chartingLayoutContext.getPackageName())),
				null, null);
		crosshairButton.setCompoundDrawablesWithIntrinsicBounds(
				null,
				chartingLayoutContext
						.getResources()
						.getDrawable(
								chartingLayoutContext
										.getResources()
										.getIdentifier(
												"tt_crosshair_off",
												"drawable",
												chartingLayoutContext
														.getPackageName())),
				null, null);
		trendLineToolButton.setCompoundDrawablesWithIntrinsicBounds(
				null,
				chartingLayoutContext
						.getResources()
						.getDrawable(
								chartingLayoutContext
										.getResources()
										.getIdentifier(
												"tt_drawing_tools_off",
												"drawable",
												chartingLayoutContext
														.getPackageName())),
				null, null);
		// After the handler refreshes, the zoom tool is set again, so zoom is the active tool when
		// initialize returns whatever refresh left behind.
		chartingToolsHandler.refresh();
		chartingView.setOption("chart_tool", ChartingView.ZOOM_TOOL);

		// Either dialog may be null, which throws here. Because both calls share one try, a
		// failure on the first skips dismissing the second.
		try {
			trendLineToolDialog.dismiss();
			chartingToolsHandler.trendLineToolDialog.dismiss();
		} catch (Exception e) {
			// doesn't matter
		}

		// Goes through the handler's toolsHolder reference and clears the lock, so date-range
		// toggling works again after a fresh initialize.
		chartingToolsHandler.toolsHolder.unlockDateRangeTools();
	}

	public TrendLineToolsHandler getTrendLineToolsHandler() {
		return trendLineToolsHandler;
	}

	/**
	 * No null check on the chart view, so this throws if initialize has not run or returned early.
	 */
	public void setOHLCDataTextViews(View view, TextView openValue,
			TextView priceChange) {
		chartingView.setOHLCDataTextViews(view, openValue, priceChange);
	}

	public void addNewBar(Date date, String open, String high, String low,
			String close, String volume) {
		// Bars and ticks that arrive before initialize has found the chart view are silently
		// dropped.
		if (chartingView != null) {
			chartingView.addNewBar(date, open, high, low, close, volume);
		}
	}

	public void addNewTick(Date tradeTime, String lastPrice, String lastSize) {
		if (chartingView != null) {
			chartingView.addNewTick(tradeTime, lastPrice, lastSize);
		}
	}

	/**
	 * Reacts only when the window becomes GONE or INVISIBLE. Every dialog that may be open is
	 * dismissed, the indicator and comparison singletons are reset, and trend lines are saved.
	 * Becoming VISIBLE does nothing here.
	 */
	public void onWindowVisibilityChanged(int visibility) {
		if ((visibility == View.GONE) || (visibility == View.INVISIBLE)) {
			if (dataCompressionDialog != null)
				dataCompressionDialog.dismiss();
			if (indicatorDialog != null)
				indicatorDialog.dismiss();
			if (indicatorPeriodsDialog != null)
				indicatorPeriodsDialog.dismiss();
			if (indicatorEditingDialog != null)
				indicatorEditingDialog.dismiss();
			// The indicator state is reset only after the indicator dialogs above are dismissed.
			// The comparison state is likewise reset after its dialog.
			IndicatorUtil.getInstance().reset();
			if (comparisonDialog != null)
				comparisonDialog.dismiss();
			ComparisonUtil.getInstance().reset();

			if (templateSaveDialog != null)
				templateSaveDialog.dismiss();
			if (templateLoadDialog != null)
				templateLoadDialog.dismiss();
			if (templateSaveAsDialog != null)
				templateSaveAsDialog.dismiss();
			if (templateActionDialog != null)
				templateActionDialog.dismiss();
			if (templateRenameDialog != null)
				templateRenameDialog.dismiss();
			if (wrongNameDialog != null)
				wrongNameDialog.dismiss();

			if (trendLineToolDialog != null)
				trendLineToolDialog.dismiss();

			// Only this dialog reference is cleared after dismissal. The other dialog fields keep
			// their objects and are dismissed again on each later hide.
			if (selectedTrendLineToolDialog != null) {
				selectedTrendLineToolDialog.dismiss();
				selectedTrendLineToolDialog = null;
			}
			// Saving here persists lines drawn during the session whenever the window leaves view,
			// not only when initialize switches symbols.
			TrendLineDrawer.getInstance().saveExistingTrendLines();
		}
	}

	/**
	 * Looks up each view by resource name. A missing name gives id 0, and findViewById then
	 * returns null rather than throwing, so a null field is the only sign of a missing view.
	 */
	private void findViews() {

		chartingView = (InteractiveFinanceChartingView) findViewById(chartingLayoutContext
				.getResources().getIdentifier("tt_landscapeChartingView", "id",
						chartingLayoutContext.getPackageName()));
		
		dateRangeTools = (LinearLayout) findViewById(chartingLayoutContext
				.getResources().getIdentifier("tt_dateRangeTools", "id",
						chartingLayoutContext.getPackageName()));
		commonTools = (LinearLayout) findViewById(chartingLayoutContext
				.getResources().getIdentifier("tt_commonTools", "id",
						chartingLayoutContext.getPackageName()));
		divider1 = (View) findViewById(chartingLayoutContext.getResources()
				.getIdentifier("tt_divider1", "id",
						chartingLayoutContext.getPackageName()));
		divider2 = (View) findViewById(chartingLayoutContext.getResources()
				.getIdentifier("tt_divider2", "id",
						chartingLayoutContext.getPackageName()));

		int pw = chartingLayoutContext
				.getResources()
				.getIdentifier("tt_landscapeProgressBar", "id",
						chartingLayoutContext.getPackageName());
		// A missing progress bar makes setVisibility throw, and a view of another type makes the
		// cast throw. Both are swallowed, leaving progressBar null so setProgresBarVisibility
		// skips its switch.
		try {
			progressBar = ((ProgressBar) findViewById(pw));
			progressBar.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}
	}

	/**
	 * GONE and INVISIBLE both hide the bar and force the chart visible. VISIBLE shows the bar
	 * without hiding the chart. Any other value changes nothing. invalidate and requestLayout run
	 * even when the fields are null.
	 */
	public void setProgresBarVisibility(int visibility) {
		if (progressBar != null && chartingView != null) {
			switch (visibility) {
			case View.GONE:
			case View.INVISIBLE:
				progressBar.setVisibility(View.INVISIBLE);
				chartingView.setVisibility(View.VISIBLE);
				break;
			case View.VISIBLE:
				progressBar.setVisibility(View.VISIBLE);
				break;
			}
		}
		invalidate();
		requestLayout();
	}

	/**
	 * Each button is found by resource name and given a listener owned by chartingToolsHandler.
	 * Most are also stored into the handler so it can update their look. The date-range, studies,
	 * refresh and comparison buttons are not handed to it. A missing id leaves a null button, and
	 * the following setOnClickListener throws out of initialize.
	 */
	private void findToolsViews() {

		Context ctx = chartingLayoutContext;
		String appPackageName = ctx.getPackageName();

		dateRangeButton1d = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_dateRangeButton1d", "id", appPackageName));
		dateRangeButton1d
				.setOnClickListener(chartingToolsHandler.oneDayListener);
		dateRangeButton1w = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_dateRangeButton1w", "id", appPackageName));
		dateRangeButton1w
				.setOnClickListener(chartingToolsHandler.oneWeekListener);
		dateRangeButton1m = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_dateRangeButton1m", "id", appPackageName));
		dateRangeButton1m
				.setOnClickListener(chartingToolsHandler.oneMonthListener);
		dateRangeButton3m = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_dateRangeButton3m", "id", appPackageName));
		dateRangeButton3m
				.setOnClickListener(chartingToolsHandler.threeMonthsListener);
		dateRangeButton6m = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_dateRangeButton6m", "id", appPackageName));
		dateRangeButton6m
				.setOnClickListener(chartingToolsHandler.sixMonthsListener);
		dateRangeButtonytd = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_dateRangeButtonytd", "id", appPackageName));
		dateRangeButtonytd.setOnClickListener(chartingToolsHandler.ytdListener);
		dateRangeButton1y = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_dateRangeButton1y", "id", appPackageName));
		dateRangeButton1y
				.setOnClickListener(chartingToolsHandler.oneYearListener);
		dateRangeButton3y = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_dateRangeButton3y", "id", appPackageName));
		dateRangeButton3y
				.setOnClickListener(chartingToolsHandler.threeYearsListener);
		dateRangeButton5y = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_dateRangeButton5y", "id", appPackageName));
		dateRangeButton5y
				.setOnClickListener(chartingToolsHandler.fiveYearsListener);
		dateRangeButton10y = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_dateRangeButton10y", "id", appPackageName));
		dateRangeButton10y
				.setOnClickListener(chartingToolsHandler.tenYearsListener);
		dateRangeButtonmax = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_dateRangeButtonmax", "id", appPackageName));
		dateRangeButtonmax
				.setOnClickListener(chartingToolsHandler.maxYearsListener);

		settingsButton = (ImageView) findViewById(ctx.getResources()
				.getIdentifier("tt_settingsButton", "id", appPackageName));
		chartingToolsHandler.settingsButton = settingsButton;
		settingsButton
				.setOnClickListener(chartingToolsHandler.settingsButtonListener);

		volumeButton = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_volumeButton", "id", appPackageName));
		chartingToolsHandler.volumeButton = volumeButton;
		volumeButton
				.setOnClickListener(chartingToolsHandler.volumeButtonListener);
		gridButton = (TextView) findViewById(ctx.getResources().getIdentifier(
				"tt_gridButton", "id", appPackageName));
		chartingToolsHandler.gridButton = gridButton;
		gridButton.setOnClickListener(chartingToolsHandler.gridButtonListener);
		areaButton = (TextView) findViewById(ctx.getResources().getIdentifier(
				"tt_areaButton", "id", appPackageName));
		chartingToolsHandler.areaButton = areaButton;
		areaButton.setOnClickListener(chartingToolsHandler.areaButtonListener);
		ohlcButton = (TextView) findViewById(ctx.getResources().getIdentifier(
				"tt_ohlcButton", "id", appPackageName));
		chartingToolsHandler.ohlcButton = ohlcButton;
		ohlcButton.setOnClickListener(chartingToolsHandler.ohlcButtonListener);
		lineButton = (TextView) findViewById(ctx.getResources().getIdentifier(
				"tt_lineButton", "id", appPackageName));
		chartingToolsHandler.lineButton = lineButton;
		lineButton.setOnClickListener(chartingToolsHandler.lineButtonListener);
		candleButton = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_candleButton", "id", appPackageName));
		chartingToolsHandler.candleButton = candleButton;
		candleButton
				.setOnClickListener(chartingToolsHandler.candleButtonListener);
		linearButton = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_linearButton", "id", appPackageName));
		chartingToolsHandler.linearButton = linearButton;
		linearButton
				.setOnClickListener(chartingToolsHandler.linearButtonListener);
		logButton = (TextView) findViewById(ctx.getResources().getIdentifier(
				"tt_logButton", "id", appPackageName));
		chartingToolsHandler.logButton = logButton;
		logButton.setOnClickListener(chartingToolsHandler.logButtonListener);
		valueButton = (TextView) findViewById(ctx.getResources().getIdentifier(
				"tt_valueButton", "id", appPackageName));
		chartingToolsHandler.valueButton = valueButton;
		valueButton
				.setOnClickListener(chartingToolsHandler.valueButtonListener);
		percentButton = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_percentButton", "id", appPackageName));
		chartingToolsHandler.percentButton = percentButton;
		percentButton
				.setOnClickListener(chartingToolsHandler.percentButtonListener);
		compressionButton = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_compressionButton", "id", appPackageName));
		chartingToolsHandler.compressionButton = compressionButton;
		compressionButton
				.setOnClickListener(chartingToolsHandler.compressionButtonListener);
		studiesButton = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_studiesButton", "id", appPackageName));
		studiesButton
				.setOnClickListener(chartingToolsHandler.studiesButtonListener);
		zoomButton = (TextView) findViewById(ctx.getResources().getIdentifier(
				"tt_zoom_tool", "id", appPackageName));
		chartingToolsHandler.zoomButton = zoomButton;
		zoomButton
				.setOnClickListener(chartingToolsHandler.zoomButtonListener);
		crosshairButton = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_crosshair_tool", "id", appPackageName));
		chartingToolsHandler.crosshairButton = crosshairButton;
		crosshairButton
				.setOnClickListener(chartingToolsHandler.crosshairButtonListener);
		templateLoadButton = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_templateLoadButton", "id", appPackageName));
		chartingToolsHandler.templateLoadButton = templateLoadButton;
		templateLoadButton
				.setOnClickListener(chartingToolsHandler.templateLoadButtonListener);
		templateSaveButton = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_templateSaveButton", "id", appPackageName));
		chartingToolsHandler.templateSaveButton = templateSaveButton;
		templateSaveButton
				.setOnClickListener(chartingToolsHandler.templateSaveButtonListener);
		refreshButton = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_refreshButton", "id", appPackageName));
		refreshButton
				.setOnClickListener(chartingToolsHandler.refreshListener);
		comparisonButton = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_comparisonButton", "id", appPackageName));
		comparisonButton
				.setOnClickListener(chartingToolsHandler.comparisonButtonListener);

		crosshairValueFirstRow = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_landscape_layout_first_row", "id",
						appPackageName));
		crosshairValueSecondRow = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_landscape_layout_second_row", "id",
						appPackageName));

		moveChartToTheEnd = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_move_chart_to_the_end", "id", appPackageName));
		chartingToolsHandler.moveChartToTheEnd = moveChartToTheEnd;
		moveChartToTheEnd
				.setOnClickListener(chartingToolsHandler.moveChartToTheEndListener);
		// The move-to-end button starts hidden; setMoveToTheEndButtonVisibility changes it later.
		moveChartToTheEnd.setVisibility(INVISIBLE);

		trendLineToolButton = (TextView) findViewById(ctx.getResources()
				.getIdentifier("tt_trend_line_tool", "id", appPackageName));
		chartingToolsHandler.trendLineToolButton = trendLineToolButton;
		trendLineToolButton
				.setOnClickListener(chartingToolsHandler.trendLineToolListener);
		// The trend-line tool button is made visible explicitly, whatever the layout declares.
		trendLineToolButton.setVisibility(VISIBLE);
	}

	/**
	 * Stores the range, resets all eleven range buttons to the normal background, then highlights
	 * the one whose key matches exactly. For "3m" only dateRangeButton3m ends highlighted. An
	 * unknown or differently cased key such as "3M" leaves every button normal. A null argument
	 * throws at the first equals, after the reset.
	 */
	public void highlightDateRangeButton(String dateRangeAsString) {
		currentDateRange = dateRangeAsString;
		int normalId = chartingLayoutContext
				.getResources()
				.getIdentifier("tt_date_range_tool_background", "drawable",
						chartingLayoutContext.getPackageName());
		int highlightedId = chartingLayoutContext
				.getResources()
				.getIdentifier("tt_date_range_tool_background_highlighted",
						"drawable", chartingLayoutContext.getPackageName());

		dateRangeButton1d.setBackgroundResource(normalId);
		dateRangeButton1w.setBackgroundResource(normalId);
		dateRangeButton1m.setBackgroundResource(normalId);
		dateRangeButton3m.setBackgroundResource(normalId);
		dateRangeButton6m.setBackgroundResource(normalId);
		dateRangeButtonytd.setBackgroundResource(normalId);
		dateRangeButton1y.setBackgroundResource(normalId);
		dateRangeButton3y.setBackgroundResource(normalId);
		dateRangeButton5y.setBackgroundResource(normalId);
		dateRangeButton10y.setBackgroundResource(normalId);
		dateRangeButtonmax.setBackgroundResource(normalId);

		if (dateRangeAsString.equals("1d")) {
			dateRangeButton1d.setBackgroundResource(highlightedId);
		} else if (dateRangeAsString.equals("1w")) {
			dateRangeButton1w.setBackgroundResource(highlightedId);
		} else if (dateRangeAsString.equals("1m")) {
			dateRangeButton1m.setBackgroundResource(highlightedId);
		} else if (dateRangeAsString.equals("3m")) {
			dateRangeButton3m.setBackgroundResource(highlightedId);
		} else if (dateRangeAsString.equals("6m")) {
			dateRangeButton6m.setBackgroundResource(highlightedId);
		} else if (dateRangeAsString.equals("ytd")) {
			dateRangeButtonytd.setBackgroundResource(highlightedId);
		} else if (dateRangeAsString.equals("1y")) {
			dateRangeButton1y.setBackgroundResource(highlightedId);
		} else if (dateRangeAsString.equals("3y")) {
			dateRangeButton3y.setBackgroundResource(highlightedId);
		} else if (dateRangeAsString.equals("5y")) {
			dateRangeButton5y.setBackgroundResource(highlightedId);
		} else if (dateRangeAsString.equals("10y")) {
			dateRangeButton10y.setBackgroundResource(highlightedId);
		} else if (dateRangeAsString.equals("max")) {
			dateRangeButtonmax.setBackgroundResource(highlightedId);
		}
	}

	/**
	 * Hands the stored activity and the chart view to ChartSharing. Both are set only by
	 * initialize.
	 */
	public void shareChart() {
		ChartSharing.shareChart(parentActivity, chartingView);
	}

	/**
	 * Showing the toolbar restores the stored highlight. Hiding it also hides the common tools, so
	 * both toolbars disappear together. In both branches the observer is told before the views
	 * change.
	 */
	public void switchDateRangeToolsVisibility() {
		if (dateRangeToolsLocked)
			return;
		if (dateRangeTools.getVisibility() == View.INVISIBLE) {
			toolbarObserver.toolbarVisibilityChanged(true);
			dateRangeTools.setVisibility(View.VISIBLE);
			divider1.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.VISIBLE);
			highlightDateRangeButton(currentDateRange);
		} else {
			toolbarObserver.toolbarVisibilityChanged(false);
			dateRangeTools.setVisibility(View.INVISIBLE);
			divider1.setVisibility(View.INVISIBLE);
			divider2.setVisibility(View.INVISIBLE);
			commonTools.setVisibility(View.INVISIBLE);
			chartingView.invalidate();
		}
	}

	public void lockDateRangeToolsInvisible() {
		dateRangeToolsLocked = true;
	}

	public void unlockDateRangeTools() {
		dateRangeToolsLocked = false;
	}

	/**
	 * Unlike the toggle, this ignores the lock and leaves the common tools as they are.
	 */
	public void setDateRangeToolsInvisible() {
		dateRangeTools.setVisibility(View.INVISIBLE);
		divider1.setVisibility(View.INVISIBLE);
		divider2.setVisibility(View.INVISIBLE);
		toolbarObserver.toolbarVisibilityChanged(false);
		chartingView.invalidate();
	}

	/**
	 * Also ignores the lock. Unlike the toggle, it does not re-apply the date-range highlight.
	 */
	public void setDateRangeToolsVisible() {
		toolbarObserver.toolbarVisibilityChanged(true);
		dateRangeTools.setVisibility(View.VISIBLE);
		divider1.setVisibility(View.VISIBLE);
		divider2.setVisibility(View.VISIBLE);
		chartingView.invalidate();
	}

	/**
	 * Returns true when the toolbar ends up visible. On showing, the compression button's text
	 * becomes the localised string whose resource name is "period_" followed by the composer's
	 * current period, so it reflects any compression change made since the toolbar was last shown.
	 */
	public boolean switchCommonToolsVisibility() {
		if (commonTools.getVisibility() == View.INVISIBLE) {
			commonTools.setVisibility(View.VISIBLE);
			String periodText = "period_" + commandLineComposer.period;
			String localisedPeriodText = ChartingUtil
					.getStringResourceByName(periodText);
			// The label is refreshed only when the toolbar is opened, not while it stays visible.
			compressionButton.setText(localisedPeriodText);

			return true;
		} else {
			commonTools.setVisibility(View.INVISIBLE);
			chartingView.invalidate();
			return false;
		}
	}

	public void setCommonToolsInvisible() {
		commonTools.setVisibility(View.INVISIBLE);
		chartingView.invalidate();
	}

	public void setCommonToolsVisible() {
		commonTools.setVisibility(View.VISIBLE);
		chartingView.invalidate();
	}

	/**
	 * Both crosshair rows are null until initialize has found the views.
	 */
	public TextView getCrosshairValueFirstRow() {
		return crosshairValueFirstRow;
	}

	public TextView getCrosshairValueSecondRow() {
		return crosshairValueSecondRow;
	}

	/**
	 * Exceptions are swallowed, so a call made while the rows are null does nothing.
	 */
	public void emptyCrosshairValues() {
		try {
			crosshairValueFirstRow.setText("");
			crosshairValueSecondRow.setText("");
		} catch (Exception e) {
		}
	}

	/**
	 * No null check, so this throws if findToolsViews has not run.
	 */
	public void setMoveToTheEndButtonVisibility(int visibility) {
		moveChartToTheEnd.setVisibility(visibility);
	}
}
