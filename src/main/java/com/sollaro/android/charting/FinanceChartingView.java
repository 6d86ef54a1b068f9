/*
 * Finance chart view that turns option calls into settings on a CommandLineComposer, draws through
 * subclass hooks and routes touch events to the active tool. setOption feeds most keys into the
 * composer as custom text or setter calls, while the data provider, progress bar, tools holder and
 * style manager are stored for subclasses. onDraw calls drawChart and then afterDraw. onTouchEvent
 * gives a ratio change the first claim on each event before dispatching by the tool code inherited
 * from ChartingView. A no-op tools holder stands in until a real one is supplied.
 */
package com.sollaro.android.charting;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.TextView;

import com.sollaro.android.charting.chartengine.CommandLineComposer;
import com.sollaro.android.charting.chartengine.data.DataSource;
import com.sollaro.android.charting.chartengine.enginetemplates.TemplateFactory;
import com.sollaro.android.charting.interactivelandscapechart.IToolsHolder;
import com.sollaro.android.charting.interfaces.IChartStyleManager;
import com.sollaro.android.charting.interfaces.IDataProvider;
import com.sollaro.android.charting.interfaces.IProgressBarHolder;

public abstract class FinanceChartingView extends ChartingView {
   protected IDataProvider dataProvider;
   protected IProgressBarHolder progressBarHolder;
   public static final int CHART_TEMPLATE = 0;
   public static final int PIE_CHART_TEMPLATE = 1;
   /**
    * Template text for index 0, which matches CHART_TEMPLATE, filled in by the constructor.
    */
   public String CE_TEMPLATE = "";
   public String data = "";
   /**
    * Default size in pixels until CHART_WIDTH or CHART_HEIGHT is set; setting either also resizes
    * the text view.
    */
   public int myWidth = 400;
   public int myHeight = 200;
   protected float ratio = 0.0F;
   protected boolean ratioSet = false;
   public String symbolName = "";
   public DisplayMetrics metrics = new DisplayMetrics();
   protected boolean useCachedData = false;
   /**
    * Starts as the no-op holder so subclasses can call it before a real holder arrives through
    * TOOLS_HOLDER.
    */
   protected IToolsHolder toolsHolder = new FakeToolsHolder();
   protected IChartStyleManager chartStyleManager;
   protected Context context;
   protected int[] bounds = null;

