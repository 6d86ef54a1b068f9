/*
 * Lets the user drag the boundary below the main chart, or below the volume chart, to change how
 * much height each takes. A touch-down near a boundary catches it and puts the view into
 * ratio-change mode. Later touch events move the line within limits and recompute the height
 * percentages. Touch-up writes the percentages into the command line composer and runs a task that
 * redraws the chart. The catch flags, touch point and percentages are kept between calls, so down,
 * move and up events must all arrive through the same instance.
 */
package com.sollaro.android.charting.tools.chartratio;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.MotionEvent;

import com.sollaro.android.charting.ChartingView;
import com.sollaro.android.charting.InteractiveFinanceChartingView;
import com.sollaro.android.charting.chartengine.CommandLineComposer;
import com.sollaro.android.charting.chartengine.InteractiveChartEngine;
import com.sollaro.android.charting.chartengine.awtsurrogate.Rectangle;

public class ChartRatioChangeEventProcessor {

    private InteractiveFinanceChartingView chartingView;
	/**
	 * Pixels kept below the chart areas for the horizontal axis; subtracted from the view height
	 * to get the area the percentages refer to.
	 */
	private static final int chartHorizontalAxisHeight =30;

    /**
     * Last touch position. After a catch or clamp it holds the adjusted line position, which draw
     * uses.
     */
    private float eventXPoint;
    private float eventYPoint;
    private float mainChartBottomLine;
    private float volumeChartBottomLine;

    /**
     * At most one flag is set at a time: a catch sets one, and touch-up clears it.
     */
    private boolean chartBottomChartLineCatched = false;
    private boolean volumeBottomChartLineCatched = false;

	private Rectangle mainChartRectangle;
    private Rectangle volumeChartRectangle;

    private float mainChartPercent;
    private float volumeChartPercent;

    public ChartRatioChangeEventProcessor() {

    }

