/*
 * Shows a draggable color-picker dialog and applies the chosen color to the shared
 * TrendLineDrawer. The constructor calls build(), which creates and shows the dialog at once.
 * build() inflates the button grid and wires each button to a color resource name, looking both up
 * by name at runtime. A tap stores the color on the TrendLineDrawer singleton, closes the dialog
 * and asks the chart view to redraw. Dragging the title bar moves the dialog window.
 */
package com.sollaro.android.charting.tools.trendline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollaro.android.charting.InteractiveFinanceChartingView;
import com.sollaro.android.charting.chartengine.util.ChartingUtil;
import com.sollaro.android.charting.interactivelandscapechart.InteractiveChartingLayout;

public class ColorPickerDialog 
{
	/**
	 * Scratch holder for each identifier lookup; several methods overwrite it in turn, so it only
	 * means something right after it is assigned.
	 */
	private int resourceID;
	private final TrendLineDrawer trendLineDrawer = TrendLineDrawer.getInstance();
	private Context context;
	private AlertDialog alertDialog;
	private InteractiveFinanceChartingView chartingView;
	
	/**
	 * Where the finger touched inside the title view on ACTION_DOWN, kept so later moves can
	 * subtract it.
	 */
	float xPositionCorrection = 0, yPositionCorrection = 0;
	
	public ColorPickerDialog(InteractiveFinanceChartingView chartingView)
	{
		// Read from a static field, so that field must already hold a context before any dialog is
		// constructed.
		this.context = InteractiveChartingLayout.chartingLayoutContext;
		this.chartingView = chartingView;
		createCustomTitleView();
		// Building also shows the dialog, so creating an instance is enough to display it.
		build();
	}
	
	private TextView createCustomTitleView()
	{
		TextView textView = new TextView(context);
		textView.setText(":::");
		textView.setTextSize(20);
		textView.setClickable(true);
		
		//Touch listener for moving dialog.
		textView.setOnTouchListener(new View.OnTouchListener()
		{
			
			public boolean onTouch(View view, MotionEvent event)
			{	
				//Save relative coordinates from view.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					xPositionCorrection = event.getX();
					yPositionCorrection = event.getY();
				}
				
				//Calculate new absolute values and set them as values of dialog.
				if(event.getAction() == MotionEvent.ACTION_MOVE)
				{	
					// With TOP|LEFT gravity, x and y are offsets from the top-left of the screen;
					// for example, a grab at x=30 inside the title and a raw x of 230 gives
					// params.x=200, so the grab point stays under the finger.
					WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
					
					params.x = (int)(event.getRawX() - xPositionCorrection);
					params.y = (int)(event.getRawY() - yPositionCorrection);	
					
					alertDialog.getWindow().setAttributes(params);
					
					alertDialog.show();
				}
				
				// Returning true consumes the down event, which is needed for this listener to
				// keep receiving the move events that follow.
				return true;
			}
		});
		
		return textView;
	}
	
	private void build()
	{
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context); 
		alertBuilder.setView(getColorPickerView());
		alertBuilder.setCustomTitle(createCustomTitleView());
		
		// The listener is empty because an AlertDialog closes itself after a button press, so
		// cancelling just closes it and leaves the line color as it was.
		alertBuilder.setNegativeButton(ChartingUtil.getStringResourceByName("cancel"), new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
			}
		});
		
		alertDialog = alertBuilder.create();
		
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		
		// TOP|LEFT makes the x and y below, and the drag code's x and y, count from the top-left
		// corner rather than from the center.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = 100;
		params.y = 100;
		alertDialog.getWindow().setAttributes(params);
		
		alertDialog.show();
	}
	
	public View getColorPickerView()
	{
		//Inflater to read layout for color picker.
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getIdentifier returns 0 when no layout has this name, so the name must match a layout
		// resource in the app's package.
		resourceID = context.getResources().getIdentifier("tt_color_picker", "layout", context.getPackageName());
		LinearLayout clockView = (LinearLayout) li.inflate(resourceID, null);
		
		findButtonsAndCreateColorListeners(clockView);
		return clockView;
	}
	
	private void findButtonsAndCreateColorListeners(LinearLayout clockView)
	{	
		// Each call pairs a button id name with a color resource name; all twenty-one button names
		// must exist in the inflated layout.
		doForOneButton("tt_button_color_picker_black", "tt_color_picker_black", clockView);
		doForOneButton("tt_button_color_picker_dark_red", "tt_color_picker_dark_red", clockView);
		doForOneButton("tt_button_color_picker_dark_green", "tt_color_picker_dark_green", clockView);
		doForOneButton("tt_button_color_picker_dark_blue", "tt_color_picker_dark_blue", clockView);
		doForOneButton("tt_button_color_picker_dark_violet", "tt_color_picker_dark_violet", clockView);
		doForOneButton("tt_button_color_picker_dark_rose", "tt_color_picker_dark_rose", clockView);
		doForOneButton("tt_button_color_picker_dark_yellow", "tt_color_picker_dark_yellow", clockView);
		doForOneButton("tt_button_color_picker_darl_gray", "tt_color_picker_dark_gray", clockView);
		
		doForOneButton("tt_button_color_picker_red", "tt_color_picker_red", clockView);
		doForOneButton("tt_button_color_picker_green", "tt_color_picker_green", clockView);
		doForOneButton("tt_button_color_picker_blue", "tt_color_picker_blue", clockView);
		doForOneButton("tt_button_color_picker_violet", "tt_color_picker_violet", clockView);
		doForOneButton("tt_button_color_picker_rose", "tt_color_picker_rose", clockView);
		doForOneButton("tt_button_color_picker_yellow", "tt_color_picker_yellow", clockView);
		doForOneButton("tt_button_color_picker_gray", "tt_color_picker_gray", clockView);
		doForOneButton("tt_button_color_picker_orange", "tt_color_picker_orange", clockView);
	
		doForOneButton("tt_button_color_picker_light_green", "tt_color_picker_light_green", clockView);
		doForOneButton("tt_button_color_picker_light_blue", "tt_color_picker_light_blue", clockView);
		doForOneButton("tt_button_color_picker_light_violet", "tt_color_picker_light_violet", clockView);
		doForOneButton("tt_button_color_picker_light_rose", "tt_color_picker_light_rose", clockView);
		doForOneButton("tt_button_color_picker_white", "tt_color_picker_white", clockView);
	}
	
	private void doForOneButton(String buttonID, final String colorID, LinearLayout clockView)
	{
		resourceID = context.getResources().getIdentifier(buttonID, "id", context.getPackageName());
		// findViewById yields null for an id it cannot find, and the setOnClickListener call below
		// would then throw, so every button name passed in must be present.
		Button button = (Button)clockView.findViewById(resourceID);
		
		// colorID is final so the listener can capture it, and the color itself is only resolved
		// when the button is tapped.
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setLineColor(colorID);
			}
		});
	}
	
	private void setLineColor(String colorID)
	{
		// The color is stored before the dialog is dismissed and the view invalidated, so the
		// redraw that follows already uses the new color.
		resourceID = context.getResources().getIdentifier(colorID, "color", context.getPackageName());
		trendLineDrawer.setSelectedLineColor(context.getResources().getColor(resourceID));
		alertDialog.dismiss();
		chartingView.invalidate();
	}
}