   /**
    * The composer is created only here, after the superclass has stored the locale, the tool and
    * the screen metrics, so every setOption key that writes to it needs this constructor to have
    * finished.
    */
   public FinanceChartingView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      this.CE_TEMPLATE = (new TemplateFactory()).getTemplate(0);
      this.commandLineComposer = new CommandLineComposer();
   }

   protected void onDraw(Canvas canvas) {
      this.drawChart(canvas);
      this.afterDraw();
   }

   /**
    * The superclass runs first for locale and chart_tool, which then match no branch below. A
    * value of the wrong type is caught as ClassCastException and logged, leaving the option
    * unapplied. A null value for a Boolean, Integer or Float key instead throws
    * NullPointerException on unboxing, which is not caught.
    */
   public void setOption(String option, Object value) {
      super.setOption(option, value);

      try {
         if(option.equals("data_provider")) {
            this.dataProvider = (IDataProvider)value;
         } else if(option.equals("progress_bar_holder")) {
            this.progressBarHolder = (IProgressBarHolder)value;
         } else if(option.equals("TOOLS_HOLDER")) {
            this.toolsHolder = (IToolsHolder)value;
         } else if(option.equals("chart_style_manager")) {
            this.chartStyleManager = (IChartStyleManager)value;
         } else if(option.equals("symbol")) {
            this.commandLineComposer.setSymbolName((String)value);
         } else if(option.equals("symbol_name")) {
            this.symbolName = (String)value;
         } else if(option.equals("date_range")) {
            // Changing the range also stops the chart engine, once the composer holds the new
            // range.
            this.commandLineComposer.setMainDateRange((String)value);
            this.stopChartEngine();
         } else if(option.equals("use_cached_data")) {
            this.useCachedData = ((Boolean)value).booleanValue();
         } else if(option.equals("CHART_RATIO")) {
            this.ratio = ((Float)value).floatValue();
         } else if(option.equals("CHART_WIDTH")) {
            this.myWidth = ((Integer)value).intValue();
            this.setWidth(this.myWidth);
         } else if(option.equals("CHART_HEIGHT")) {
            this.myHeight = ((Integer)value).intValue();
            this.setHeight(this.myHeight);
         } else if(option.equals("back_color")) {
            this.commandLineComposer.addChartBackColor((String)value);
         } else if(option.equals("LINE_COLOR")) {
            // String concatenation accepts any value type, so for example the value #FF0000
            // appends ;lineColor:#FF0000 unchanged; only back_color requires a String.
            this.commandLineComposer.appendCustom(";lineColor:" + value);
         } else if(option.equals("FALLING_COLOR")) {
            this.commandLineComposer.appendCustom(";main.fallingColor:" + value);
         } else if(option.equals("RISING_COLOR")) {
            this.commandLineComposer.appendCustom(";main.risingColor:" + value);
         } else if(option.equals("EQUAL_COLOR")) {
            this.commandLineComposer.appendCustom(";main.equalColor:" + value);
         } else if(option.equals("LABELS_COLOR")) {
            this.commandLineComposer.appendCustom(";labelsColor:" + value);
         } else if(option.equals("AXIS_COLOR")) {
            this.commandLineComposer.appendCustom(";allAxisColor:" + value);
         } else if(option.equals("MOUNTAIN_BOTTOM_COLOR")) {
            this.commandLineComposer.appendCustom(";mountainBottomColor:" + value);
         } else if(option.equals("MOUNTAIN_TOP_COLOR")) {
            this.commandLineComposer.appendCustom(";mountainTopColor:" + value);
         } else if(option.equals("font_size")) {
            this.commandLineComposer.setFontSize(((Float)value).floatValue());
         } else if(option.equals("small_fonts")) {
            // Only true acts. If no font size has been set yet, the default text size of a fresh
            // TextView, in pixels, is set first, before the small-font change is applied.
            if(((Boolean)value).booleanValue()) {
               if(!this.commandLineComposer.fontSet) {
                  this.commandLineComposer.setFontSize((new TextView(this.context)).getTextSize());
               }

               this.commandLineComposer.setSmallFonts();
            }
         } else if(option.equals("chart_style")) {
            this.commandLineComposer.setChartStyle((String)value);
         } else if(option.equals("x_axis_visible")) {
            // Only false adds a command; true leaves the default axis in place.
            if(!((Boolean)value).booleanValue()) {
               this.commandLineComposer.addToInitialCommand("horizontalAxis", "horizontalAxis.show:false");
            }
         } else if(option.equals("wide_vertical_axis")) {
            // The font size is seeded the same way as for small fonts before the axis is widened;
            // false is ignored.
            if(((Boolean)value).booleanValue()) {
               if(!this.commandLineComposer.fontSet) {
                  this.commandLineComposer.setFontSize((new TextView(this.context)).getTextSize());
               }

               this.commandLineComposer.setWideVerticalAxis();
            }
         } else if(option.equals("SHOW_VERTICAL_GRID")) {
            this.commandLineComposer.appendCustom(";showVerticalGrid:" + value);
         } else if(option.equals("SHOW_HORIZONTAL_GRID")) {
            this.commandLineComposer.appendCustom(";showHorizontalGrid:" + value);
         } else if(option.equals("SHOW_VERTICAL_AXIS")) {
            // Hides the vertical axis line and sets its length to 0; true adds nothing.
            if(!((Boolean)value).booleanValue()) {
               this.commandLineComposer.appendCustom(";vertical-axis.DrawLine:false;vertical-axis.LineLength:0;");
            }
         } else if(option.equals("SHOW_GRID")) {
            // Unlike the other flags, both true and false are passed through.
            boolean booleanValue = ((Boolean)value).booleanValue();
            this.commandLineComposer.showGrid(booleanValue);
         } else if(option.equals("SHOW_VOLUME")) {
            boolean booleanValue = ((Boolean)value).booleanValue();
            this.commandLineComposer.showVolume(booleanValue);
         } else if(option.equals("RELATIVE_SCALE")) {
            // Scale keys act only on true, so switching scale means sending true for the new
            // scale.
            if(((Boolean)value).booleanValue()) {
               this.commandLineComposer.setRelativeScale();
            }
         } else if(option.equals("LINEAR_SCALE")) {
            if(((Boolean)value).booleanValue()) {
               this.commandLineComposer.setLinearScale();
            }
         } else if(option.equals("LOG_SCALE")) {
            if(((Boolean)value).booleanValue()) {
               this.commandLineComposer.setLogScale();
            }
         }
      } catch (ClassCastException e) {
         System.err.println("Wrong value type " + e.toString());
      }

   }

   public CommandLineComposer getCommandLineComposer() {
      return this.commandLineComposer;
   }

   /**
    * Order matters: NO_TOOL consumes every event without acting, and the ratio-change handler gets
    * each event before the tool dispatch. Tool codes are compared by reference, so the value set
    * through chart_tool should be one of the constants or an autoboxed small Integer. An unmatched
    * code is consumed with no action.
    */
   public boolean onTouchEvent(MotionEvent event) {
      if(this.currentTouchTool == NO_TOOL) {
         return true;
      } else if(this.processChartRatioChangeEvent(event)) {
         return true;
      } else if(this.currentTouchTool == TOUCH_TOOL) {
         return this.processSimpleListenerEvent(event);
      } else if(this.currentTouchTool == ZOOM_TOOL) {
         return this.processZoomMoveEvent(event);
      } else if(this.currentTouchTool == TRENDLINE_DRAW_TOOL) {
         return this.processTrendLineDrawEvent(event);
      } else {
         return this.currentTouchTool == CROSSHAIR_TOOL?this.processCrossEvent(event):true;
      }
   }

   // ACTION_UP performs a click, ACTION_MOVE is left unconsumed, other single-pointer events are consumed
   private boolean processSimpleListenerEvent(MotionEvent event) {
      // Returning true for a single-pointer ACTION_DOWN keeps the later events of the gesture
      // coming to this view, including the ACTION_UP that clicks; multi-pointer events return
      // false.
      if(event.getAction() == 1) {
         this.performClick();
         return true;
      } else {
         return event.getAction() == 2?false:event.getPointerCount() <= 1;
      }
   }

   protected abstract boolean processTrendLineDrawEvent(MotionEvent event);

   protected abstract boolean processZoomMoveEvent(MotionEvent event);

   protected abstract boolean processCrossEvent(MotionEvent event);

   /**
    * Returning true claims the event before any tool sees it.
    */
   protected abstract boolean processChartRatioChangeEvent(MotionEvent event);

   /**
    * Called by onDraw before afterDraw on every draw.
    */
   protected abstract void drawChart(Canvas canvas);

   public abstract void afterDataReceived(DataSource dataSource);

   /**
    * Called from setOption each time date_range is set.
    */
   protected abstract void stopChartEngine();

   protected abstract void afterDraw();

   /**
    * No-op holder: every method does nothing, switchCommonToolsVisibility returns false and the
    * crosshair row getters return null, so code using the default holder must handle null
    * TextViews.
    */
   private class FakeToolsHolder implements IToolsHolder {
      private FakeToolsHolder() {
      }

      public void setCommonToolsInvisible() {
      }

      public void setCommonToolsVisible() {
      }

      public boolean switchCommonToolsVisibility() {
         return false;
      }

      public void setDateRangeToolsVisible() {
      }

      public void setDateRangeToolsInvisible() {
      }

      public void unlockDateRangeTools() {
      }

      public void lockDateRangeToolsInvisible() {
      }

      public void switchDateRangeToolsVisibility() {
      }

      public TextView getCrosshairValueFirstRow() {
         return null;
      }

      public TextView getCrosshairValueSecondRow() {
         return null;
      }

      public void emptyCrosshairValues() {
      }

      public void shareChart() {
      }

      public void highlightDateRangeButton(String dateRange) {
      }

      public void setMoveToTheEndButtonVisibility(int visibility) {
      }
   }
}
