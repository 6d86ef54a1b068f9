/*
 * Connects the trend-line toolbar to the chart. Each public OnClickListener field, once a caller
 * attaches it to its TextView, changes shared state in the TrendLineDrawer and
 * TrendLineEventProcessor singletons, then swaps compound-drawable icons between "_on" and "_off"
 * variants looked up by name at click time. The TextView fields are never assigned in this class,
 * so they must be set before any listener fires or setTrendLineEditMode runs; otherwise the icon
 * calls throw a NullPointerException. Listeners that change the drawn lines finish with
 * chartingView.invalidate() so the chart repaints. The close listener hands control back to
 * ChartingToolsHandler, and the trailing methods drive the selected-line dialog built in the
 * constructor.
 */
package com.sollaro.android.charting.interactivelandscapechart;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.sollaro.android.charting.ChartingView;
import com.sollaro.android.charting.InteractiveFinanceChartingView;
import com.sollaro.android.charting.tools.trendline.ColorPickerDialog;
import com.sollaro.android.charting.tools.trendline.SelectedTrendLineToolDialog;
import com.sollaro.android.charting.tools.trendline.TrendLine;
import com.sollaro.android.charting.tools.trendline.TrendLineDrawer;
import com.sollaro.android.charting.tools.trendline.TrendLineEventProcessor;

/**
 * Handle onClick events of TrendL. tools. Also set proper icon resources according on-off state.
 */
public class TrendLineToolsHandler {

  /**
   * Chart view that receives the active-tool option on close, is repainted after every line change
   * and is handed to ColorPickerDialog.
   */
  private InteractiveFinanceChartingView chartingView;
  /**
   * Package-private; every icon swap resolves its drawable through getIdentifier on this object,
   * so it must come from the same app as packageName.
   */
  Resources resources;
  /**
   * Owner of the zoom, crosshair and drawing-tools buttons, the tool dialog and the toolsHolder
   * that the close listener resets.
   */
  private ChartingToolsHandler chartingToolsHandler;
  /**
   * Fetched once at construction from TrendLineDrawer.getInstance(); all listeners read and write
   * this one reference, so a type, weight or dash change here is the state the drawer works with.
   */
  private TrendLineDrawer trendLineDrawer = TrendLineDrawer.getInstance();
  /**
   * Dialog for the selected line's properties; only the last three methods use it, and they call
   * it without a null check because the constructor always creates it.
   */
  private SelectedTrendLineToolDialog selectedTrendLineToolDialog;

  // trend line tools
  public TextView trendLineToolSelect;
  /**
   * Like trendLineToolSelect above, these views are public and only assigned from outside; a
   * listener that updates a view's icon needs that field set first.
   */
  public TextView trendLineToolRegular;
  public TextView trendLineToolHorizontal;
  public TextView trendLineToolParallel;
  public TextView trendLineToolDelete;
  public TextView trendLineToolDeleteAll;
  public TextView trendLineToolColor;
  public TextView trendLineToolClose;
  public TextView trendLineToolExtdLeft;
  public TextView trendLineToolExtdRight;
  public TextView trendLineToolSolidLine;
  public TextView trendLineToolDashedLine;
  public TextView trendLineToolWeight_1;
  public TextView trendLineToolWeight_2;
  public TextView trendLineToolWeight_3;
  
  /**
   * Passed as the package argument to every getIdentifier call so drawable names such as
   * "tt_zoom_on" resolve in this app's own resources.
   */
  String packageName;

  /**
   * The context is read only for its package name, and the layout is passed on only to the dialog;
   * neither is kept as a field.
   */
  public TrendLineToolsHandler(Context context, InteractiveFinanceChartingView chartingView, InteractiveChartingLayout layout,
      ChartingToolsHandler chartingToolsHandler, Resources resources) {
    this.chartingView = chartingView;
    this.resources = resources;
    this.chartingToolsHandler = chartingToolsHandler;
    packageName = context.getPackageName();
    
    // Built eagerly so that setSelectedTrendLineToolDialogVisibility and the icon methods can use
    // the dialog at any time after construction.
    selectedTrendLineToolDialog = new SelectedTrendLineToolDialog(layout,this);
  }
  
