/*
 * Draws a finance chart through an InteractiveChartEngine and sends touch events to a processor
 * for each tool. drawChart builds the engine on the first draw, sizing it from the display and
 * reloading the saved trend lines. It then either draws the ratio-changing overlay and stops, or
 * draws the chart plus the overlay of the current touch tool. Each process*Event method passes the
 * event, the view, the tools holder and the current engine to its processor. interactiveRedraw
 * replaces the engine and stopChartEngine drops it, and bounds carries the visible range into the
 * next engine. resetBounds, moveChartToTheEnd, getChartBitmap, prepareBitmap and afterDraw use
 * chartEngine without a null check, so they need a draw or interactiveRedraw first.
 */
package com.sollaro.android.charting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollaro.android.charting.chartengine.InteractiveChartEngine;
import com.sollaro.android.charting.chartengine.data.DataSource;
import com.sollaro.android.charting.interactivelandscapechart.TrendLineToolsHandler;
import com.sollaro.android.charting.tools.chartratio.ChartRatioChangeEventProcessor;
import com.sollaro.android.charting.tools.crosshair.CrosshairDrawer;
import com.sollaro.android.charting.tools.crosshair.CrosshairEventProcessor;
import com.sollaro.android.charting.tools.trendline.TrendLineDrawer;
import com.sollaro.android.charting.tools.trendline.TrendLineEventProcessor;
import com.sollaro.android.charting.tools.zoom.ZoomToolEventProcessor;

import java.util.Date;

public class InteractiveFinanceChartingView extends FinanceChartingView {

	// touch processors
	private ChartRatioChangeEventProcessor chartRatioChangeEventProcessor;
	private ZoomToolEventProcessor  zoomToolEventProcessor;
	private CrosshairEventProcessor crosshairEventProcessor;
	private TrendLineToolsHandler trendLineToolsHandler;
	/**
	 * When true, drawChart draws only the engine output and the ratio processor's overlay, with no
	 * tool overlays; chartRatioChangedMode sets it.
	 */
	private boolean ratioChangingMode = false;
	
	/**
	 * Null until the first drawChart or interactiveRedraw, and null again after stopChartEngine,
	 * which makes the next drawChart build a fresh engine.
	 */
	private InteractiveChartEngine chartEngine;
	
	public Context context;
	
	public InteractiveFinanceChartingView( Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Unlike the ratio and zoom processors, this one is created up front because
		// setOHLCDataTextViews and processCrossEvent use it with no null check.
		this.crosshairEventProcessor = new CrosshairEventProcessor();

	}

	@Override
	protected void drawChart(Canvas canvas) {
		int oldWidth  = getWidth();
		int oldHeight = getHeight();
		int newWidth;
		int newHeight;
		int width  = oldWidth;
		int height = oldHeight; 
		
		// Display dimensions replace the view's own size when they can be read; any failure is
		// swallowed and width and height keep the view values.
		try{
			WindowManager manager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
	        display.getMetrics(metrics);
	        width = display.getWidth();
	        height = display.getHeight();
		}catch(Exception e){			
		}
		
		if(progressBarHolder != null)
			progressBarHolder.setProgresBarVisibility(View.VISIBLE);
	
		newWidth  = width;
		newHeight = height;
			
		// Only on the first draw: the engine starts from the view size, adjusted by setDimensions,
		// and the trend lines are saved, cleared and read back before drawing.
		if(chartEngine == null) {
			myWidth = oldWidth;
			myHeight = oldHeight;
			setDimensions(newWidth, newHeight);
			chartEngine = new InteractiveChartEngine(this, context, dataProvider, CE_TEMPLATE, 
					commandLineComposer.getWorkingCommand(), myWidth, myHeight, useCachedData, bounds, symbolName);
			TrendLineDrawer.getInstance().saveExistingTrendLines();
			TrendLineDrawer.getInstance().resetTrendLines();
			TrendLineDrawer.getInstance().readTrendLines();
		}
		
		// Returns early so no crosshair, trend line or zoom overlay is drawn while the ratio is
		// being changed.
		if(ratioChangingMode){
			drawForChartRatioChanging(canvas);
			return;
		}
		if(currentTouchTool == CROSSHAIR_TOOL){
			drawForCrosshairTool(canvas);
		}else if(currentTouchTool == TRENDLINE_DRAW_TOOL){
			drawForTrendlineDrawTool(canvas);
		}else{
			drawForDefaultZoomTool(canvas);
		}
	}

