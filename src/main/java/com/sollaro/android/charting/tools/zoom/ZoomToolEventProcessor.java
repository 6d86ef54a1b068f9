/*
 * Turns touch gestures on the chart into scroll and zoom commands for InteractiveChartEngine.
 * One-finger horizontal drags step the chart left or right, two-finger pinches zoom in or out, a
 * second tap within 300 ms unzooms to all, and a plain tap toggles the date-range tools. Flags set
 * during down and move events (wasMove, wasTwoPoints, doTotalUnzoom) decide what the up does. A
 * shared counter lets only every second qualifying move act. Each action first resets the
 * trend-line pixel space, then does nothing when the view's touch tool equals
 * ChartingView.TOUCH_TOOL, and redraws only when the engine reports it drew.
 */
package com.sollaro.android.charting.tools.zoom;

import android.view.MotionEvent;

import com.sollaro.android.charting.ChartingView;
import com.sollaro.android.charting.InteractiveFinanceChartingView;
import com.sollaro.android.charting.chartengine.InteractiveChartEngine;
import com.sollaro.android.charting.interactivelandscapechart.IToolsHolder;
import com.sollaro.android.charting.tools.trendline.TrendLineDrawer;

public class ZoomToolEventProcessor {

	private float lastTouchX;

	/**
	 * Time of the first tap of a possible double tap; 0 means none is pending.
	 */
	private long firstTouchTime = 0;
	private long downTime;
	private long upTime;

	private boolean doTotalUnzoom = false;
	private boolean wasTwoPoints = false;
	private boolean doneOnce = false;

	/**
	 * Counts qualifying drag and pinch steps within one gesture and is reset on up; only even
	 * counts act. So counts 1 to 4 act at 2 and 4.
	 */
	private int counter = 0;

	private boolean wasMove = false;

	private InteractiveFinanceChartingView chartingView;
	private IToolsHolder toolsHolder;
	private InteractiveChartEngine chartEngine;


	/**
	 * Minimum horizontal pixel change between consecutive move events before a drag counts.
	 */
	private int MOVE_SENSITIVITY = 15;