  /**
   * Leaves drawing mode: makes zoom the chart's active tool, sets zoom on and crosshair and
   * drawing-tools off, dismisses the tool dialog and unlocks the date-range tools. The tool option
   * is set first, so the chart has already switched tools by the time the icons change.
   */
  public View.OnClickListener trendLineToolCloseListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // set zoom as current tool
      chartingView.setOption("chart_tool", ChartingView.ZOOM_TOOL);
      // zoom on
      chartingToolsHandler.zoomButton.setCompoundDrawablesWithIntrinsicBounds(
          null,
          resources.getDrawable(resources.getIdentifier(
              "tt_zoom_on", "drawable", packageName)), null, null);
      // crosshair off
      chartingToolsHandler.crosshairButton
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources.getDrawable(resources.getIdentifier(
                  "tt_crosshair_off", "drawable", packageName)),
              null, null);
      // drawing tools off
      chartingToolsHandler.trendLineToolButton
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources.getDrawable(resources.getIdentifier(
                  "tt_drawing_tools_off", "drawable", packageName)),
              null, null);

      // close tool dialog - hide
      chartingToolsHandler.trendLineToolDialog.dismiss();

      // unlock Date Range buttons in ChartingToolsHandler
      chartingToolsHandler.toolsHolder.unlockDateRangeTools();
    }
  }; 
  
  /**
   * Changes icons only: select on, the three line-type icons off. Unlike
   * trendLineToolSelectListener it does not write TrendLineEventProcessor.mode, so the mode stays
   * as it was.
   */
  public void setTrendLineEditMode() {
    // set trend line edit mode
    // highlight select icon (on) and unhighlight all others (off)
    trendLineToolSelect
        .setCompoundDrawablesWithIntrinsicBounds(null, resources
            .getDrawable(resources.getIdentifier("tt_drawing_tools_pick_on", "drawable", packageName)), null, null);
    // getIdentifier returns 0 when no drawable has the given name, and getDrawable(0) throws
    // Resources.NotFoundException. Every icon name used in this class must therefore exist as a
    // drawable in the app.
    trendLineToolRegular
        .setCompoundDrawablesWithIntrinsicBounds(null, resources
            .getDrawable(resources.getIdentifier("tt_drawing_tools_regular_line_off", "drawable", packageName)), null, null);
    trendLineToolHorizontal
        .setCompoundDrawablesWithIntrinsicBounds(null, resources
            .getDrawable(resources.getIdentifier("tt_drawing_tools_horizontal_line_off", "drawable", packageName)), null, null);
    trendLineToolParallel
        .setCompoundDrawablesWithIntrinsicBounds(null, resources
            .getDrawable(resources.getIdentifier("tt_drawing_tools_parallel_line_off", "drawable", packageName)), null, null);
  }
  
  /**
   * Switches the shared event processor into EDITING_LINES and makes select the only highlighted
   * icon among select, regular, horizontal and parallel.
   */
  public View.OnClickListener trendLineToolSelectListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The mode is a public field written directly on the singleton, so the change is seen by
      // whatever reads it from TrendLineEventProcessor.getInstance().
      TrendLineEventProcessor.getInstance().mode = TrendLineEventProcessor.EDITING_LINES;

      // highlight select icon (on) and unhighlight all others (off)
      trendLineToolSelect
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources.getDrawable(resources.getIdentifier(
                  "tt_drawing_tools_pick_on",
                  "drawable", packageName)), null, null);
      trendLineToolRegular
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources
                  .getDrawable(resources.getIdentifier(
                      "tt_drawing_tools_regular_line_off",
                      "drawable", packageName)),
              null, null);
      trendLineToolHorizontal
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources
                  .getDrawable(resources.getIdentifier(
                      "tt_drawing_tools_horizontal_line_off",
                      "drawable", packageName)),
              null, null);
      trendLineToolParallel
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources
                  .getDrawable(resources.getIdentifier(
                      "tt_drawing_tools_parallel_line_off",
                      "drawable", packageName)),
              null, null);
    }
  };
  
  /**
   * Puts the processor into DRAWING_NEW_LINES with REGULAR as the line type, and makes regular the
   * only highlighted mode icon.
   */
  public View.OnClickListener trendLineToolRegularListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      TrendLineEventProcessor.getInstance().mode = TrendLineEventProcessor.DRAWING_NEW_LINES;

      // Mode and type are set separately. Setting only the mode would leave the drawer with
      // whatever type the last drawing tool chose, e.g. HORIZONTAL after the horizontal button.
      trendLineDrawer.type = TrendLine.REGULAR;
      // highlight regular icon (on)
      // unhighlight all others (off)
      trendLineToolSelect
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources.getDrawable(resources
                  .getIdentifier(
                      "tt_drawing_tools_pick_off",
                      "drawable", packageName)), null, null);
      trendLineToolRegular
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources
                  .getDrawable(resources.getIdentifier(
                      "tt_drawing_tools_regular_line_on",
                      "drawable", packageName)),
              null, null);
      trendLineToolHorizontal
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources
                  .getDrawable(resources.getIdentifier(
                      "tt_drawing_tools_horizontal_line_off",
                      "drawable", packageName)),
              null, null);
      trendLineToolParallel
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources
                  .getDrawable(resources.getIdentifier(
                      "tt_drawing_tools_parallel_line_off",
                      "drawable", packageName)),
              null, null);
    }
  };
  
  /**
   * Same pattern as the regular listener, but it stores HORIZONTAL as the drawer type and
   * highlights only the horizontal icon.
   */
  public View.OnClickListener trendLineToolHorizontalListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      TrendLineEventProcessor.getInstance().mode = TrendLineEventProcessor.DRAWING_NEW_LINES;

      trendLineDrawer.type = TrendLine.HORIZONTAL;

      // highlight horizontal icon (on)
      // unhighlight all others (off)
      trendLineToolSelect
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources.getDrawable(resources
                  .getIdentifier(
                      "tt_drawing_tools_pick_off",
                      "drawable", packageName)), null, null);
      trendLineToolRegular
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources
                  .getDrawable(resources.getIdentifier(
                      "tt_drawing_tools_regular_line_off",
                      "drawable", packageName)),
              null, null);
      trendLineToolHorizontal
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources
                  .getDrawable(resources.getIdentifier(
                      "tt_drawing_tools_horizontal_line_on",
                      "drawable", packageName)),
              null, null);
      trendLineToolParallel
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources
                  .getDrawable(resources.getIdentifier(
                      "tt_drawing_tools_parallel_line_off",
                      "drawable", packageName)),
              null, null);
    }
  };
  
  /**
   * Same pattern again, with PARALLEL as the drawer type and only the parallel icon on. Across the
   * four mode listeners exactly one of the four mode icons ends up "_on".
   */
  public View.OnClickListener trendLineToolParallelListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      TrendLineEventProcessor.getInstance().mode = TrendLineEventProcessor.DRAWING_NEW_LINES;

      trendLineDrawer.type = TrendLine.PARALLEL;
      // highlight parallel icon (on)
      // unhighlight all others (off)
      trendLineToolSelect
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources.getDrawable(resources
                  .getIdentifier(
                      "tt_drawing_tools_pick_off",
                      "drawable", packageName)), null, null);
      trendLineToolRegular
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources
                  .getDrawable(resources.getIdentifier(
                      "tt_drawing_tools_regular_line_off",
                      "drawable", packageName)),
              null, null);
      trendLineToolHorizontal
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources
                  .getDrawable(resources.getIdentifier(
                      "tt_drawing_tools_horizontal_line_off",
                      "drawable", packageName)),
              null, null);
      trendLineToolParallel
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources
                  .getDrawable(resources.getIdentifier(
                      "tt_drawing_tools_parallel_line_on",
                      "drawable", packageName)),
              null, null);
    }
  };

  /**
   * Clears every trend line through the drawer, then repaints. No icon or mode changes, so the
   * current drawing or editing mode stays active.
   */
  public View.OnClickListener trendLineToolDeleteAllListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      trendLineDrawer.resetTrendLines();
      chartingView.invalidate();
    }
  };
  
  /**
   * A new ColorPickerDialog is built around the chart view on each click. No reference is kept, so
   * this handler has no further control over it.
   */
  public View.OnClickListener trendLineToolColorListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      new ColorPickerDialog(chartingView);
    }
  };
  
  /**
   * Toggles left extension on the selected line, then shows the resulting flag on the extend-left
   * icon and repaints. With no selected line it returns before touching the icon or repainting.
   */
  public View.OnClickListener trendLineToolExtendLeftListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      try {    
        // The toggle is called before the null check below, so switchSelectedLineLeftExtend is
        // reached even when nothing is selected. Any exception it throws lands in the catch block.
        trendLineDrawer.switchSelectedLineLeftExtend();
        
        // if no current selected trend line, stop
        TrendLine trendLine = trendLineDrawer.getSelectedTrendLine();
        
        if (trendLine == null) {
          return;
        }
        
        // check if selected line extends left
        if (trendLineDrawer.getSelectedTrendLine().extendLeft) {
          // set icon as on
          trendLineToolExtdLeft
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources.getDrawable(resources.getIdentifier(
                  "tt_drawing_tools_extend_left_on",
                  "drawable", packageName)), null, null);
        }
        // if not
        else {
          // set icon as off
          trendLineToolExtdLeft
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources.getDrawable(resources.getIdentifier(
                  "tt_drawing_tools_extend_left_off",
                  "drawable", packageName)), null, null);
        }
        // Runs only on the non-null path, so the chart repaints only when a line was actually
        // toggled.
        chartingView.invalidate();
        
      } catch (Exception e) {
        // Every exception in this listener is caught and printed to standard output with its stack
        // trace, so a failed click leaves the icon and chart as they were, and nothing reaches the
        // caller.
        System.out.println("Exception in  TrendLineToolsHandler trendLineToolExtendRightListener.OnClick "+e.toString());
        e.printStackTrace();
      }
    }
  };
  
  /**
   * Mirror of the extend-left listener for the right side: toggle, null check, icon from
   * extendRight, repaint, with the same catch-and-print handling.
   */
  public View.OnClickListener trendLineToolExtendRightListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      try {    
        trendLineDrawer.switchSelectedLineRightExtend();
        
        // if no current selected trend line, stop
        TrendLine trendLine = trendLineDrawer.getSelectedTrendLine();
        
        if (trendLine == null) {
          return;
        }
        
        // check if selected line extends right
        if (trendLineDrawer.getSelectedTrendLine().extendRight) {
          // set icon as on
          trendLineToolExtdRight
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources.getDrawable(resources.getIdentifier(
                  "tt_drawing_tools_extend_right_on",
                  "drawable", packageName)), null, null);
        }
        // if not
        else {
          // set icon as off
          trendLineToolExtdRight
          .setCompoundDrawablesWithIntrinsicBounds(
              null,
              resources.getDrawable(resources.getIdentifier(
                  "tt_drawing_tools_extend_right_off",
                  "drawable", packageName)), null, null);
        }
        chartingView.invalidate();
        
      } catch (Exception e) {
        System.out.println("Exception in  TrendLineToolsHandler trendLineToolExtendRightListener.OnClick "+e.toString());
        e.printStackTrace();
      }
    }
  };
  
  /**
   * Each weight button n sets the selected line's weight to 2 × n, giving 2, 4 and 6 for buttons 1
   * to 3, and lights only its own icon among the three.
   */
  public View.OnClickListener trendLineToolWeight1Listener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      trendLineDrawer.setSelectedLineWeight(2);
      
      trendLineToolWeight_1.setCompoundDrawablesWithIntrinsicBounds(
          null,
          resources.getDrawable(resources.getIdentifier(
              "tt_drawing_tools_line_weight_1_on",
              "drawable", packageName)), null, null);
      trendLineToolWeight_2.setCompoundDrawablesWithIntrinsicBounds(
          null,
          resources.getDrawable(resources.getIdentifier(
              "tt_drawing_tools_line_weight_2_off",
              "drawable", packageName)), null, null);
      trendLineToolWeight_3.setCompoundDrawablesWithIntrinsicBounds(
          null,
          resources.getDrawable(resources.getIdentifier(
              "tt_drawing_tools_line_weight_3_off",
              "drawable", packageName)), null, null);
      // The icons change even if no line is selected; whether the weight is applied then is
      // decided inside setSelectedLineWeight.
      chartingView.invalidate();
    }
    
  };
  
  /**
   * Weight button 2 passes 4 and highlights only the middle weight icon.
   */
  public View.OnClickListener trendLineToolWeight2Listener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      trendLineDrawer.setSelectedLineWeight(4);
      
      trendLineToolWeight_1.setCompoundDrawablesWithIntrinsicBounds(
          null,
          resources.getDrawable(resources.getIdentifier(
              "tt_drawing_tools_line_weight_1_off",
              "drawable", packageName)), null, null);
      trendLineToolWeight_2.setCompoundDrawablesWithIntrinsicBounds(
          null,
          resources.getDrawable(resources.getIdentifier(
              "tt_drawing_tools_line_weight_2_on",
              "drawable", packageName)), null, null);
      trendLineToolWeight_3.setCompoundDrawablesWithIntrinsicBounds(
          null,
          resources.getDrawable(resources.getIdentifier(
              "tt_drawing_tools_line_weight_3_off",
              "drawable", packageName)), null, null);
      chartingView.invalidate();
    }
    
  };
  
  /**
   * Weight button 3 passes 6, the largest weight offered here, and highlights only the third icon.
   */
  public View.OnClickListener trendLineToolWeight3Listener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      trendLineDrawer.setSelectedLineWeight(6);
      
      trendLineToolWeight_1.setCompoundDrawablesWithIntrinsicBounds(
          null,
          resources.getDrawable(resources.getIdentifier(
              "tt_drawing_tools_line_weight_1_off",
              "drawable", packageName)), null, null);
      trendLineToolWeight_2.setCompoundDrawablesWithIntrinsicBounds(
          null,
          resources.getDrawable(resources.getIdentifier(
              "tt_drawing_tools_line_weight_2_off",
              "drawable", packageName)), null, null);
      trendLineToolWeight_3.setCompoundDrawablesWithIntrinsicBounds(
          null,
          resources.getDrawable(resources.getIdentifier(
              "tt_drawing_tools_line_weight_3_on",
              "drawable", packageName)), null, null);
      chartingView.invalidate();
    }
  };
  
  /**
   * Sets the selected line solid (dashed false). The solid and dashed icons are kept mutually
   * exclusive, with exactly one of the pair "_on".
   */
  public View.OnClickListener trendLineToolSolidLineListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      trendLineDrawer.setSelectedLineDashed(false);
      
      trendLineToolSolidLine.setCompoundDrawablesWithIntrinsicBounds(
          null,
          resources.getDrawable(resources.getIdentifier(
              "tt_drawing_tools_solid_line_on",
              "drawable", packageName)), null, null);
      trendLineToolDashedLine.setCompoundDrawablesWithIntrinsicBounds(
          null,
          resources.getDrawable(resources.getIdentifier(
              "tt_drawing_tools_dashed_line_off",
              "drawable", packageName)), null, null);
      chartingView.invalidate();
    }
  };
  
  /**
   * Counterpart of the solid listener: dashed true, dashed icon on, solid icon off, then repaint.
   */
  public View.OnClickListener trendLineToolDashedLineListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      trendLineDrawer.setSelectedLineDashed(true);
      
      trendLineToolSolidLine.setCompoundDrawablesWithIntrinsicBounds(
          null,
          resources.getDrawable(resources.getIdentifier(
              "tt_drawing_tools_solid_line_off",
              "drawable", packageName)), null, null);
      trendLineToolDashedLine.setCompoundDrawablesWithIntrinsicBounds(
          null,
          resources.getDrawable(resources.getIdentifier(
              "tt_drawing_tools_dashed_line_on",
              "drawable", packageName)), null, null);
      chartingView.invalidate();
    }
  };
  
  /**
   * Removes the selected line through the drawer and repaints. No icons change here, and no check
   * is made that a line is selected.
   */
  public View.OnClickListener trendLineToolDeleteListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      trendLineDrawer.deleteSelectedLine();
      chartingView.invalidate();
    }
  };
  
  /**
   * Only View.VISIBLE shows the dialog. Any other value, such as View.INVISIBLE or View.GONE,
   * hides it, so the two hidden states are not told apart.
   */
  public void setSelectedTrendLineToolDialogVisibility(int visibility)
  {
    if(visibility == View.VISIBLE)
    {
      selectedTrendLineToolDialog.show();
    }
    else
    {
      selectedTrendLineToolDialog.hide();
    }
  }
  
  public void setIconsAsLinesProperties(TrendLine currTL)
  {
    // A null line returns before reaching the dialog, so the dialog's own
    // setIconsAsLinesProperties is only ever called from here with a line.
    if(currTL == null)
    {
      return;
    }
    
    selectedTrendLineToolDialog.setIconsAsLinesProperties(currTL);
  }
  
  /**
   * Delegates straight to the dialog so its icons show the defaults a newly drawn line will get.
   */
  public void setDefaultIconsForNewLine()
  {
    selectedTrendLineToolDialog.setDefaultIconsForNewLine();
  }
 
}
