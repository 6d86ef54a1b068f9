/*
 * Draws a chart for the finance view by rendering the whole chart into an offscreen bitmap, with
 * context, template, command, size and cache state held in fields inherited from ChartEngine. The
 * constructor reads the license flag, sizes the bitmap and starts the engine, which fetches data
 * and calls back dataAreFetched. That callback renders the bitmap, invalidates the view and passes
 * the data source on to the finance view. doOnDraw paints the bitmap only after rendering has
 * finished. drawPieChart additionally draws straight onto a caller's canvas, and new bars or ticks
 * update the engine without re-rendering.
 */
package com.sollaro.android.charting.chartengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Toast;

import com.sollaro.android.charting.ChartingView;
import com.sollaro.android.charting.FinanceChartingView;
import com.sollaro.android.charting.chartengine.data.DataSource;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.AndroidCanvasAdapter;
import com.sollaro.android.charting.interfaces.IDataProvider;

import java.util.Date;

/**
 * class implementing an interface to draw a chart in the FinanceChartingView
 *
 */
public class SimpleChartEngine extends ChartEngine implements IDataRequester{
	
	/**
	 * the current chart engine
	 */
	private Engine engine;
	
	/**
	 * a value indication if the licence is valid
	 */
	private boolean validLicence = false;
	
	/**
	 * a value which indicates if the data are fetched
	 */
	private boolean dataArefetched = false;
	
	/**
	 * a value which indicates if the bitmap of the chart is created
	 */
	private boolean bitmapCreated = false;	
	
	/**
	 * a reference to the chartingview
	 */
	private final ChartingView chartingView;	
	
	/**
	 * the actual bitmap
	 */
	private final Bitmap bitmap;
	
	/**
	 * the canvas which draws into the bitmap
	 */
	private final Canvas bitmapCanvas;
	
	/**
	 * a class which functions as an adapter class for drawing on the Android canvas
	 */
	private final AndroidCanvasAdapter androidCanvasAdapter;
	
	/**
	 * The size fallback affects only the bitmap, and runEngine comes last so a data callback finds
	 * the bitmap, canvas and adapter ready.
	 */
	public SimpleChartEngine(ChartingView chartingView, Context context, IDataProvider dataProvider, String template, String command, int width, int height, boolean cacheIsOK){
		this.chartingView = chartingView;
		this.context = context;
		this.dataProvider = dataProvider;
		this.template = template;
		this.command = command;
		this.width = width;
		this.height = height;
		this._cacheIsOK = cacheIsOK;
		this.validLicence = LicenseManager.isLicenseValid();
		final int w = width <= 0 ? 400 : width;
		final int h = height <= 0 ? 200 : height;
		this.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		this.bitmapCanvas = new Canvas(this.bitmap);
		this.androidCanvasAdapter = new AndroidCanvasAdapter(bitmapCanvas, context);					
		this.runEngine();							
	}												

	@Override
	public boolean isCacheOK(){
		return this._cacheIsOK;		
	}
	
	/**
	 * sets all parameters and creates a new engine
	 */
	private void runEngine(){		
		try{
			if(validLicence){
				this.replaceChartSizeValuesInCommand();										
				this.engine = new Engine();				
				this.engine.createRootNode(template, command);				
				this.engine.attachElementsAndFetchData(this.dataProvider, this);
			}
			else{
				Toast.makeText(context, "Invalid charting license", Toast.LENGTH_SHORT).show(); 
			}
		}
		catch(Exception e){}
	}
	
	/**
	 * implements the interface of IDataRequester
	 */
	@Override
	public void dataAreFetched(DataSource dataSource){
		// invalidate, unlike postInvalidate, must run on the UI thread, so this assumes the engine
		// delivers data there.
		this.dataArefetched = true;						
		this.createChartBitmap();
		
		//trigger the onDraw in the FinanceChartingView
		this.chartingView.invalidate();				
		// The cast fails for any other ChartingView, and that exception, like one thrown by
		// afterDataReceived, is swallowed.
		try{						
			((FinanceChartingView)this.chartingView).afterDataReceived(dataSource);
		}
		catch(Exception e){			
		}
	}
	
	/**
	 * creates a bitmap of the actual chart.
	 */
	private void createChartBitmap(){
		if(!this.dataArefetched) return;
		
		this.bitmapCreated = false;
		// drawPieChart leaves the adapter pointing at the caller's canvas, so it is pointed back
		// at the bitmap's canvas here before each render.
		this.androidCanvasAdapter.setCanvas(this.bitmapCanvas);
		this.engine.draw(this.androidCanvasAdapter);										
		this.bitmapCreated = true;
		
		this.chartingView.setDrawingCacheEnabled(false);
	}

	/**
	 * implements the on draw method of the FinanceChartingView
	 */
	public boolean doOnDraw(Canvas canvas){				
		// False before data arrive or when the last rendering did not finish, and nothing is drawn
		// in that case.
		boolean draw = this.dataArefetched && this.bitmapCreated;
		if(draw){			
			canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, null);
			this.chartingView.setDrawingCacheEnabled(true);
		}										
		return draw;
	}	
	
	/**
	 * Re-renders the bitmap, then draws the pie chart directly onto the given canvas; any failure,
	 * including a null engine, is swallowed.
	 */
	public void drawPieChart(Canvas canvas){
		try{
			this.createChartBitmap();
			this.androidCanvasAdapter.setCanvas(canvas);
			this.engine.drawPieChart(this.androidCanvasAdapter);						
		}
		catch(Exception e){
		}
	}
	
	/**
	 * appends the chart's width and height to the charting command
	 */
	private void replaceChartSizeValuesInCommand(){
		// For a 400x200 chart the command gains ";width:400;height:200", appended once because
		// runEngine runs only from the constructor.
		this.command = this.command + ";" + "width" + ":" + String.valueOf(this.width);
		this.command = this.command + ";" + "height" + ":" + String.valueOf(this.height);
	}
	
	/**
	 * The engine is updated but the bitmap is not re-rendered here, so the new bar appears only
	 * after a later createChartBitmap.
	 */
	public void addNewBar(Date date, String open, String high, String low, String close, String volume){
		if(this.engine != null)
			this.engine.addNewBar(date, open, high, low, close, volume);	
	}
		
	public void addNewTick(Date date, String price, String volume){
		if(this.engine != null)
			this.engine.addNewTick(date, price, volume);
	}
	
}
