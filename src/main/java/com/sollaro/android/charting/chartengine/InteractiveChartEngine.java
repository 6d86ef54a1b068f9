/*
 * Renders a chart once into an offscreen bitmap and lets the charting view paint that bitmap. The
 * constructor reads the license flag, sizes the bitmap and starts the engine. The engine fetches
 * data through the provider and calls back dataAreFetched, which renders the bitmap and asks the
 * view to redraw. doOnDraw copies the bitmap only after both the fetched and created flags are
 * set. Zooming, panning and new bars or ticks change the engine's start and end indices and
 * re-render with the current window. Most accessors use engine directly, so they need a valid
 * license and a successful runEngine, because engine is otherwise null.
 */
package com.sollaro.android.charting.chartengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.widget.Toast;

import com.sollaro.android.charting.ChartingView;
import com.sollaro.android.charting.chartengine.awtsurrogate.Rectangle;
import com.sollaro.android.charting.chartengine.data.DataSource;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.AndroidCanvasAdapter;
import com.sollaro.android.charting.chartengine.graphics.GraphElement;
import com.sollaro.android.charting.chartengine.graphics.axes.HorizontalAxisElement;
import com.sollaro.android.charting.chartengine.graphics.axes.VerticalAxisElement;
import com.sollaro.android.charting.chartengine.graphics.converters.BarPointConverterWrapper;
import com.sollaro.android.charting.interfaces.IDataProvider;
import com.sollaro.android.charting.tools.trendline.TrendLineDrawer;

import java.util.Date;
import java.util.Vector;

public class InteractiveChartEngine implements IDataRequester {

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
	 * a reference to the activity holding the charting view
	 */
	private final Context context;	
	
	/**
	 * the data provider implementation
	 */
	private final IDataProvider dataProvider;
	
	/**
	 * the template string
	 */
	private final String template;
	
	/**
	 * the command
	 */
	private String command;
	
	/**
	 * the width of the chart
	 */
	private final int width;

	/**
	 * the height of the chart
	 */
	private final int height;
	
	/**
	 * indicates if the cach is still ok
	 */
	private final boolean _cacheIsOK;
	
	/**
	 * the name of the chart
	 */
	public String chartName;

	/**
	 * a vector which contains the bounds of the visible content of the chart
	 */
	private int[] bounds;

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
	 * Only the bitmap falls back to 400x200 when a size is zero or negative; the fields keep the
	 * given values, so width 0 gives a 400-pixel bitmap but still appends "width:0" to the
	 * command. runEngine is called last so that a data callback, even one arriving before the
	 * constructor returns, finds the bitmap, canvas and adapter already set.
	 */
	public InteractiveChartEngine(ChartingView chartingView, Context context,
			IDataProvider dataProvider, String template, String command,
			int width, int height, boolean cacheIsOK, int[] _bounds, String chartName){
		this.chartingView = chartingView;
		this.context = context;
		this.dataProvider = dataProvider;
		this.template = template;
		this.command = command;
		this.width = width;
		this.height = height;
		this.chartName = chartName;
		this.bounds = _bounds;
		this._cacheIsOK = cacheIsOK;
		this.validLicence = LicenseManager.isLicenseValid();
		final int w = width <= 0 ? 400 : width;
		final int h = height <= 0 ? 200 : height;
		this.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		this.bitmapCanvas = new Canvas(this.bitmap);
		this.androidCanvasAdapter = new AndroidCanvasAdapter(bitmapCanvas, context);					
		this.runEngine();							
	}
	
	/**
	 * Uses no cache and no initial bounds, so the first drawing uses whatever window the engine
	 * chooses.
	 */
	public InteractiveChartEngine(ChartingView chartingView, Context context,
			IDataProvider dataProvider, String template, String command,
			int width, int height, String chartName){
		this(chartingView, context, dataProvider, template, command, width, height, false, null, chartName);
	}

	/**
	 * sets all parameters and creates a new engine
	 */
	private void runEngine(){		
		try{
			if(validLicence){
				// For a 800x480 chart the command gains the suffix ";width:800;height:480"; it
				// runs once per instance because runEngine is only called from the constructor.
				this.command = this.command + ";" + "width" + ":" + String.valueOf(this.width);
				this.command = this.command + ";" + "height" + ":" + String.valueOf(this.height);
										
				this.engine = new Engine();				
				this.engine.createRootNode(template, command);
				this.engine.attachElementsAndFetchData(this.dataProvider, this);
			}
			else{
				Toast.makeText(context, "Invalid charting license", Toast.LENGTH_SHORT).show(); 
			}
		}
		catch(Exception e){
			// Any failure is only logged, and engine may then exist without ever delivering data,
			// so the flags stay false and doOnDraw keeps returning false.
			Log.e("InteractiveChartEngine", "Chart engine creation failed", e);
		}
	}
	
	/**
	 * postInvalidate is used because it may be called from a thread other than the UI thread,
	 * unlike invalidate.
	 */
	@Override
	public void dataAreFetched(DataSource dataSource){
		this.dataArefetched = true;						
		this.createChartBitmap(this.bounds);
		
		//trigger the onDraw in the charting view
		this.chartingView.postInvalidate();
	}
	
