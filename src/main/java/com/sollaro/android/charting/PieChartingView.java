/*
 * Turns pie data, colours, legend and background settings into text in a CommandLineComposer, then
 * draws that command with a SimpleChartEngine. The engine is given a provider whose getData does
 * nothing, so all chart content arrives through the working command. initalizeMetrics records the
 * display size less a density-based bar allowance, and setWidthAndHeight records an explicit size.
 * onDraw still sizes each new engine from getWidth and getHeight.
 */
package com.sollaro.android.charting;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollaro.android.charting.chartengine.CommandLineComposer;
import com.sollaro.android.charting.chartengine.SimpleChartEngine;
import com.sollaro.android.charting.chartengine.enginetemplates.TemplateFactory;
import com.sollaro.android.charting.interfaces.IDataConsumer;
import com.sollaro.android.charting.interfaces.IDataProvider;

/**
 * Pie chart view that draws nothing until both data and colors are added. It builds its engine on
 * the first draw that has both, and again after the data, colours, legend or background change.
 */
public class PieChartingView extends ChartingView {

	/**
	 * Only PIE_CHART_TEMPLATE is used here, to fetch the template from TemplateFactory.
	 */
	public static final int CHART_TEMPLATE = 0;
	public static final int PIE_CHART_TEMPLATE = 1;  	
	
	protected SimpleChartEngine chartEngine;
	public String template = "";
	/**
	 * These defaults are overwritten by initalizeMetrics, setWidthAndHeight and each engine
	 * rebuild in onDraw.
	 */
	public int width = 400;
	public int height = 200;
	/**
	 * Set true by setWidthAndHeight and false by initalizeMetrics; nothing in this class reads it.
	 */
	public boolean realDimensionSet = false;
	public DisplayMetrics metrics = new DisplayMetrics();
	private CommandLineComposer commandLineComposer;  	// composes all command line info for the CE
	private boolean hasData = false;
	private boolean hasColors = false;
	public boolean simpleListener = false;

	private final Context context;
	
	public PieChartingView( Context context) {
		super(context);	
		this.context = context;
		this.doTheInitialization();	
	}
	
	public PieChartingView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		this.context = context;
		this.doTheInitialization();			
	}	
	
	private void doTheInitialization() {
		this.template = new TemplateFactory().getTemplate(PIE_CHART_TEMPLATE);
		this.commandLineComposer = new CommandLineComposer();
	}

	public void addPieChartData(String strPieData){
		// The data goes into the command as a ";pieData:...;" segment. Dropping the engine and
		// invalidating makes the next onDraw build a new engine that includes it.
		this.commandLineComposer.appendCustom(";pieData:" + strPieData + ";");
		this.hasData = true;
		this.chartEngine = null;
		this.invalidate();
	}

	public void addPieChartColors(String strPieColors){
		this.commandLineComposer.appendCustom(";pieColors:" + strPieColors + ";");
		this.hasColors = true;
		this.chartEngine = null;
		this.invalidate();
	}
	
	public void showLegend(boolean show){
		this.commandLineComposer.appendCustom(";legend_element.show:" + show + ";");
		// Unlike the data and colour setters, this does not invalidate, so the change shows only
		// on the next redraw.
		this.chartEngine = null;
	}
	
	public void initalizeMetrics(boolean notificationBar, boolean caption){
		WindowManager manager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
        display.getMetrics(this.metrics);
        this.width = display.getWidth();
        // Example: a high-density display 800 pixels tall gives height 800 - 48 = 752.
        this.height = display.getHeight() - this.getNotificationBarWidth();
        // The initial command gets the default text size of a plain TextView along with the bar
        // and caption flags.
        this.commandLineComposer.setInitialCommand(new TextView(this.context).getTextSize(), notificationBar, caption);					
        this.realDimensionSet = false;
	}
	
	public void setWidthAndHeight(int width, int height){
		this.setWidth(width);
		this.setHeight(height);
		this.width = width;
		this.height = height;
        this.realDimensionSet = true;
	}
	
	public void setSimpleTouchListener(){
		this.simpleListener = true;
	}

	/**
	 * Supplies no data, so the engine never receives data from a request and the pie relies on the
	 * command's pieData segment.
	 */
	class FakeDataProvider implements IDataProvider{
		@Override
		public void getData(String lastRequest, IDataConsumer consumer, boolean b) {
			// DO NOTHING
		}
	}
	
	public void setChartBackColor(String chartBackColor){
		this.commandLineComposer.addChartBackColor(chartBackColor);
		this.chartEngine = null;
	}
	
	/**
	 * High density maps to 48, low density to 24, and medium or any other density to 32.
	 */
	private int getNotificationBarWidth(){
		switch(this.metrics.densityDpi){
			case DisplayMetrics.DENSITY_HIGH:
				return 48;
			case DisplayMetrics.DENSITY_LOW:
				return 24;
			case DisplayMetrics.DENSITY_MEDIUM:
			default:
				return 32;
		}    		    		
	}
	
	public CommandLineComposer getCommandLineComposer(){
		return commandLineComposer;
	}
	
	@Override   
	protected void onDraw(Canvas canvas) {
		// Draws nothing, and builds no engine, until both addPieChartData and addPieChartColors
		// have been called.
		if(!this.hasColors || !this.hasData)
			return;
		if(this.chartEngine == null){					
			this.width = this.getWidth();
			this.height = this.getHeight();						
			this.chartEngine = new SimpleChartEngine(this, context, new FakeDataProvider(), this.template, 
					this.commandLineComposer.getWorkingCommand(), this.width, this.height, true);
		}		
		// A drawing failure is only printed to stderr; the drawing cache is still enabled
		// afterwards.
		try{
			this.chartEngine.drawPieChart(canvas);	
		}catch(Exception e){
			System.err.println("Exception in PieChartingView - onDraw " + e.toString());
		}
		this.setDrawingCacheEnabled(true);
	}
}
