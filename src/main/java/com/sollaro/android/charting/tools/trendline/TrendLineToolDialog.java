/*
 * Builds and shows a floating, non-modal dialog that holds the trend-line tool buttons. The
 * layout, the style and the view ids are found by name at runtime through Resources.getIdentifier.
 * Each button is handed to the TrendLineToolsHandler together with that handler's click listener,
 * so the handler owns what the buttons do. The dialog sits at the top left, lets touches outside
 * it reach the chart, and can be dragged by a sensor view. The constructor does all of this,
 * including showing the dialog, and also stores the Dialog on the charting layout.
 */
package com.sollaro.android.charting.tools.trendline;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollaro.android.charting.InteractiveFinanceChartingView;
import com.sollaro.android.charting.interactivelandscapechart.InteractiveChartingLayout;
import com.sollaro.android.charting.interactivelandscapechart.TrendLineToolsHandler;

public class TrendLineToolDialog {
	
	private Dialog mainDialog;
	private LinearLayout trendLineToolLayout;
	/**
	 * Finger offset inside the sensor view at ACTION_DOWN; it is subtracted during moves so the
	 * window keeps its position relative to the finger instead of jumping its corner under it.
	 */
	float xPositionCorrection = 0;
	float yPositionCorrection = 0;

	TextView trendLineToolClose;
	TextView trendLineToolSelect;
	TextView trendLineToolRegular;
	TextView trendLineToolHorizontal;
	TextView trendLineToolParallel;
	TextView trendLineToolDeleteAll;
	
	private InteractiveChartingLayout chartingLayout;
	private TrendLineToolsHandler trendLineToolsHandler;
	
	private String packageName;
	private int resourceID;
	/**
	 * Read from a static field on InteractiveChartingLayout when the instance is initialised,
	 * before the constructor body runs, so that field must already be set.
	 */
	private Context context = InteractiveChartingLayout.chartingLayoutContext;
	private TextView movingSensor;
	
	public TrendLineToolDialog(InteractiveFinanceChartingView chartingView, InteractiveChartingLayout chartingLayout){
		
		this.chartingLayout = chartingLayout;
		// Must be assigned before build(), because findButtonsAndCreateListeners writes views into
		// this handler and reads its listeners.
		this.trendLineToolsHandler = chartingLayout.getTrendLineToolsHandler();
		
		// Used as the package for every getIdentifier lookup below.
		packageName = context.getPackageName();
		build();
	}
	
	private void build(){
		// The view is inflated first because the Dialog needs it for setContentView.
		buildTrendLineToolView();
		
		// getIdentifier returns 0 when no resource of that name exists.
		resourceID = context.getResources().getIdentifier("tt_custom_dialog", "style", packageName);
		mainDialog = new Dialog(context, resourceID);
		
		// Window features must be requested before content is set, hence this comes before
		// setContentView.
		mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mainDialog.setContentView(trendLineToolLayout);
		
		WindowManager.LayoutParams params = mainDialog.getWindow().getAttributes();
		params = mainDialog.getWindow().getAttributes();
		// With top-left gravity, x and y are offsets from the top-left corner of the screen: here
		// 0 across and 100 down.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		
		params.x = 0;
		params.y = 100;
		
		mainDialog.getWindow().setAttributes(params);
		
		mainDialog.show();
		
		// FLAG_NOT_TOUCH_MODAL passes touches outside the dialog to the windows behind it, so the
		// chart stays usable while the tools are open; dimming is cleared so the chart stays fully
		// visible.
		mainDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		
		mainDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		mainDialog.getWindow().setAttributes(params);
		
		mainDialog.show();

		// The layout keeps the Dialog itself, not this wrapper.
		this.chartingLayout.trendLineToolDialog = mainDialog;
	}
	
	public void buildTrendLineToolView() {
	
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		resourceID = context.getResources().getIdentifier("tt_trend_line_tool", "layout", context.getPackageName());
		// The layout's root must be a LinearLayout, or this cast throws.
		trendLineToolLayout = (LinearLayout) inflater.inflate(resourceID, null);

		findButtonsAndCreateListeners();
	}
	