	@Override
	protected boolean processChartRatioChangeEvent(MotionEvent event) {
		if(chartRatioChangeEventProcessor == null)
			chartRatioChangeEventProcessor = new ChartRatioChangeEventProcessor();
		return chartRatioChangeEventProcessor.processChartRatioChangeEvent(event, this, chartEngine, commandLineComposer);
	}
	
	public void chartRatioChangedMode(boolean mode){
		ratioChangingMode = mode;
	}
	
	/**
	 * Relies on chartRatioChangeEventProcessor having been created by
	 * processChartRatioChangeEvent.
	 */
	private void drawForChartRatioChanging( Canvas canvas) {

		// The progress bar made visible in drawChart is hidden only when doOnDraw returns true;
		// otherwise it stays visible for this frame.
		if(chartEngine.doOnDraw(canvas)){
			if(progressBarHolder != null)
				progressBarHolder.setProgresBarVisibility(View.INVISIBLE);
		}
			
		chartRatioChangeEventProcessor.draw(canvas);
	}
	
	private void drawForDefaultZoomTool(Canvas canvas) {
		
		if(chartEngine.doOnDraw(canvas)){
			// Of the tool paths, only the default zoom path turns on the drawing cache.
			this.setDrawingCacheEnabled(true);
			if(progressBarHolder != null)
				progressBarHolder.setProgresBarVisibility(View.INVISIBLE);
		}
		
		TrendLineDrawer.getInstance().drawExistingTrendLines(canvas, chartEngine);
	}
	
	@Override
	protected boolean processZoomMoveEvent(MotionEvent event) {
		if(zoomToolEventProcessor == null)
			zoomToolEventProcessor = new ZoomToolEventProcessor();
		return zoomToolEventProcessor.processZoomMoveEvent(event, this, toolsHolder, chartEngine);
	}
	
	public void setOHLCDataTextViews(View ohlcView, TextView dateTimeView, TextView ohlc){
		this.crosshairEventProcessor.setOHLCDataTextViews(ohlcView, dateTimeView, ohlc);
	}
	
	private void drawForCrosshairTool(Canvas canvas) {

		if(chartEngine.doOnDraw(canvas)){
			if(progressBarHolder != null)
				progressBarHolder.setProgresBarVisibility(View.INVISIBLE);
		}
		
		// The crosshair is drawn first, and the existing trend lines are drawn over it.
		CrosshairDrawer.drawCrosshair(locale, canvas, toolsHolder, crosshairEventProcessor, chartEngine);
		
		// draw trend lines
		TrendLineDrawer.getInstance().drawExistingTrendLines(canvas, chartEngine);
	}
	
	@Override
	protected boolean processCrossEvent(MotionEvent event) {
		return crosshairEventProcessor.processCrossEvent(event, this, toolsHolder, chartEngine);
	}
	
	public void setTrendLineToolsHandler(TrendLineToolsHandler trendLineToolsHandler){
		this.trendLineToolsHandler = trendLineToolsHandler;
	}

	private void drawForTrendlineDrawTool(Canvas canvas) {
		
		if(chartEngine.doOnDraw(canvas)){
			if(progressBarHolder != null)
				progressBarHolder.setProgresBarVisibility(View.INVISIBLE);
		}

		// The trend line being drawn comes first, then the stored ones, all against the current
		// engine.
		TrendLineDrawer.getInstance().drawCurrentTrendLine(canvas, chartEngine, trendLineToolsHandler);
		TrendLineDrawer.getInstance().drawExistingTrendLines(canvas, chartEngine);
	}
	
	
	@Override
	protected boolean processTrendLineDrawEvent(MotionEvent event) {
		return TrendLineEventProcessor.getInstance().
				processTrendLineDrawEvent(event, this, toolsHolder, chartEngine, trendLineToolsHandler);
	}
	
