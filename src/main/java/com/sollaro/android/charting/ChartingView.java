/*
 * Base text view for charts that keeps the active touch tool and the locale for each instance, and
 * records the screen's density and pixel size into static fields when it is constructed. Both
 * constructors run the same setup, so every new view overwrites the shared screen values seen by
 * all views. setOption here handles only the locale and tool keys; subclasses call it first and
 * then handle their own keys.
 */
package com.sollaro.android.charting;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollaro.android.charting.chartengine.CommandLineComposer;
import com.sollaro.android.charting.template.TemplateUtil;
import com.sollaro.android.charting.tools.trendline.TrendLineDrawer;

import java.util.Locale;

public abstract class ChartingView extends TextView {
   protected CommandLineComposer commandLineComposer;
   protected Locale locale;
   protected Integer currentTouchTool;
   /**
    * Tool codes are ordered so that values above TOUCH_TOOL count as interactive. Callers compare
    * them by reference, which works because Integer.valueOf caches these small values.
    */
   public static final Integer NO_TOOL;
   public static final Integer TOUCH_TOOL;
   public static final Integer ZOOM_TOOL;
   public static final Integer TRENDLINE_DRAW_TOOL;
   public static final Integer CROSSHAIR_TOOL;
   /**
    * These are static, so they are shared by every view and overwritten by each construction.
    */
   public static int densityDPI;
   public static float density;
   public static int screenWidth;
   public static int screenHeight;

   public ChartingView(Context context) {
      super(context);
      this.locale = Locale.getDefault();
      this.currentTouchTool = NO_TOOL;
      this.findScreenAttributes(context);
   }

   public ChartingView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.locale = Locale.getDefault();
      this.currentTouchTool = NO_TOOL;
      this.findScreenAttributes(context);
   }

   public int getTouchTool() {
      return this.currentTouchTool;
   }

   // Tools beyond the simple touch listener (zoom, trend line, crosshair) are interactive
   public boolean isInteractive() {
      return this.currentTouchTool.intValue() > TOUCH_TOOL.intValue();
   }

   private void findScreenAttributes(Context context) {
      WindowManager wm = (WindowManager)context.getSystemService("window");
      Display display = wm.getDefaultDisplay();
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      densityDPI = metrics.densityDpi;
      density = metrics.density;
      screenWidth = metrics.widthPixels;
      screenHeight = metrics.heightPixels;
   }

   /**
    * Deletes saved trend lines and then all templates for the given context; no view instance is
    * needed.
    */
   public static void resetUserSettings(Context context) {
      TrendLineDrawer.getInstance().deleteSavedTrendLines(context);
      TemplateUtil.getInstance().deleteAllTemplates(context);
   }

   /**
    * Both keys are checked independently and unknown keys are ignored. A value of the wrong type
    * throws ClassCastException, which is not caught here.
    */
   public void setOption(String option, Object value) {
      if(option.equals("locale")) {
         this.locale = (Locale)value;
      }

      if(option.equals("chart_tool")) {
         this.currentTouchTool = (Integer)value;
      }

   }

   static {
      NO_TOOL = Integer.valueOf(0);
      TOUCH_TOOL = Integer.valueOf(1);
      ZOOM_TOOL = Integer.valueOf(2);
      TRENDLINE_DRAW_TOOL = Integer.valueOf(3);
      CROSSHAIR_TOOL = Integer.valueOf(4);
   }
}