	/**
	 * creates a bitmap of the actual chart.
	 */
	private void createChartBitmap(int[] bounds){
		// Rendering before data arrive would draw an empty engine, so every caller is a no-op
		// until the first callback.
		if(!this.dataArefetched) return;
		
		// The flag stays false while engine.draw runs, and it also stays false if draw throws, so
		// doOnDraw does not paint an unfinished bitmap.
		this.bitmapCreated = false;
		// The canvas is set again on each render because the adapter is shared and may point
		// elsewhere.
		this.androidCanvasAdapter.setCanvas(this.bitmapCanvas);
		this.engine.draw(this.androidCanvasAdapter, bounds);
		// After this, prepareBitmap draws with null bounds unless setBounds is called, while
		// navigation methods pass the engine's own window from getBounds.
		this.bounds = null; //the stored bounds are needed just for the first drawing
		this.bitmapCreated = true;
		
		// The drawing cache is off while a new bitmap is pending and is switched back on in
		// doOnDraw once that bitmap has been painted.
		this.chartingView.setDrawingCacheEnabled(false);
	}

	/**
	 * Returns false before data arrive or when the last rendering did not finish, and draws
	 * nothing in that case.
	 */
	public boolean doOnDraw(Canvas canvas){
		boolean draw = this.dataArefetched && this.bitmapCreated;
		if(draw){			
			canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, null);
			this.chartingView.setDrawingCacheEnabled(true);
		}										
		return draw;
	}
	
	public int getWidth(){
		return this.width;
	}

	public int getHeight(){
		return this.height;
	}
	
	public Vector<GraphElement> getCharts(){
		return this.engine.chartsVector;
	}
	
	public Vector<VerticalAxisElement> getVerticalAxes(){
		return this.engine.verticalAxesVector;
	}
	
	public Vector<HorizontalAxisElement> getHorizontalAxes(){
		return this.engine.horizontalAxesVector;
	}
	
	/**
	 * Re-renders with the engine's current window but does not invalidate the view, so the caller
	 * must request the redraw.
	 */
	public void addNewBar(Date date, String open, String high, String low, String close, String volume){
		if(this.engine != null){
			this.engine.addNewBar(date, open, high, low, close, volume);	
			this.createChartBitmap(this.getBounds());
		}
	}
		
	public void addNewTick(Date date, String price, String volume){
		if(this.engine != null){
			this.engine.addNewTick(date, price, volume);
			this.createChartBitmap(this.getBounds());
		}
	}
	
	public VisibleDataSet getMainVisibleDataSet(){
		return this.engine.getMainVisibleDataSet();
	}
		
	public boolean hasAddtionalCharts(){
		return this.engine.hasAdditionalCharts();
	}
	
	public Rectangle getVolumeChartRectangle(){
		return this.engine.getVolumeChartRectangle();
	}
	
	public Vector<Rectangle> getAllChartsRectanglesVector(){
		return this.engine.getAllChartsRectanglesVector();
	}
	
	public void resetBounds(){
		this.engine.resetBounds();
	}
	
	public boolean boundsExists(){
		return this.engine != null ? this.engine.boundsExists : false;
	}
	
	/**
	 * Widens the window by one bar, for example indices 100..150 become 100..151, only when
	 * explicit bounds exist; it does not re-render.
	 */
	public void increaseRightBound(){
		if(this.engine != null && this.engine.boundsExists)
			this.engine.endIndex++;
	}
	
	/**
	 * Reports true when there is no engine, so callers treat an unstarted chart as already at the
	 * end.
	 */
	public boolean isChartOnTheEnd(){
		return this.engine != null ? this.engine.isChartOnTheEnd() : true;
	}
	
	/**
	 * Returns {startIndex, endIndex} or null when the engine has no explicit bounds; null is
	 * passed on to engine.draw unchanged.
	 */
	public int[] getBounds(){
		return this.engine.boundsExists ? new int[]{ this.engine.startIndex, this.engine.endIndex } : null;
	}
	
	@Override
	public boolean isCacheOK() {
		return this._cacheIsOK;		
	}
	
	public Bitmap getChartBitmap(){
		return this.bitmap;
	}
	
	/**
	 * Uses the stored bounds: the constructor's or setBounds' value before the first drawing, and
	 * null afterwards unless setBounds was called again.
	 */
	public void prepareBitmap(){
		this.createChartBitmap(this.bounds);
	}
	
	public BarPointConverterWrapper getBarPointConverter(){
		return this.engine.getCurrentBarPointConverter();
	}
	
	public Rectangle getMainChartRectangle(){
		return this.engine.getMainChartRectangle();
	}
	
	public void setBounds(int[] bounds){
		this.bounds = bounds;
	}

	/**
	 * Trend line pixel positions are reset before the window moves, and the bitmap is re-rendered
	 * with the new window.
	 */
	public void moveChartToTheEnd() {
		TrendLineDrawer.getInstance().resetTrendLinesPixelsSpace();
		this.engine.moveChartToTheEnd();
		this.createChartBitmap(this.getBounds());
	}

	/**
	 * Like the panning methods below, re-renders only when the engine reports that the window
	 * changed, and passes that result back to the caller.
	 */
	public boolean zoom(){
		boolean canZoom = this.engine.zoom();
		if(canZoom)
			this.createChartBitmap(this.getBounds());
		return canZoom;
	}

	public boolean unzoom(){
		boolean canUnzoom = this.engine.unzoom();
		if(canUnzoom)
			this.createChartBitmap(this.getBounds());
		return canUnzoom;
	}

	public boolean unzoomToAll(){
		boolean canUnzoomToAll = this.engine.unzoomToAll();
		if(canUnzoomToAll)
			this.createChartBitmap(this.getBounds());
		return canUnzoomToAll;
	}

	public boolean goLeft(){
		boolean canGoLeft = this.engine.goLeft();
		if(canGoLeft)
			this.createChartBitmap(this.getBounds());
		return canGoLeft;
	}

	public boolean goRight(){
		boolean canGoRight = this.engine.goRight();
		if(canGoRight)
			this.createChartBitmap(this.getBounds());
		return canGoRight;
	}
	
}