	@Override
	public void afterDataReceived(DataSource dataSource) {
	}
	
	@Override
	protected void afterDraw() {
		// The move-to-the-end button is shown only while the engine reports the chart is not at
		// its end.
		if(chartEngine.isChartOnTheEnd())
			toolsHolder.setMoveToTheEndButtonVisibility(INVISIBLE);
		else
			toolsHolder.setMoveToTheEndButtonVisibility(VISIBLE);
	}

	@Override
	protected void stopChartEngine() {
		chartEngine = null;
	}
	
	/**
	 * Clears the bounds in both the engine and the view, so the next engine built by
	 * interactiveRedraw starts without a saved range.
	 */
	public void resetBounds(){
		chartEngine.resetBounds();
		bounds = null;
	}
	
	public void moveChartToTheEnd(){
		chartEngine.moveChartToTheEnd();
	}
	
	/**
	 * Ignored when no engine exists yet; otherwise the bar goes to the engine and invalidate
	 * schedules a redraw.
	 */
	public void addNewBar(Date date, String strOpen, String strHigh,
			String strLow, String strClose, String strVolume){
		if(chartEngine != null){
			chartEngine.addNewBar(date, strOpen, strHigh, strLow, strClose, strVolume);
			invalidate();
		}
	}
	
	public void addNewTick(Date date, String strClose, String strVolume){
		if(chartEngine != null){
			chartEngine.addNewTick(date, strClose, strVolume);
			invalidate();
		}
	}
	
	public Bitmap getChartBitmap(){
		return chartEngine.getChartBitmap();
	}

	public InteractiveChartEngine getChartEngine(){
		return chartEngine;
	}
	
	/**
	 * The else belongs to the inner if, so with no engine the bounds field keeps whatever value it
	 * already had. With an engine, bounds takes the engine's bounds or null. The new engine keeps
	 * the old engine's size, or the view size when there is none.
	 */
	public void interactiveRedraw(boolean useCache){
	
		if(chartEngine!= null)
			if(chartEngine.boundsExists()){
				bounds = chartEngine.getBounds();
			}
			else
				bounds = null;
		if(chartEngine != null)
			myWidth = chartEngine.getWidth();
		else
			myWidth = getWidth();
		
		if(chartEngine != null)
			myHeight = chartEngine.getHeight();
		else	
			myHeight = getHeight();
		
		chartEngine = new InteractiveChartEngine(this, context, dataProvider, CE_TEMPLATE, 
				commandLineComposer.getWorkingCommand(), myWidth, myHeight, useCache, bounds, symbolName);
		// The trend lines' pixel-space state is reset together with the engine swap.
		TrendLineDrawer.getInstance().resetTrendLinesPixelsSpace();
		
		if(progressBarHolder != null)
			progressBarHolder.setProgresBarVisibility(View.VISIBLE);
	}
	
	public void prepareBitmap(){ 
		chartEngine.prepareBitmap();
	}
	
	/**
	 * Makes the size landscape, then widens it to the larger display side while shrinking the
	 * height by the same amount. Example: view 800x400 on a 480x854 display: no swap, 854 > 800,
	 * so the height becomes 400 - 54 = 346 and the width becomes 854.
	 */
	private void setDimensions(int dispWidth, int dispHeight){
		int width, height;
				
		if (myHeight > myWidth ){
			height = myWidth;
			width = myHeight;
			
			myHeight = height;
			myWidth = width;
		}
		
		if( Math.max(dispWidth, dispHeight) > myWidth){
			width = Math.max(dispWidth, dispHeight);
			// shrink the height by the amount the width grows
			myHeight -= width - myWidth;
				
			myWidth = width;
		}
	}
}
