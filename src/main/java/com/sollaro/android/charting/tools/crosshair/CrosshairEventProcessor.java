/*
 * Turns touch events into the crosshair state that CrosshairDrawer reads. A press shows the
 * optional value layout, marks the tool active and has the view prepare its bitmap. Each later
 * event stores the touch position and asks the view to redraw. A release toggles the date-range
 * tools when the tap lasted under 200 ms, then resets the position to (0,0), which the drawer
 * treats as nothing to draw. It also clears the shown values.
 */
package com.sollaro.android.charting.tools.crosshair;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sollaro.android.charting.InteractiveFinanceChartingView;
import com.sollaro.android.charting.chartengine.InteractiveChartEngine;
import com.sollaro.android.charting.interactivelandscapechart.IToolsHolder;

public class CrosshairEventProcessor
{
	public float crossX;
	public float crossY = 0;
	public boolean crossToolActive = false;
	
	public boolean processCrossEvent(MotionEvent event, InteractiveFinanceChartingView floatingView, IToolsHolder toolsHolder, InteractiveChartEngine currentEngine){
		// The press still falls through to the position update at the end of the method.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if (layout!=null){
				layout.setVisibility(View.VISIBLE);
			}
			crossToolActive = true;
			floatingView.prepareBitmap();
		}

		if(event.getAction() == MotionEvent.ACTION_UP){
			upTime = event.getEventTime();
			downTime = event.getDownTime();
			// The time is measured from the press to the release, so a quick tap toggles the tools
			// as well as ending the crosshair.
			if (upTime - downTime < 200)
			{
				//short tap, so switch the date range tools
				toolsHolder.switchDateRangeToolsVisibility();
			}
			crossX = 0;
			crossY = 0;
			crossToolActive = false;
			toolsHolder.emptyCrosshairValues();
			if (layout!=null){
				layout.setVisibility(View.INVISIBLE);
				try{
					firstRow.setText("");
					secondRow.setText("");
				}catch(Exception ex){
				}
			}
			floatingView.invalidate();
			return true;
		}
		
		crossX = event.getX();
		crossY = event.getY();
		floatingView.invalidate();
		return true;
	}
	
	private long upTime;
	private long downTime;

	public TextView firstRow;
	public TextView secondRow;
	/**
	 * Stays null unless setOHLCDataTextViews is called, and the drawer then fills the tools
	 * holder's rows instead.
	 */
	public View layout;
	
	public void setOHLCDataTextViews(View layout, TextView firstRow, TextView secondRow){
		this.layout = layout;
		this.firstRow = firstRow;
		this.secondRow = secondRow;
	}
	
}