	/**
	 * Up is checked before the pointer count. Any other event with more than one pointer, whatever
	 * its action, goes to twoPointersMove.
	 */
	public boolean processZoomMoveEvent(MotionEvent event, InteractiveFinanceChartingView chartingView, IToolsHolder toolsHolder, InteractiveChartEngine chartEngine) {

		this.chartingView = chartingView;
		this.toolsHolder = toolsHolder;
		this.chartEngine = chartEngine;

		if (event.getAction() == MotionEvent.ACTION_UP) {
			pointerUp(event);
			return true;
		}
		else if (event.getPointerCount() == 1) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				onePointerMove(event);
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				pointerDown(event);
			}
		}
		else {
			twoPointersMove(event);
		}
		return true;
	}

	private void resetFlags(){
		wasTwoPoints = false;
		wasMove = false;
	}

	private void pointerUp(MotionEvent event){
		doneOnce = false;
		counter = 0;

		// After a pinch, the up only resets doneOnce and counter; wasTwoPoints stays true until
		// the next down clears it.
		if(!wasTwoPoints) {
			if (doTotalUnzoom) {

				this.toolsHolder.setDateRangeToolsInvisible();

				unzoomToAll();
				resetFlags();

				doTotalUnzoom = false;

			} else if (!wasMove && !wasTwoPoints) {

				upTime = event.getEventTime();
				downTime = event.getDownTime();

				this.toolsHolder.switchDateRangeToolsVisibility();
			}

			resetFlags();
		}
	}

	private void pointerDown(MotionEvent event) {

		lastTouchX = event.getX();

		long eventTime = event.getEventTime();
		// Local copy of the old value, because the field is overwritten before the comparison.
		long firstTouchTime = this.firstTouchTime;

		// Example: a first down at t=1000 stores 1000. A next down at 1200 gives 200 < 300, so
		// doTotalUnzoom is set and nothing stays pending. A next down at 1500 instead gives 500,
		// so 1500 becomes the new first tap.
		if(this.firstTouchTime == 0){
			this.firstTouchTime = eventTime;
		}else{

			this.firstTouchTime = 0;

			// second tap shortly after the first one unzooms to all
			if(eventTime - firstTouchTime < 300){
				this.doTotalUnzoom = true;
			}else{
				this.firstTouchTime = eventTime;
			}
		}

		wasTwoPoints = false;
	}

	private void onePointerMove(MotionEvent event){

		// After a pinch, one-finger moves are ignored until the next down.
		if (!wasTwoPoints) {

			wasTwoPoints = false;

			float currentTouchX = event.getX();

			float offset = currentTouchX - lastTouchX;

			// lastTouchX is updated on every move, so a slow drag in steps of 10 pixels never
			// exceeds 15 and never scrolls.
			if (Math.abs(offset) > MOVE_SENSITIVITY) {

				this.wasMove = true;

				// Moving the finger right calls goLeft; moving it left calls goRight.
				if (offset > 0) {

					if (!doneOnce) {

						counter++;

						// With integer division this is true only for even counts.
						if (((counter / 2) * 2) == counter) {
							goLeft();
						}
					}

				} else if (offset < 0) {
					if (!doneOnce) {
						counter++;
						if (((counter / 2) * 2) == counter) {
							goRight();
						}
					}
				}
			}

			lastTouchX = currentTouchX;
		}
	}

	private void twoPointersMove(MotionEvent event){

		this.wasTwoPoints = true;

		boolean isZooming = false;
		boolean isUnzooming = false;

		// Compares each pointer's current X with its last historical X in this batch; with no
		// history, neither flag is set.
		int historySize = event.getHistorySize();

		if (historySize > 0) {

			try {

				// Pointer 0 is on the left. If both pointers are unchanged, both tests pass and
				// the second one wins, so the step counts as unzooming.
				if (event.getX(0) < event.getX(1)) {

					if ((event.getX(0) <= event.getHistoricalX(0, historySize - 1)) && (event.getX(1) >= event.getHistoricalX(1, historySize - 1))) {

						isZooming = true;
						isUnzooming = false;
					}

					if ((event.getX(0) >= event.getHistoricalX(0, historySize - 1)) && (event.getX(1) <= event.getHistoricalX(1, historySize - 1))) {

						isUnzooming = true;
						isZooming = false;
					}
				}

				else {

					// Mirror of the branch above for pointer 0 on the right: pointer 0 moving
					// right while pointer 1 moves left means the fingers are spreading.
					if ((event.getX(0) >= event.getHistoricalX(0, historySize - 1)) && (event.getX(1) <= event.getHistoricalX(1, historySize - 1))) {

						isZooming = true;
						isUnzooming = false;
					}

					if ((event.getX(0) <= event.getHistoricalX(0, historySize - 1)) && (event.getX(1) >= event.getHistoricalX(1, historySize - 1))) {

						isUnzooming = true;
						isZooming = false;
					}
				}
			} catch (Exception ex) {
				// The event is then judged with whatever flags were set before the failure.
				System.err.println("ZoomToolEventProcessor.twoPointersMove Exception:"
						+ ex.toString());
			}
		}

		boolean isZoomingOrUnzooming = isZooming || isUnzooming;

		// Uses the same even-count rule as drags, and shares the counter with them.
		if (!this.doneOnce & isZoomingOrUnzooming) {

			counter++;

			if (((counter / 2) * 2) == counter) {

				if (isZooming) {
					zoom();
				} else {
					unzoom();
				}

			}
		}
	}

	/**
	 * Returns whether the engine redrew. Exceptions are swallowed and give false.
	 */
	private boolean goLeft() {

		try {

			TrendLineDrawer.getInstance().resetTrendLinesPixelsSpace();

			// The trend-line reset above has already run even when the chart is not moved.
			if(this.chartingView.getTouchTool() == ChartingView.TOUCH_TOOL.intValue()){
				return false;
			}

			boolean isDrawn = this.chartEngine.goLeft();

			if (isDrawn) {
				this.chartingView.invalidate();
			}

			return isDrawn;

		} catch (Exception ex) {

		}
		return false;
	}

	private boolean goRight() {

		try {

			TrendLineDrawer.getInstance().resetTrendLinesPixelsSpace();

			if(this.chartingView.getTouchTool() == ChartingView.TOUCH_TOOL.intValue()){
				return false;
			}

			boolean isDrawn = this.chartEngine.goRight();

			if (isDrawn) {
				this.chartingView.invalidate();
			}

			return isDrawn;
		} catch (Exception ex) {

		}
		return false;
	}

	private void zoom() {

		try {

			TrendLineDrawer.getInstance().resetTrendLinesPixelsSpace();

			if(this.chartingView.getTouchTool() == ChartingView.TOUCH_TOOL.intValue()){
				return;
			}

			boolean isDrawn = this.chartEngine.zoom();

			if (isDrawn) {
				this.chartingView.invalidate();
			}
		} catch (Exception e) {

		}
	}

	private void unzoom() {

		try {

			TrendLineDrawer.getInstance().resetTrendLinesPixelsSpace();

			if(this.chartingView.getTouchTool() == ChartingView.TOUCH_TOOL.intValue()){
				return;
			}

			boolean isDrawn = this.chartEngine.unzoom();

			if (isDrawn) {
				this.chartingView.invalidate();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Same pattern as zoom and unzoom, asking the engine to show the whole range.
	 */
	private void unzoomToAll() {

		try {

			TrendLineDrawer.getInstance().resetTrendLinesPixelsSpace();

			if(this.chartingView.getTouchTool() == ChartingView.TOUCH_TOOL.intValue()){
				return;
			}

			boolean isDrawn = this.chartEngine.unzoomToAll();

			if (isDrawn) {
				this.chartingView.invalidate();
			}
		} catch (Exception e) {

		}
	}
}
