/*
 * Draws a non-interactive finance chart with a SimpleChartEngine. Its touch hooks act on nothing:
 * zoom, crosshair and trend line return true, and ratio change returns false. drawChart may fix
 * the view height from the aspect ratio once, builds the engine lazily, and hides the progress bar
 * when doOnDraw reports true. refreshChartEngine and cycleChartStyle replace the engine at the
 * current size: the first turns off cached data and the second turns it on.
 */
package com.sollaro.android.charting;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sollaro.android.charting.chartengine.SimpleChartEngine;
import com.sollaro.android.charting.chartengine.data.DataSource;

public class SimpleFinanceChartingView extends FinanceChartingView{
	
	protected SimpleChartEngine chartEngine;
	
	public SimpleFinanceChartingView( Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean processZoomMoveEvent(MotionEvent event) {
		return true;
	}
	
	@Override
	protected void drawChart(Canvas canvas) {	
		
		// Runs once, only while the stored size does not match the ratio. Example: width 600 and
		// ratio 2.0 give a height of 300, applied to both the view and its layout params, and
		// ratioSet stops it from running again.
		if	(this.ratio != 0 && ratioSet == false)
			if (((float)myWidth/(float)myHeight) != this.ratio){
				myWidth = this.getWidth();
				myHeight = (int)(myWidth / this.ratio);
				this.setHeight(myHeight);
				this.getLayoutParams().height = myHeight;
				ratioSet = true;
			}
	
		if(chartEngine == null) {
			
			// Once the ratio has set the size, the engine keeps that computed size instead of the
			// view's current one.
			if(!ratioSet){
				myWidth = this.getWidth();
				myHeight = this.getHeight();
			}

			chartEngine = new SimpleChartEngine(this, context, dataProvider, CE_TEMPLATE, 
					commandLineComposer.getWorkingCommand(), myWidth, myHeight, useCachedData);
			if(progressBarHolder != null)
				progressBarHolder.setProgresBarVisibility(View.VISIBLE);
		}

		if(chartEngine != null)
			if(chartEngine.doOnDraw(canvas)){
				this.setDrawingCacheEnabled(true);
				if(progressBarHolder != null)
					progressBarHolder.setProgresBarVisibility(View.INVISIBLE);
			}	
	}

	@Override
	protected boolean processChartRatioChangeEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected boolean processCrossEvent(MotionEvent event) {
		return true;
	}

	@Override
	protected boolean processTrendLineDrawEvent(MotionEvent event) {
		return true;
	}

	public void refreshChartEngine(){

		// Always rebuilds with cached data off, reusing the stored myWidth and myHeight rather
		// than measuring the view.
		chartEngine = new SimpleChartEngine(this, context, dataProvider, CE_TEMPLATE, 
				commandLineComposer.getWorkingCommand(), myWidth, myHeight, false);
		if(progressBarHolder != null)
			progressBarHolder.setProgresBarVisibility(View.VISIBLE);
	}

	@Override
	protected void afterDraw() {
	}

	@Override
	public void afterDataReceived(DataSource dataSource) {	
	}

	@Override
	protected void stopChartEngine() {
		chartEngine = null;
	}
	
	/**
	 * Does nothing without a style manager. Otherwise it moves to the next style, writes it into
	 * the command and rebuilds the engine with cached data before redrawing.
	 */
	public void cycleChartStyle(){
		
		if(chartStyleManager == null)
			return;
		
		final String strChartStyle = chartStyleManager.changeChartStyle();
		commandLineComposer.setChartStyle(strChartStyle);
		chartEngine = new SimpleChartEngine(this, context, dataProvider, CE_TEMPLATE, 
				commandLineComposer.getWorkingCommand(), myWidth, myHeight, true);
		this.invalidate();
	}
}
