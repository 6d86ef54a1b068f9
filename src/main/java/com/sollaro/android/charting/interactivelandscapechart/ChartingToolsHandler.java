/*
 * Wires the toolbar buttons of an interactive landscape chart to the chart's settings. Each
 * listener changes settings on the shared CommandLineComposer, updates the button icons to match,
 * and then asks the chart view to redraw. Redraws go through a small AsyncTask: its onPostExecute
 * runs on the UI thread, may reset the view bounds, and passes a flag to interactiveRedraw. The
 * comparison, compression and studies dialogs are built when their button is clicked and stored on
 * the layout, so their own callbacks can cancel them. A comparison-mode flag blocks the scale
 * listeners and hides the log and value buttons while comparisons are active.
 */
package com.sollaro.android.charting.interactivelandscapechart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollaro.android.charting.ChartingView;
import com.sollaro.android.charting.Constants;
import com.sollaro.android.charting.InteractiveFinanceChartingView;
import com.sollaro.android.charting.chartengine.CommandLineComposer;
import com.sollaro.android.charting.chartengine.util.ChartingUtil;
import com.sollaro.android.charting.chartingstudies.IndicatorListView;
import com.sollaro.android.charting.chartingstudies.IndicatorUtil;
import com.sollaro.android.charting.chartingstudies.indicators.ChartingIndicator;
import com.sollaro.android.charting.comparisons.ComparisonUtil;
import com.sollaro.android.charting.interfaces.IChartStyleManager;
import com.sollaro.android.charting.template.TemplateLoadDialog;
import com.sollaro.android.charting.template.TemplateSaveDialog;
import com.sollaro.android.charting.tools.trendline.TrendLine;
import com.sollaro.android.charting.tools.trendline.TrendLineDrawer;
import com.sollaro.android.charting.tools.trendline.TrendLineEventProcessor;
import com.sollaro.android.charting.tools.trendline.TrendLineToolDialog;

import java.util.Vector;

public class ChartingToolsHandler{
  /**
   * Optional collaborator. Every use below is inside a null check, so the handler still works when
   * no manager is given; the chosen chart style is then just not saved.
   */
  private final IChartStyleManager chartStyleManager;
  private final InteractiveFinanceChartingView chartingView;
  /**
   * Assigned only by the trend line tool listener in this class, which builds a fresh dialog on
   * each selection.
   */
  public TrendLineToolDialog trendLineToolDialog;
  /**
   * The constructor leaves these button views null. The owning layout must assign each one before
   * its listener fires or an icon helper runs, because every method here calls them directly and
   * would throw NullPointerException.
   */
  public ImageView settingsButton;
  public TextView zoomButton;
  public TextView crosshairButton;
  public TextView trendLineToolButton;
  public TextView compressionButton;
  public TextView volumeButton;
  public TextView gridButton;
  public TextView linearButton;
  public TextView logButton;
  public TextView percentButton;
  /**
   * Becomes true after a non-empty comparison is confirmed. While it is set, the linear, log,
   * value and percent listeners return without doing anything. It is changed only through
   * setComparisonMode, so the button visibility stays in step with it.
   */
  private boolean comparisonMode = false;
  public TextView areaButton;
  public TextView ohlcButton;
  public TextView lineButton;
  public TextView candleButton;
  public TextView moveChartToTheEnd;
  public TextView shareChart;
  public TextView templateSaveButton;
  public TextView templateLoadButton;
  private final CommandLineComposer commandLineComposer;
  private final Context context;
  private final InteractiveChartingLayout chartingLayout;
  /**
   * Filled when the studies dialog opens. The dialog's OK and Cancel callbacks then work on the
   * same list object that the IndicatorListView was given.
   */
  private Vector<ChartingIndicator> chartingIndicatorVector;
  String[] comparisonSymbols;
  /**
   * Holds the labels shown by the most recent compression dialog. The click callback indexes it
   * with the chosen position to set the button text.
   */
  String[] items;
  final IToolsHolder toolsHolder;
  public TextView valueButton;
  private Drawable volumeButtonDrawableTop;
  /**
   * The anonymous listeners use this to pass the handler itself to the template dialogs. Inside
   * those listeners a bare this would mean the listener object, not the handler.
   */
  private final ChartingToolsHandler thisInstance = this;
  /**
   * Every getIdentifier call below uses this package name to look up drawables by name. If a name
   * is not found, getIdentifier returns 0 and getDrawable then throws Resources.NotFoundException.
   */
  String packageName;
  private final Resources resources;
  int resourceID;
  /**
   * Only stores references and reads the package name. No view is touched here, which is why the
   * button fields can be assigned after construction.
   */
  public ChartingToolsHandler(Context context, IToolsHolder toolsHolder, IChartStyleManager chartStyleManager,Resources resources,InteractiveFinanceChartingView chartingView,CommandLineComposer commandLineComposer,InteractiveChartingLayout chartingLayout){
    this.context = context;
    this.chartingView = chartingView;
    this.toolsHolder = toolsHolder;
    this.chartStyleManager = chartStyleManager;
    this.commandLineComposer = commandLineComposer;
    this.resources = resources;
    this.chartingLayout = chartingLayout;
    packageName = context.getPackageName();
  }

  
  /**
   * Toggles the common tools panel and chooses the icon from the toggle's return value. The off
   * image is loaded first and is replaced by the on image only when the switch returns true. In
   * that case the compression label is also refreshed from the composer's period before the panel
   * is seen.
   */
  public OnClickListener settingsButtonListener = new OnClickListener() {
    public void onClick(View view) {
      Drawable newSettingsImage = resources.getDrawable(resources.getIdentifier("tt_configure_off", "drawable", packageName));
      if (toolsHolder.switchCommonToolsVisibility()) {
        newSettingsImage = resources.getDrawable(resources.getIdentifier("tt_configure_on", "drawable", packageName));
        setCompressionButtonText();
      }
      settingsButton.setImageDrawable(newSettingsImage);
    }
  }; 
  