    /**
     * Returns true only when the event catches, moves or releases a boundary; otherwise it returns
     * false so the caller can handle the event another way.
     */
    public boolean processChartRatioChangeEvent(MotionEvent event, InteractiveFinanceChartingView chartingView, InteractiveChartEngine chartEngine, CommandLineComposer commandLineComposer) {

        if (chartEngine == null)
            return false;

        this.chartingView = chartingView;
        boolean isTouchEventProcessed = false;
        boolean containsMoreThanOneChart = chartEngine.hasAddtionalCharts();
        // More than two chart rectangles is taken to mean that a volume chart is present.
        boolean containsVolumeGraph = chartEngine.getAllChartsRectanglesVector().size() > 2;

        if (!containsMoreThanOneChart)
            return false;

        
        mainChartRectangle = chartEngine.getMainChartRectangle();
        volumeChartRectangle = chartEngine.getVolumeChartRectangle();

        mainChartBottomLine = mainChartRectangle.y + mainChartRectangle.height;
        if (containsVolumeGraph && volumeChartRectangle != null)
            volumeChartBottomLine = volumeChartRectangle.y + volumeChartRectangle.height;
        eventYPoint = event.getY();
        eventXPoint = event.getX();

        // The main boundary is tested first, so when both lines are within reach the main one
        // wins.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (checkIfMainChartBottomLineIsCatched()) {
                return true;
            }
            else if (containsVolumeGraph && volumeChartRectangle != null && checkIfVolumeChartBottomLineIsCatched()) {
                return true;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only the caught boundary's percentages are sent to the composer; the main percentage
            // is resent with the volume one because the volume share is derived from it.
            if (chartBottomChartLineCatched) {
                chartingView.chartRatioChangedMode(false);
                chartBottomChartLineCatched = false;
                commandLineComposer.setMainChartHeightPercent(mainChartPercent);
                new BackgroundRunChartEngine(chartingView).execute();
                return true;
            }
            else if (volumeBottomChartLineCatched) {
                chartingView.chartRatioChangedMode(false);
                volumeBottomChartLineCatched = false;
                commandLineComposer.setMainChartHeightPercent(mainChartPercent);
                commandLineComposer.setVolumeChartHeightPercent(volumeChartPercent);
                new BackgroundRunChartEngine(chartingView).execute();
                return true;
            }
        }
        else {
            // Every action other than down and up, such as a move, lands here.
            if (chartBottomChartLineCatched) {
                if (chartBottomChartLineCatched && eventYPoint < chartingView.getHeight() * 0.15)
                    eventYPoint = chartingView.getHeight() * 0.15f;
                if (chartBottomChartLineCatched && eventYPoint > chartingView.getHeight() * 0.85)
                    eventYPoint = chartingView.getHeight() * 0.85f;

                // With a view height of 1030 the chart area is 1000, and the line is held between
                // 154.5 and 875.5; a touch at 500 gives 50 percent.
                mainChartPercent = 100 * eventYPoint / (chartingView.getHeight() - chartHorizontalAxisHeight);
                chartingView.invalidate();
                return true;
            }
            else if (volumeBottomChartLineCatched) {
                // Keeps the volume line at least a tenth of the view height below the main line
                // and above the bottom tenth.
                if (volumeBottomChartLineCatched && eventYPoint < mainChartBottomLine + chartingView.getHeight() * 0.1f)
                    eventYPoint = (float) (mainChartBottomLine + chartingView.getHeight() * 0.1f);
                if (volumeBottomChartLineCatched && eventYPoint > chartingView.getHeight() * 0.9f)
                    eventYPoint = (float) (chartingView.getHeight() * 0.9f);

                float chartAreaHeight = chartingView.getHeight() - chartHorizontalAxisHeight;
                mainChartPercent = 100 * mainChartBottomLine / chartAreaHeight;
                // With area 1000, main bottom 600 and touch 800: main is 60, and volume is 100 -
                // 60 - 20 = 20, leaving 20 percent below.
                volumeChartPercent = (float) (100 - mainChartPercent - 100 * (chartAreaHeight - eventYPoint) / chartAreaHeight);
                
                chartingView.invalidate();
                return true;
            }
        }
        return isTouchEventProcessed;
    }

    public boolean checkIfMainChartBottomLineIsCatched() {
        // The catch distance grows with screen density, for example 32 pixels at a density of 320.
        if (Math.abs(mainChartBottomLine - eventYPoint) < Math.round((ChartingView.densityDPI * 0.1f))) {
            chartingView.chartRatioChangedMode(true);
            chartBottomChartLineCatched = true;
            // Snaps the touch point to the boundary so the drag line is drawn exactly on it.
            eventYPoint = mainChartBottomLine;
            mainChartPercent = 100 * mainChartBottomLine / (chartingView.getHeight() - chartHorizontalAxisHeight);
            chartingView.invalidate();
            return true;
        }
        return false;
    }

    public boolean checkIfVolumeChartBottomLineIsCatched() {
        if (Math.abs(volumeChartBottomLine - eventYPoint) < Math.round((ChartingView.densityDPI * 0.1f))) {
            chartingView.chartRatioChangedMode(true);
            volumeBottomChartLineCatched = true;
            eventYPoint = volumeChartBottomLine;
            float chartAreaHeight = chartingView.getHeight() - chartHorizontalAxisHeight;
            mainChartPercent = 100 * mainChartBottomLine / chartAreaHeight;
            volumeChartPercent = 100 - mainChartPercent - 100 * (chartAreaHeight - volumeChartBottomLine) / chartAreaHeight;
            chartingView.invalidate();
            return true;
        }
        return false;
    }

    /**
     * Draws the drag line across the full width, with up and down chevrons 150 pixels to one side
     * of the finger.
     */
    public void draw(Canvas canvas) {
        Paint dragPaint = new Paint();
        dragPaint.setColor(Color.rgb(200, 200, 220));
        dragPaint.setStrokeWidth(4);
        canvas.drawLine(0, eventYPoint, chartingView.getWidth(), eventYPoint, dragPaint);

        dragPaint.setStrokeWidth(2);
        float lineXPoint = 0;
        float lineWidth = 40;
        // Chevrons go left of the finger unless it is within 150 pixels of the left edge.
        if (eventXPoint > 150)
            lineXPoint = (float) (eventXPoint - 150.0);
        else
            lineXPoint = (float) (eventXPoint + 150.0);

        float upperPoint = (float) (eventYPoint - 5.0);
        canvas.drawLine(lineXPoint, upperPoint, lineXPoint + lineWidth, upperPoint, dragPaint);
        canvas.drawLine(lineXPoint, upperPoint, lineXPoint + lineWidth / 2, upperPoint - 6, dragPaint);
        canvas.drawLine(lineXPoint + lineWidth / 2, upperPoint - 6, lineXPoint + lineWidth, upperPoint, dragPaint);

        float bottomPoint = (float) (eventYPoint + 5.0f);
        canvas.drawLine(lineXPoint, bottomPoint, lineXPoint + lineWidth, bottomPoint, dragPaint);
        canvas.drawLine(lineXPoint, bottomPoint, lineXPoint + lineWidth / 2, bottomPoint + 6, dragPaint);
        canvas.drawLine(lineXPoint + lineWidth / 2, bottomPoint + 6, lineXPoint + lineWidth, bottomPoint, dragPaint);
    }
    
	/**
	 * The background step does no work; the redraw happens in onPostExecute on the UI thread once
	 * the task finishes.
	 */
	private class BackgroundRunChartEngine extends AsyncTask<Void, Void, Void> {

		private InteractiveFinanceChartingView chartingView;
		
    	private BackgroundRunChartEngine(InteractiveFinanceChartingView chartingView ) {
    		this.chartingView = chartingView;
    	}

		@Override
		protected void onPostExecute(Void result) {
			chartingView.interactiveRedraw(true);
			chartingView.invalidate();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}
}
