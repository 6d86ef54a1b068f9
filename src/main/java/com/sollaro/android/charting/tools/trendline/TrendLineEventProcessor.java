/*
 * Routes touch events for the trend-line tool into TrendLineDrawer and TrendLineToolsHandler. One
 * shared instance keeps the press point, the current point, the mode and a selection flag across
 * the down and up of a gesture. On down it either starts a new line, or, in editing mode, asks the
 * drawer which part of an existing line was hit and sets the drawer's mode to match. On up it
 * either treats a short or still touch as a tap that toggles the date-range tools, or commits the
 * drawn line, and then switches to editing mode. Every event ends by invalidating the chart view.
 */
package com.sollaro.android.charting.tools.trendline;

import android.view.MotionEvent;
import android.view.View;

import com.sollaro.android.charting.InteractiveFinanceChartingView;
import com.sollaro.android.charting.chartengine.InteractiveChartEngine;
import com.sollaro.android.charting.interactivelandscapechart.IToolsHolder;
import com.sollaro.android.charting.interactivelandscapechart.TrendLineToolsHandler;

public class TrendLineEventProcessor {

    /**
     * Point where the current gesture went down; processUp sets it back to zero.
     */
    public float pressX = 0;
    public float pressY = 0;

    /**
     * Latest touch position, written before dispatch so that processDown and
     * shouldSwitchDateRangeToolsVisibility both see this event's coordinates.
     */
    public float currentX = 0;
    public float currentY = 0;

    private TrendLineToolsHandler trendLineToolsHandler;

    public static int DRAWING_NEW_LINES = 0;
    public static int EDITING_LINES = 1;

    /**
     * Starts as DRAWING_NEW_LINES, but processUp sets EDITING_LINES at the end of every gesture,
     * so it stays in editing mode until something else writes this public field.
     */
    public int mode = DRAWING_NEW_LINES;

    private static TrendLineEventProcessor thisInstance;
    /**
     * Lazily creates the one shared instance, so mode, lineSelected and the stored points carry
     * over between callers.
     */
    public static TrendLineEventProcessor getInstance(){
        if(thisInstance == null){
            thisInstance = new TrendLineEventProcessor();
        }
        return thisInstance;
    }

    /**
     * Set when a down hits an existing line, so that a quick tap on a line does not toggle the
     * date-range tools on up; processUp clears it.
     */
    boolean lineSelected = false;

    private TrendLineEventProcessor(){}

    /**
     * Only down and up are acted on; move events just update currentX/currentY and trigger a
     * redraw. Always returns true, consuming the event.
     */
    public boolean processTrendLineDrawEvent(MotionEvent event, InteractiveFinanceChartingView chartingView,
                                             IToolsHolder toolsHolder, InteractiveChartEngine chartEngine, TrendLineToolsHandler handler) {

        // Stored because processDown has no handler parameter.
        this.trendLineToolsHandler = handler;

        currentX = event.getX();
        currentY = event.getY();

        if(event.getAction() == MotionEvent.ACTION_DOWN){

            processDown(event);

        }else if(event.getAction() == MotionEvent.ACTION_UP){

            processUp(event, toolsHolder, chartEngine, handler);
        }

        chartingView.invalidate();
        return true;
    }

    private void processDown(MotionEvent event) {

        TrendLineDrawer lineDrawer = TrendLineDrawer.getInstance();

        // The hit tests run in a fixed order (endpoint, half-line, line body), and the first match
        // wins, so a press near an endpoint selects endpoint editing even if it also lies on the
        // line.
        if(this.mode == EDITING_LINES) {

            if (lineDrawer.pressOnLineEnd(currentX, currentY)) {

                trendLineToolsHandler.setSelectedTrendLineToolDialogVisibility(View.VISIBLE);
                trendLineToolsHandler.setIconsAsLinesProperties(TrendLineDrawer.getInstance().currentSelectedTrendLine);

                lineDrawer.mode = TrendLineDrawer.LINE_EDITING_MODE;

                lineSelected = true;

            } else if (lineDrawer.pressOnHalfLine(currentX, currentY)) {

                trendLineToolsHandler.setSelectedTrendLineToolDialogVisibility(View.VISIBLE);
                trendLineToolsHandler.setIconsAsLinesProperties(TrendLineDrawer.getInstance().currentSelectedTrendLine);

                lineDrawer.mode = TrendLineDrawer.LINE_EDITING_PARALLEL_SPAN_MODE;

                lineSelected = true;

            } else if (lineDrawer.pressOnLine(currentX, currentY)) {

                trendLineToolsHandler.setSelectedTrendLineToolDialogVisibility(View.VISIBLE);
                trendLineToolsHandler.setIconsAsLinesProperties(TrendLineDrawer.getInstance().currentSelectedTrendLine);
                lineDrawer.mode = TrendLineDrawer.LINE_MOVING_MODE;

                lineSelected = true;

            } else {

                // The press missed every line: hide the selected-line dialog and leave the drawer
                // in UNDEFINED_MODE.
                this.trendLineToolsHandler.setSelectedTrendLineToolDialogVisibility(View.INVISIBLE);
                lineDrawer.mode = TrendLineDrawer.UNDEFINED_MODE;

            }
        }

        // In drawing mode no hit test runs; the press always starts a new line with default icons.
        if(this.mode == DRAWING_NEW_LINES) {
            lineDrawer.mode = TrendLineDrawer.LINE_DRAWING_MODE;
            this.trendLineToolsHandler.setDefaultIconsForNewLine();
        }

        // At up, shouldSwitchDateRangeToolsVisibility compares this press point with
        // currentX/currentY.
        pressX = event.getX();
        pressY = event.getY();
    }

    public void setSelectedTrendLineToolsLayoutVisibility(int visibilityConstant){

        trendLineToolsHandler.setSelectedTrendLineToolDialogVisibility(visibilityConstant);

        if(visibilityConstant == View.VISIBLE) {
            trendLineToolsHandler.setIconsAsLinesProperties(TrendLineDrawer.getInstance().currentSelectedTrendLine);
        }
    }

    private void processUp(MotionEvent event, IToolsHolder toolsHolder, InteractiveChartEngine chartEngine, TrendLineToolsHandler handler) {


        // A tap on empty chart toggles the date-range tools; anything else, including a tap on a
        // line, hands the drawn line to the drawer.
        if(shouldSwitchDateRangeToolsVisibility(event) && !lineSelected){
            toolsHolder.switchDateRangeToolsVisibility();
            handler.setSelectedTrendLineToolDialogVisibility(View.INVISIBLE);

        }else{

            TrendLineDrawer lineDrawer = TrendLineDrawer.getInstance();
            lineDrawer.addCurrentDrawnTrendLineToVector(chartEngine.getBarPointConverter(), handler);
        }

        pressX = 0;
        pressY = 0;

        currentX = 0;
        currentY = 0;

        this.mode = EDITING_LINES;
        handler.setTrendLineEditMode();

        lineSelected = false;
    }

    /**
     * Counts as a tap if the touch lasted under 100 ms, or if it ended within 10 pixels of the
     * press on both axes. Example: a press at (200, 300) and an up at (206, 295) after 400 ms give
     * differences 6 and 5, so true; an up at (230, 300) gives 30, so false.
     */
    private boolean shouldSwitchDateRangeToolsVisibility(MotionEvent event){

        if(event.getEventTime() - event.getDownTime() < 100){
            return true;
        }else if(Math.abs(currentX - pressX) < 10 && Math.abs(currentY - pressY) < 10){
            return true;
        }
        return false;
    }

}