	/**
	 * Each view is looked up in the inflated layout; if an id is missing, findViewById returns
	 * null and the following setOnClickListener throws.
	 */
	private void findButtonsAndCreateListeners(){
		
		resourceID = context.getResources().getIdentifier("tt_closing_trend_tool_dialog","id", packageName);
		trendLineToolClose = (TextView) trendLineToolLayout.findViewById(resourceID);
		this.trendLineToolsHandler.trendLineToolClose = trendLineToolClose;
		this.trendLineToolClose.setOnClickListener(this.trendLineToolsHandler.trendLineToolCloseListener);
		
		resourceID = context.getResources().getIdentifier("tt_trend_line_tool_select","id", packageName);
		trendLineToolSelect = (TextView) trendLineToolLayout.findViewById(resourceID);
		this.trendLineToolsHandler.trendLineToolSelect = trendLineToolSelect;
		this.trendLineToolSelect.setOnClickListener(this.trendLineToolsHandler.trendLineToolSelectListener);
		
		resourceID = context.getResources().getIdentifier("tt_trend_line_tool_regular","id", packageName);
		trendLineToolRegular = (TextView) trendLineToolLayout.findViewById(resourceID);
		this.trendLineToolsHandler.trendLineToolRegular = trendLineToolRegular;
		this.trendLineToolRegular.setOnClickListener(this.trendLineToolsHandler.trendLineToolRegularListener);
		
		resourceID = context.getResources().getIdentifier("tt_trend_line_tool_horizontal","id", packageName);
		trendLineToolHorizontal = (TextView) trendLineToolLayout.findViewById(resourceID);
		this.trendLineToolsHandler.trendLineToolHorizontal = trendLineToolHorizontal;
		this.trendLineToolHorizontal.setOnClickListener(this.trendLineToolsHandler.trendLineToolHorizontalListener);
		
		resourceID = context.getResources().getIdentifier("tt_trend_line_tool_parallel","id", packageName);
		trendLineToolParallel = (TextView) trendLineToolLayout.findViewById(resourceID);
		this.trendLineToolsHandler.trendLineToolParallel = trendLineToolParallel;
		this.trendLineToolParallel.setOnClickListener(this.trendLineToolsHandler.trendLineToolParallelListener);
		
		resourceID = context.getResources().getIdentifier("tt_trend_line_delete_all_line","id", packageName);
		trendLineToolDeleteAll = (TextView) trendLineToolLayout.findViewById(resourceID);
		this.trendLineToolsHandler.trendLineToolDeleteAll = trendLineToolDeleteAll;
		this.trendLineToolDeleteAll.setOnClickListener(this.trendLineToolsHandler.trendLineToolDeleteAllListener);

		resourceID = context.getResources().getIdentifier("tt_moving_sensor","id", packageName);
		movingSensor = (TextView) trendLineToolLayout.findViewById(resourceID);

		// dragging the sensor moves the dialog window with the finger
		movingSensor.setOnTouchListener(new TextView.OnTouchListener() {
	        // Example: the finger goes down at (20, 10) inside the sensor, then moves to raw
	        // screen point (300, 400); the window moves to x = 280, y = 390.
	        public boolean onTouch(View view, MotionEvent event) {
	            
	        	if(event.getAction() ==  MotionEvent.ACTION_DOWN){
					xPositionCorrection = event.getX();
					yPositionCorrection = event.getY();
				}
	        	
	        	if (event.getAction() == MotionEvent.ACTION_MOVE){
	        		WindowManager.LayoutParams params = mainDialog.getWindow().getAttributes();
	        		params.x = (int) (event.getRawX() - xPositionCorrection);
        			params.y = (int) (event.getRawY() - yPositionCorrection);
	        		
        			mainDialog.getWindow().setAttributes(params);
	    			mainDialog.show();
	    			
	        	}
	            // Consuming ACTION_DOWN makes the sensor receive the rest of the gesture,
	            // including the moves.
	            return true;
	        }
	    });		

			
		trendLineToolRegular.setOnClickListener(this.trendLineToolsHandler.trendLineToolRegularListener);
	}
	
	/**
	 * Closes the window and also hides the handler's selected-line dialog.
	 */
	public void dismiss(){
		mainDialog.dismiss();
		this.trendLineToolsHandler.setSelectedTrendLineToolDialogVisibility(View.INVISIBLE);
	}
	
}