  /**
   * Hides both tool panels and redraws with false passed to interactiveRedraw. The date range
   * listeners pass the same value, while the style and scale listeners pass true.
   */
  public OnClickListener refreshListener = new OnClickListener() {
    public void onClick(View view) {
      toolsHolder.setCommonToolsInvisible();
      toolsHolder.setDateRangeToolsInvisible();
      (new BackgroundRunChartEngine(false)).execute();
    }
  };
  
  /**
   * The zoom, crosshair and trend line buttons behave as one radio group. Each of the three
   * listeners sets its own icon to on and the other two to off, then sets the view's chart_tool
   * option.
   */
  public OnClickListener zoomButtonListener = new OnClickListener() {
    public void onClick(View view) {
      toolsHolder.setCommonToolsInvisible();
      toolsHolder.setDateRangeToolsInvisible();
      zoomButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(resources.getIdentifier("tt_zoom_on", "drawable", packageName)), null, null);
      crosshairButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(resources.getIdentifier("tt_crosshair_off", "drawable", packageName)), null, null);
      trendLineToolButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(resources.getIdentifier("tt_drawing_tools_off", "drawable", packageName)), null, null);
      chartingView.setOption("chart_tool", ChartingView.ZOOM_TOOL);
    }
  };
  
  public OnClickListener crosshairButtonListener = new OnClickListener() {
    public void onClick(View view) {
      toolsHolder.setCommonToolsInvisible();
      toolsHolder.setDateRangeToolsInvisible();
      zoomButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(resources.getIdentifier("tt_zoom_off", "drawable", packageName)), null, null);
      crosshairButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(resources.getIdentifier("tt_crosshair_on", "drawable", packageName)), null, null);
      trendLineToolButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(resources.getIdentifier("tt_drawing_tools_off", "drawable", packageName)), null, null);
      chartingView.setOption("chart_tool", ChartingView.CROSSHAIR_TOOL);
    }
  };
  
  /**
   * Besides selecting the tool, this locks the date range tools hidden. It also sets the shared
   * TrendLineDrawer and TrendLineEventProcessor singletons to draw new regular lines. The zoom and
   * crosshair listeners here do not reset those singleton fields.
   */
  public OnClickListener trendLineToolListener = new OnClickListener() {
    public void onClick(View view) {
      toolsHolder.setCommonToolsInvisible();
      toolsHolder.setDateRangeToolsInvisible();
      toolsHolder.lockDateRangeToolsInvisible();
      zoomButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(resources.getIdentifier("tt_zoom_off", "drawable", packageName)), null, null);
      crosshairButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(resources.getIdentifier("tt_crosshair_off", "drawable", packageName)), null, null);
      trendLineToolButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(resources.getIdentifier("tt_drawing_tools_on", "drawable", packageName)), null, null);
      chartingView.setOption("chart_tool", ChartingView.TRENDLINE_DRAW_TOOL);
      // A new dialog object is built every time the tool is selected, and it replaces the public
      // field.
      trendLineToolDialog = new TrendLineToolDialog(chartingView,chartingLayout);
      TrendLineDrawer.getInstance().mode = TrendLineDrawer.LINE_DRAWING_MODE;
      TrendLineDrawer.getInstance().type = TrendLine.REGULAR;
      TrendLineEventProcessor.getInstance().mode = TrendLineEventProcessor.DRAWING_NEW_LINES;
     
      
    }
  };

  
  /**
   * The dialog is created only for what its constructor does, and no reference to it is kept. The
   * layout, the tools holder and this handler are passed to it.
   */
  public OnClickListener templateLoadButtonListener = new OnClickListener() {
    public void onClick(View view) {
      new TemplateLoadDialog(context,chartingLayout,toolsHolder,thisInstance);
    }
  };
  
  public OnClickListener templateSaveButtonListener = new OnClickListener() {
    public void onClick(View view) {
      new TemplateSaveDialog(context,chartingLayout,toolsHolder,thisInstance);
    }
  };
  
  /**
   * Builds a multi-choice dialog from the comparison singleton's lists. Each tick is written into
   * the singleton as it happens, and nothing in this dialog undoes those ticks if the dialog is
   * dismissed without a button.
   */
  public OnClickListener comparisonButtonListener = new OnClickListener() {
    public void onClick(View view) {
     chartingLayout.comparisonUtil = ComparisonUtil.getInstance();
     AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setMultiChoiceItems(chartingLayout.comparisonUtil.getAllComparisons(), chartingLayout.comparisonUtil.getSelectedComparisons(), new DialogInterface.OnMultiChoiceClickListener() {
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
          chartingLayout.comparisonUtil.setComparisonSelected(which, isChecked);
        }
      });
      builder.setPositiveButton(ChartingUtil.getStringResourceByName("ok"), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          // OK builds the command part from the current ticks. A non-empty part hides the tool
          // panels and enters comparison mode. An empty part, meaning nothing is ticked, follows
          // the same steps as the Remove button.
          String comparisonCommandPart = chartingLayout.comparisonUtil.getComparisonCommand();
          if (!comparisonCommandPart.equals("")) {
            chartingLayout.comparisonDialog.cancel();
            toolsHolder.setCommonToolsInvisible();
            toolsHolder.setDateRangeToolsInvisible();
            commandLineComposer.setComparison(comparisonCommandPart);
            (new BackgroundRunChartEngine(true)).execute();
            setComparisonMode(true);
          } else {
            chartingLayout.comparisonUtil.selectComparison(-1);
            chartingLayout.comparisonDialog.cancel();
            toolsHolder.setCommonToolsVisible();
            toolsHolder.setDateRangeToolsVisible();
            commandLineComposer.setComparison("");
            (new BackgroundRunChartEngine(true)).execute();
            setComparisonMode(false);
          }
        }
      });
      // Remove clears every selection, whatever is ticked. It shows both tool panels again,
      // empties the composer's comparison, redraws and leaves comparison mode.
      builder.setNeutralButton(ChartingUtil.getStringResourceByName("comparison_remove"), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            chartingLayout.comparisonUtil.selectComparison(-1);
            chartingLayout.comparisonDialog.cancel();
            toolsHolder.setCommonToolsVisible();
            toolsHolder.setDateRangeToolsVisible();
            commandLineComposer.setComparison("");
            (new BackgroundRunChartEngine(true)).execute();
            setComparisonMode(false);
          }
        });
      // Stored on the layout so the button callbacks, which run after this listener has returned,
      // can cancel this dialog.
      chartingLayout.comparisonDialog = builder.create();
      // Called between create and show. Android rejects window feature requests once the dialog's
      // content is set up, and show does that.
      chartingLayout.comparisonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      chartingLayout.comparisonDialog.show();
      
    }
  };
  
  /**
   * Ignored in comparison mode. Otherwise the composer's scale changes first, so that
   * setScaleTypeIcon reads the new scaleType when it redraws the icons.
   */
  public OnClickListener linearButtonListener = new OnClickListener() {
    public void onClick(View view) {
      if (!comparisonMode) {
        commandLineComposer.setLinearScale();
        setScaleTypeIcon();
        (new BackgroundRunChartEngine(true)).execute();
      }
    }
  };
  
  public OnClickListener logButtonListener = new OnClickListener() {
    public void onClick(View view) {
      if (!comparisonMode) {
        commandLineComposer.setLogScale();
        setScaleTypeIcon();
        (new BackgroundRunChartEngine(true)).execute();
      }
    }
  };
  
  /**
   * Unlike the other scale listeners, this returns early when the scale is logarithmic. It also
   * sets its icons directly, value on and percent off, instead of calling setScaleTypeIcon.
   */
  public OnClickListener valueButtonListener = new OnClickListener() {
    public void onClick(View view) {
      if (!comparisonMode) {
        if (commandLineComposer.isScaleLogarythmic()) {
          return;
        }
        commandLineComposer.setValueScale();
        Drawable valueButtonDrawableTop = resources.getDrawable(resources.getIdentifier("tt_value_on", "drawable", packageName));
        Drawable percentButtonDrawableTop = resources.getDrawable(resources.getIdentifier("tt_percent_off", "drawable", packageName));
        valueButton.setCompoundDrawablesWithIntrinsicBounds(null, valueButtonDrawableTop, null, null);
        percentButton.setCompoundDrawablesWithIntrinsicBounds(null, percentButtonDrawableTop, null, null);
        (new BackgroundRunChartEngine(true)).execute();
      }
    }
  };
  
  /**
   * Ignored in comparison mode. Otherwise it switches the composer to the relative scale, and
   * setScaleTypeIcon turns value off and percent on.
   */
  public OnClickListener percentButtonListener = new OnClickListener() {
    public void onClick(View view) {
      if (!comparisonMode) {
        commandLineComposer.setRelativeScale();
        setScaleTypeIcon();
        (new BackgroundRunChartEngine(true)).execute();
      }
    }
  };
  
  /**
   * The label list is built from the main date range when the dialog opens. The chosen index is
   * mapped to a server period string using the range read again at click time. Both lookups use
   * the same range, so the index matches the label shown only while that range is unchanged.
   */
  public OnClickListener compressionButtonListener = new OnClickListener() {
    public void onClick(View view) {
      items = ChartingUtil.getCompressionItems(commandLineComposer.getMainDateRange());
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(ChartingUtil.getStringResourceByName("select_data_compression"));
      builder.setItems(items, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          String serverCommandItem = ChartingUtil.getCompressionItemForDateRange(which, commandLineComposer.getMainDateRange());
          commandLineComposer.setPeriod(serverCommandItem);
          compressionButton.setText(items[which]);
          // Toggles the common tools, where most other listeners hide them, and hides the date
          // range tools.
          toolsHolder.switchCommonToolsVisibility();
          toolsHolder.setDateRangeToolsInvisible();
          (new BackgroundRunChartEngine(false, true)).execute();
        }
      });
      chartingLayout.dataCompressionDialog = builder.create();
      chartingLayout.dataCompressionDialog.getListView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
      chartingLayout.dataCompressionDialog.show();
    }
  };
  
  /**
   * OK calls confirmTemporaryValues on every indicator in the vector and only then builds the
   * indicator command from IndicatorUtil. This order means the command reflects the confirmed
   * values. Cancel calls resetTemporaryValues instead and leaves the composer and the chart
   * unchanged.
   */
  public OnClickListener studiesButtonListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      chartingIndicatorVector = IndicatorUtil.getInstance().getAllIndicators();
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setView(new IndicatorListView(context,chartingLayout,chartingIndicatorVector));
      builder.setPositiveButton(ChartingUtil.getStringResourceByName("ok"), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          for (int i = 0 ; i < chartingIndicatorVector.size() ; i++) {
            chartingIndicatorVector.elementAt(i).confirmTemporaryValues();
          }
          chartingLayout.indicatorDialog.cancel();
          commandLineComposer.setIndicator(IndicatorUtil.getInstance().getIndicatorsCommand());
          toolsHolder.switchCommonToolsVisibility();
          toolsHolder.setDateRangeToolsInvisible();
          (new BackgroundRunChartEngine(true)).execute();
        }
      });
      builder.setNegativeButton(ChartingUtil.getStringResourceByName("cancel"), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          for (int i = 0; i < chartingIndicatorVector.size(); i++) {
            chartingIndicatorVector.elementAt(i).resetTemporaryValues();
          }
          chartingLayout.indicatorDialog.cancel();
        }
      });
      chartingLayout.indicatorDialog = builder.create();
      chartingLayout.indicatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      chartingLayout.indicatorDialog.show();
    }
  };
  
  /**
   * The icon is read back from the composer's showVolume after switchVolume. It therefore shows
   * whatever the composer now holds, not a toggle kept here.
   */
  public OnClickListener volumeButtonListener = new OnClickListener() {
    public void onClick(View view) {
      commandLineComposer.switchVolume();
      setVolumeIcon();
      (new BackgroundRunChartEngine(true)).execute();
    }
  };
  
  /**
   * Follows the same pattern as volume: the composer switches, and setGridIcon reads showGrid back
   * to choose the image.
   */
  public OnClickListener gridButtonListener = new OnClickListener() {
    public void onClick(View view) {
      commandLineComposer.switchGrid();
      setGridIcon();
      (new BackgroundRunChartEngine(true)).execute();
    }
  };
  
  /**
   * The four chart style listeners share one order of steps. They set the style on the composer,
   * save it when a style manager exists, copy it to the layout's chartStyle field, refresh the
   * icons from the composer and redraw with true.
   */
  public OnClickListener areaButtonListener = new OnClickListener() {
    public void onClick(View view) {
      commandLineComposer.setChartStyle(Constants.CHART_STYLE_MOUNTAIN);
      if (chartStyleManager != null) {
        chartStyleManager.saveChartStyle(Constants.CHART_STYLE_MOUNTAIN);
      }
      chartingLayout.chartStyle = Constants.CHART_STYLE_MOUNTAIN;
      setChartStyleIcons();
      (new BackgroundRunChartEngine(true)).execute();
    }
  };
  
  public OnClickListener ohlcButtonListener = new OnClickListener() {
    public void onClick(View view) {
      commandLineComposer.setChartStyle(Constants.CHART_STYLE_OHLC_BAR);
      if (chartStyleManager != null) {
        chartStyleManager.saveChartStyle(Constants.CHART_STYLE_OHLC_BAR);
      }
      chartingLayout.chartStyle = Constants.CHART_STYLE_OHLC_BAR;
      setChartStyleIcons();
      (new BackgroundRunChartEngine(true)).execute();
    }
  };
  
  public OnClickListener lineButtonListener = new OnClickListener() {
    public void onClick(View view) {
      commandLineComposer.setChartStyle(Constants.CHART_STYLE_LINE);
      if (chartStyleManager != null) {
        chartStyleManager.saveChartStyle(Constants.CHART_STYLE_LINE);
      }
      chartingLayout.chartStyle = Constants.CHART_STYLE_LINE;
      setChartStyleIcons();
      (new BackgroundRunChartEngine(true)).execute();
    }
  };
  
  public OnClickListener candleButtonListener = new OnClickListener() {
    public void onClick(View view) {
      commandLineComposer.setChartStyle(Constants.CHART_STYLE_CANDLE);
      if (chartStyleManager != null) {
        chartStyleManager.saveChartStyle(Constants.CHART_STYLE_CANDLE);
      }
      chartingLayout.chartStyle = Constants.CHART_STYLE_CANDLE;
      setChartStyleIcons();
      (new BackgroundRunChartEngine(true)).execute();
    }
  };
  
  /**
   * Every date range listener follows the same order. It sets the range string on the composer,
   * resets the view bounds, highlights the matching button, refreshes the compression label from
   * the composer's period, and then redraws with false.
   */
  public OnClickListener oneDayListener = new OnClickListener() {
    public void onClick(View view) {
      commandLineComposer.setMainDateRange("1d");
      chartingView.resetBounds();
      toolsHolder.highlightDateRangeButton("1d");
      setCompressionButtonText();
      (new BackgroundRunChartEngine(false)).execute();
    }
  };
  
  public OnClickListener oneWeekListener = new OnClickListener() {
    public void onClick(View view) {
      commandLineComposer.setMainDateRange("1w");
      chartingView.resetBounds();
      toolsHolder.highlightDateRangeButton("1w");
      setCompressionButtonText();
      (new BackgroundRunChartEngine(false)).execute();
    }
  };
  
  public OnClickListener oneMonthListener = new OnClickListener() {
    public void onClick(View view) {
      commandLineComposer.setMainDateRange("1m");
      chartingView.resetBounds();
      toolsHolder.highlightDateRangeButton("1m");
      setCompressionButtonText();
      (new BackgroundRunChartEngine(false)).execute();
    }
  };
  
  public OnClickListener threeMonthsListener = new OnClickListener() {
    public void onClick(View view) {
      commandLineComposer.setMainDateRange("3m");
      chartingView.resetBounds();
      toolsHolder.highlightDateRangeButton("3m");
      setCompressionButtonText();
      (new BackgroundRunChartEngine(false)).execute();
    }
  };
  
  public OnClickListener sixMonthsListener = new OnClickListener() {
    public void onClick(View view) {
      commandLineComposer.setMainDateRange("6m");
      chartingView.resetBounds();
      toolsHolder.highlightDateRangeButton("6m");
      setCompressionButtonText();
      (new BackgroundRunChartEngine(false)).execute();
    }
  };
  
  public OnClickListener ytdListener = new OnClickListener() {
    public void onClick(View view) {
      commandLineComposer.setMainDateRange("ytd");
      chartingView.resetBounds();
      toolsHolder.highlightDateRangeButton("ytd");
      setCompressionButtonText();
      (new BackgroundRunChartEngine(false)).execute();
    }
  };
  
  public OnClickListener oneYearListener = new OnClickListener() {
    public void onClick(View view) {
      commandLineComposer.setMainDateRange("1y");
      chartingView.resetBounds();
      toolsHolder.highlightDateRangeButton("1y");
      setCompressionButtonText();
      (new BackgroundRunChartEngine(false)).execute();
    }
  };
  
  public OnClickListener threeYearsListener = new OnClickListener() {
    public void onClick(View view) {
      commandLineComposer.setMainDateRange("3y");
      chartingView.resetBounds();
      toolsHolder.highlightDateRangeButton("3y");
      setCompressionButtonText();
      (new BackgroundRunChartEngine(false)).execute();
    }
  };
  
  public OnClickListener fiveYearsListener = new OnClickListener() {
    public void onClick(View view) {
      commandLineComposer.setMainDateRange("5y");
      chartingView.resetBounds();
      toolsHolder.highlightDateRangeButton("5y");
      setCompressionButtonText();
      (new BackgroundRunChartEngine(false)).execute();
    }
  };
  
  public OnClickListener tenYearsListener = new OnClickListener() {
    public void onClick(View view) {
      commandLineComposer.setMainDateRange("10y");
      chartingView.resetBounds();
      toolsHolder.highlightDateRangeButton("10y");
      setCompressionButtonText();
      (new BackgroundRunChartEngine(false)).execute();
    }
  };
  
  public OnClickListener maxYearsListener = new OnClickListener() {
    public void onClick(View view) {
      commandLineComposer.setMainDateRange("max");
      chartingView.resetBounds();
      toolsHolder.highlightDateRangeButton("max");
      setCompressionButtonText();
      (new BackgroundRunChartEngine(false)).execute();
    }
  };
  
  /**
   * No redraw task is started here. The view moves its window to the end of the data, and
   * invalidate schedules a repaint.
   */
  public OnClickListener moveChartToTheEndListener = new OnClickListener() {
    public void onClick(View view) {
      chartingView.moveChartToTheEnd();
      chartingView.invalidate();
    }
  };

  /**
   * Sharing is handed entirely to the tools holder; this handler keeps no state for it.
   */
  public OnClickListener shareChartListener = new OnClickListener() {
    public void onClick(View view) {
      toolsHolder.shareChart();
    }
  };
  /**
   * Brings every toolbar indicator in line with the composer's current state, such as after a
   * template has filled it in. When a comparison part is present, scaleType is forced to relative
   * before the scale icons are drawn, so the percent icon shows as on. The comparisonMode flag and
   * the visibility of the log and value buttons are not changed here.
   */
  public void setToolsAsTemplateIs() {
    String mainDateRange = commandLineComposer.getMainDateRange();
    chartingLayout.highlightDateRangeButton(mainDateRange);
    setCompressionButtonText();
    setChartStyleIcons();
    setVolumeIcon();
    setGridIcon();
    String comparison =  commandLineComposer.getComparisonCommandPart();
    if (!comparison.equals("")) {
      commandLineComposer.scaleType = Constants.SCALE_TYPE_RELATIVE;
    }
    setScaleTypeIcon();
  }
  
  /**
   * Public entry for a redraw with false passed to interactiveRedraw. Unlike refreshListener, it
   * leaves the tool panels as they are.
   */
  public void refresh(){
    (new BackgroundRunChartEngine(false)).execute();
  }
  
  /**
   * doInBackground does no work, so the task's effect is its onPostExecute. Android runs that on
   * the UI thread after the handler that started the task has returned. A new instance is made for
   * each redraw because an AsyncTask can be executed only once.
   */
  private class BackgroundRunChartEngine extends AsyncTask<Void, Void, Void>{
  	/**
  	 * Passed unchanged to interactiveRedraw. Style, scale, volume, grid, comparison and studies
  	 * changes pass true; date range, refresh, refresh() and compression changes pass false.
  	 */
  	boolean isCacheOK;
  	boolean resetBounds = false;
  	
  	BackgroundRunChartEngine(boolean bool){
  		this.isCacheOK = bool;
  	}
  	
    BackgroundRunChartEngine(boolean bool,boolean resetBounds){
  		this.isCacheOK = bool;
  		this.resetBounds = resetBounds;
  	}
  	       
  	protected Void doInBackground(Void... args) {
  		return null;
  	}
    
  	/**
  	 * Bounds are reset first, so the redraw uses the new bounds. invalidate then schedules the
  	 * repaint of the result.
  	 */
  	protected void onPostExecute(Void result) {
  		if(resetBounds) chartingView.resetBounds();
      	chartingView.interactiveRedraw(isCacheOK);
      	chartingView.invalidate();
  	}
  }
  
  /**
   * Entering comparison mode shows percent as on and hides the log and value buttons with
   * INVISIBLE, which keeps their space in the layout. Leaving makes those two buttons visible
   * again but does not change the percent icon.
   */
  private void setComparisonMode(boolean bool) {
    comparisonMode = bool;
    if (comparisonMode) {
      Drawable percentButtonDrawableTop = resources.getDrawable(resources.getIdentifier("tt_percent_on", "drawable", packageName));
      percentButton.setCompoundDrawablesWithIntrinsicBounds(null, percentButtonDrawableTop, null, null);
      logButton.setVisibility(View.INVISIBLE);
      valueButton.setVisibility(View.INVISIBLE);
    } else {
      logButton.setVisibility(View.VISIBLE);
      valueButton.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * Builds a string resource key from the composer's period and removes every space, not only the
   * first. For example, a period of "1 min" gives "period_1min". A null period would give the key
   * "period_null" through string concatenation.
   */
  public void setCompressionButtonText() {
    String periodStringResourceID = ("period_" + commandLineComposer.period).replaceAll(" ", "");
    String periodString = ChartingUtil.getStringResourceByName(periodStringResourceID);
    compressionButton.setText(periodString);
  }
  
  /**
   * Sets all four style icons to off, then turns on only the one matching the composer's
   * chartStyle. A style that matches none of the four leaves all of them off. It reads the
   * composer, not the layout's chartStyle field.
   */
  private void setChartStyleIcons() {
    areaButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(resources.getIdentifier("tt_area_off", "drawable", packageName)), null, null);
    ohlcButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(resources.getIdentifier("tt_ohlc_off", "drawable", packageName)), null, null);
    lineButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(resources.getIdentifier("tt_line_off", "drawable", packageName)), null, null);
    candleButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(resources.getIdentifier("tt_candle_off", "drawable", packageName)), null, null);
    String chartStyle = commandLineComposer.chartStyle;
    if (chartStyle.equals(Constants.CHART_STYLE_LINE)) {
      lineButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(resources.getIdentifier("tt_line_on", "drawable", packageName)), null, null);
    } else if (chartStyle.equals(Constants.CHART_STYLE_CANDLE)) {
        candleButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(resources.getIdentifier("tt_candle_on", "drawable", packageName)), null, null);
    } else if (chartStyle.equals(Constants.CHART_STYLE_MOUNTAIN)) {
        areaButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(resources.getIdentifier("tt_area_on", "drawable", packageName)), null, null);
    } else if (chartStyle.equals(Constants.CHART_STYLE_OHLC_BAR)) {
        ohlcButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(resources.getIdentifier("tt_ohlc_on", "drawable", packageName)), null, null);
    }
  }
  
  /**
   * The chosen drawable is kept in a field before it is placed on top of the volume button.
   */
  private void setVolumeIcon() {
    if (commandLineComposer.showVolume) {
      volumeButtonDrawableTop = resources.getDrawable(resources.getIdentifier("tt_volume_on", "drawable", packageName));
    } else {
      volumeButtonDrawableTop = resources.getDrawable(resources.getIdentifier("tt_volume_off", "drawable", packageName));
    }
    volumeButton.setCompoundDrawablesWithIntrinsicBounds(null,volumeButtonDrawableTop,null,null);
  }
  
  /**
   * Loads the off image first and replaces it only when showGrid is true.
   */
  private void setGridIcon() {
    Drawable gridButtonDrawableTop = resources.getDrawable(resources.getIdentifier("tt_grid_off", "drawable", packageName));
    if (commandLineComposer.showGrid) {
      gridButtonDrawableTop = resources.getDrawable(resources.getIdentifier("tt_grid_on", "drawable", packageName));
    }
    gridButton.setCompoundDrawablesWithIntrinsicBounds(null, gridButtonDrawableTop, null, null);
  }
  
  /**
   * Each branch updates only some buttons. Linear sets linear, log and percent and makes percent
   * visible. Relative sets value and percent. Log sets linear, log and value and hides percent.
   * Icons a branch does not touch keep their previous state: after log and then relative, the log
   * icon stays on. Any other scaleType changes nothing.
   */
  private void setScaleTypeIcon() {
    String scaleType = commandLineComposer.scaleType;
    if (scaleType.equals(Constants.SCALE_TYPE_LINEAR)) {
      Drawable logButtonDrawableTop = resources.getDrawable(resources.getIdentifier("tt_log_off", "drawable", packageName));
      Drawable linearButtonDrawableTop = resources.getDrawable(resources.getIdentifier("tt_linear_on", "drawable", packageName));
      Drawable percentButtonDrawableTop = resources.getDrawable(resources.getIdentifier("tt_percent_off", "drawable", packageName));
      linearButton.setCompoundDrawablesWithIntrinsicBounds(null, linearButtonDrawableTop, null, null);
      logButton.setCompoundDrawablesWithIntrinsicBounds(null, logButtonDrawableTop, null, null);
      percentButton.setCompoundDrawablesWithIntrinsicBounds(null, percentButtonDrawableTop, null, null);
      // Percent is made visible here because the log branch hides it.
      percentButton.setVisibility(View.VISIBLE);
    } else if (scaleType.equals(Constants.SCALE_TYPE_RELATIVE)) {
      Drawable valueButtonDrawableTop = resources.getDrawable(resources.getIdentifier("tt_value_off", "drawable", packageName));
      Drawable percentButtonDrawableTop = resources.getDrawable(resources.getIdentifier("tt_percent_on", "drawable", packageName));
      valueButton.setCompoundDrawablesWithIntrinsicBounds(null, valueButtonDrawableTop, null, null);
      percentButton.setCompoundDrawablesWithIntrinsicBounds(null, percentButtonDrawableTop, null, null);
    } else if (scaleType.equals(Constants.SCALE_TYPE_LOG)) {
      Drawable logButtonDrawableTop = resources.getDrawable(resources.getIdentifier("tt_log_on", "drawable", packageName));
      Drawable linearButtonDrawableTop = resources.getDrawable(resources.getIdentifier("tt_linear_off", "drawable", packageName));
      Drawable valueButtonDrawableTop = resources.getDrawable(resources.getIdentifier("tt_value_on", "drawable", packageName));
      linearButton.setCompoundDrawablesWithIntrinsicBounds(null, linearButtonDrawableTop, null, null);
      logButton.setCompoundDrawablesWithIntrinsicBounds(null, logButtonDrawableTop, null, null);
      valueButton.setCompoundDrawablesWithIntrinsicBounds(null, valueButtonDrawableTop, null, null);
      // INVISIBLE keeps the button's space, so the rest of the toolbar does not shift.
      percentButton.setVisibility(View.INVISIBLE);
    }
  }
}
