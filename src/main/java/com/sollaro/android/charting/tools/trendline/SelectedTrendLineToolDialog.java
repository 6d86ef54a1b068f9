/*
 * Builds a floating, draggable tool palette for the selected trend line. It inflates a layout
 * looked up by name at runtime and wraps it in a titleless Dialog with a named style. It then
 * stores that Dialog in the charting layout. Each tool button's TextView is handed to the
 * TrendLineToolsHandler together with that handler's click listener, so the handler both reacts to
 * clicks and can reach the buttons. The two icon methods redraw the buttons to match a line's
 * state. show places the window at a fixed top-left offset on its first call and keeps it
 * non-modal, so the chart behind stays usable while the palette is open.
 */
package com.sollaro.android.charting.tools.trendline;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollaro.android.charting.interactivelandscapechart.InteractiveChartingLayout;
import com.sollaro.android.charting.interactivelandscapechart.TrendLineToolsHandler;

public class SelectedTrendLineToolDialog {

	/**
	 * Cached once in the constructor and used for every getIdentifier lookup, since all layouts,
	 * ids, styles and drawables are resolved by name.
	 */
	private String packageName;
	/**
	 * Created in build, which the constructor always runs; show, hide, dismiss and the drag
	 * listener all go through this instance.
	 */
	private Dialog mainDialog;

	private InteractiveChartingLayout chartingLayout;
	/**
	 * Scratch holder reused for each lookup; its value only means something right after the
	 * getIdentifier call that set it.
	 */
	private int resourceID;
	/**
	 * Root of the inflated palette and also the dialog's content view, so every button is found
	 * under it.
	 */
	private LinearLayout dragLocationLayout;

	/**
	 * Package-private button views; the same references are also stored in the handler's fields,
	 * so both objects point at the same views.
	 */
	TextView trendLineToolExtdLeft;
	TextView trendLineToolExtdRight;
	TextView trendLineToolWeight_1;
	TextView trendLineToolWeight_2;
	TextView trendLineToolWeight_3;
	TextView trendLineToolSolidLine;
	TextView trendLineToolDashedLine;
	TextView trendLineToolColor;
	TextView trendLineToolDelete;
	TextView trendLineToolClose;
	/**
	 * Drag handle; touches on it move the whole dialog window.
	 */
	private TextView movingSensor;

	/**
	 * Stays true until the first show, which is the only call that sets gravity and the starting
	 * position.
	 */
	private boolean noYetShown = true;

	private Context context;
	private TrendLineToolsHandler trendLineToolsHandler;

	public SelectedTrendLineToolDialog(InteractiveChartingLayout chartingLayout, TrendLineToolsHandler trendLineToolsHandler) {
		// The context comes from a static field on InteractiveChartingLayout, not from the
		// chartingLayout argument, so that field must be set before construction or getPackageName
		// throws a NullPointerException.
		context = InteractiveChartingLayout.chartingLayoutContext;
		this.chartingLayout = chartingLayout;
		this.trendLineToolsHandler = trendLineToolsHandler;
		packageName = context.getPackageName();
		// build runs last because it needs context, chartingLayout and packageName, which are all
		// assigned above.
		build();
	}

	/**
	 * The view must be inflated and wired first, because setContentView below uses
	 * dragLocationLayout and would receive null otherwise.
	 */
	private void build() {
		buildTrendLineToolView();
		// getIdentifier returns 0 when no style has this name, and that 0 is passed straight to
		// the Dialog constructor.
		resourceID = context.getResources().getIdentifier("tt_custom_dialog", "style", packageName);
		mainDialog = new Dialog(context, resourceID);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above the next one.
		mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mainDialog.setContentView(dragLocationLayout);
		// The charting layout receives the raw Dialog rather than this wrapper.
		chartingLayout.selectedTrendLineToolDialog = mainDialog;
	}

	public void buildTrendLineToolView() {

		// Inflated without a parent, because the dialog becomes the parent once setContentView is
		// called.
		resourceID = context.getResources().getIdentifier("tt_selected_trend_line_tool", "layout", context.getPackageName());
		LayoutInflater inflateLayout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast requires the layout's root element to be a LinearLayout; any other root throws
		// ClassCastException.
		dragLocationLayout = (LinearLayout) inflateLayout.inflate(resourceID, null);

		findButtonsAndCreateListeners();

	}

	// offset of the touch inside the moving sensor, kept while dragging the dialog
	float xPositionCorrection = 0;
	float yPositionCorrection = 0;

	/**
	 * Every button repeats the same four steps: resolve its id by name, find the view, publish it
	 * to the handler and attach the handler's listener. An id missing from the layout makes
	 * findViewById return null, and the following setOnClickListener then throws.
	 */
	private void findButtonsAndCreateListeners() {

		resourceID = context.getResources().getIdentifier("tt_trend_line_tool_color", "id", packageName);
		trendLineToolColor = (TextView) dragLocationLayout.findViewById(resourceID);
		trendLineToolsHandler.trendLineToolColor = trendLineToolColor;
		trendLineToolColor.setOnClickListener(trendLineToolsHandler.trendLineToolColorListener);

		resourceID = context.getResources().getIdentifier("tt_trend_line_tool_extend_left", "id", packageName);
		trendLineToolExtdLeft = (TextView) dragLocationLayout.findViewById(resourceID);
		trendLineToolsHandler.trendLineToolExtdLeft = trendLineToolExtdLeft;
		trendLineToolExtdLeft.setOnClickListener(trendLineToolsHandler.trendLineToolExtendLeftListener);

		resourceID = context.getResources().getIdentifier("tt_trend_line_tool_extend_right", "id", packageName);
		trendLineToolExtdRight = (TextView) dragLocationLayout.findViewById(resourceID);
		trendLineToolsHandler.trendLineToolExtdRight = trendLineToolExtdRight;
		trendLineToolExtdRight.setOnClickListener(trendLineToolsHandler.trendLineToolExtendRightListener);

		resourceID = context.getResources().getIdentifier("tt_trend_line_tool_weight_1", "id", packageName);
		trendLineToolWeight_1 = (TextView) dragLocationLayout.findViewById(resourceID);
		trendLineToolsHandler.trendLineToolWeight_1 = trendLineToolWeight_1;
		trendLineToolWeight_1.setOnClickListener(trendLineToolsHandler.trendLineToolWeight1Listener);

		resourceID = context.getResources().getIdentifier("tt_trend_line_tool_weight_2", "id", packageName);
		trendLineToolWeight_2 = (TextView) dragLocationLayout.findViewById(resourceID);
		trendLineToolsHandler.trendLineToolWeight_2 = trendLineToolWeight_2;
		trendLineToolWeight_2.setOnClickListener(trendLineToolsHandler.trendLineToolWeight2Listener);

		resourceID = context.getResources().getIdentifier("tt_trend_line_tool_weight_3", "id", packageName);
		trendLineToolWeight_3 = (TextView) dragLocationLayout.findViewById(resourceID);
		trendLineToolsHandler.trendLineToolWeight_3 = trendLineToolWeight_3;
		trendLineToolWeight_3.setOnClickListener(trendLineToolsHandler.trendLineToolWeight3Listener);

		resourceID = context.getResources().getIdentifier("tt_trend_line_tool_solid_line", "id", packageName);
		trendLineToolSolidLine = (TextView) dragLocationLayout.findViewById(resourceID);
		trendLineToolsHandler.trendLineToolSolidLine = trendLineToolSolidLine;
		trendLineToolSolidLine.setOnClickListener(trendLineToolsHandler.trendLineToolSolidLineListener);

		resourceID = context.getResources().getIdentifier("tt_trend_line_tool_dashed_line", "id", packageName);
		trendLineToolDashedLine = (TextView) dragLocationLayout.findViewById(resourceID);
		trendLineToolsHandler.trendLineToolDashedLine = trendLineToolDashedLine;
		trendLineToolDashedLine.setOnClickListener(trendLineToolsHandler.trendLineToolDashedLineListener);

		resourceID = context.getResources().getIdentifier("tt_trend_line_tool_delete", "id", packageName);
		trendLineToolDelete = (TextView) dragLocationLayout.findViewById(resourceID);
		trendLineToolsHandler.trendLineToolDelete = trendLineToolDelete;

		trendLineToolDelete.setOnClickListener(trendLineToolsHandler.trendLineToolDeleteListener);

		resourceID = context.getResources().getIdentifier("tt_closing_selected_trend_tool_dialog", "id", packageName);
		trendLineToolClose = (TextView) dragLocationLayout.findViewById(resourceID);

		// The close button is not given to the handler; it hides the dialog locally, so the same
		// window, views and dragged position are reused on the next show.
		trendLineToolClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}

		});

		// Moving sensor

		resourceID = context.getResources().getIdentifier("tt_moving_sensor", "id", packageName);
		movingSensor = (TextView) dragLocationLayout.findViewById(resourceID);

		movingSensor.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Records where the finger landed inside the sensor; getX and getY are relative to
				// the sensor view, not to the screen.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					xPositionCorrection = event.getX();
					yPositionCorrection = event.getY();

				}
				// The new window origin is the raw screen position minus the recorded offset. For
				// example, a press at (20, 10) inside the sensor followed by a move to raw (300,
				// 400) sets x = 280 and y = 390. These act as top-left offsets because of the
				// TOP|LEFT gravity set in show.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {

					android.view.WindowManager.LayoutParams wparam = mainDialog.getWindow().getAttributes();
					wparam.x = (int) (event.getRawX() - xPositionCorrection);
					wparam.y = (int) (event.getRawY() - yPositionCorrection);
					mainDialog.getWindow().setAttributes(wparam);
					mainDialog.show();

				}
				// Returning true consumes every event, including ACTION_DOWN; without that the
				// view would not receive the later ACTION_MOVE events the drag depends on.
				return true;
			}
		});
	}

	/**
	 * Matches the defaults of a freshly constructed TrendLine (extendLeft and extendRight false,
	 * weight 2, not dashed): both extend icons off, the first weight icon on and the solid icon
	 * on.
	 */
	public void setDefaultIconsForNewLine() {

		// Each icon is resolved by name and set as the top compound drawable; the left, right and
		// bottom slots are cleared with null.
		Resources res = context.getResources();
		trendLineToolExtdLeft.setCompoundDrawablesWithIntrinsicBounds(null,
				res.getDrawable(res.getIdentifier("tt_drawing_tools_extend_left_off", "drawable", packageName)), null, null);
		trendLineToolExtdRight.setCompoundDrawablesWithIntrinsicBounds(null,
				res.getDrawable(res.getIdentifier("tt_drawing_tools_extend_right_off", "drawable", packageName)), null, null);
		trendLineToolWeight_1.setCompoundDrawablesWithIntrinsicBounds(null,
				res.getDrawable(res.getIdentifier("tt_drawing_tools_line_weight_1_on", "drawable", packageName)), null, null);
		trendLineToolWeight_2.setCompoundDrawablesWithIntrinsicBounds(null,
				res.getDrawable(res.getIdentifier("tt_drawing_tools_line_weight_2_off", "drawable", packageName)), null, null);
		trendLineToolWeight_3.setCompoundDrawablesWithIntrinsicBounds(null,
				res.getDrawable(res.getIdentifier("tt_drawing_tools_line_weight_3_off", "drawable", packageName)), null, null);
		trendLineToolSolidLine.setCompoundDrawablesWithIntrinsicBounds(null,
				res.getDrawable(res.getIdentifier("tt_drawing_tools_solid_line_on", "drawable", packageName)), null, null);
		trendLineToolDashedLine.setCompoundDrawablesWithIntrinsicBounds(null,
				res.getDrawable(res.getIdentifier("tt_drawing_tools_dashed_line_off", "drawable", packageName)), null, null);
	}

	/**
	 * Redraws every toggle from the line's current state, picking the on or off drawable for each
	 * button.
	 */
	public void setIconsAsLinesProperties(TrendLine trendLine) {

		Resources res = context.getResources();
		if (trendLine.extendLeft) {
			trendLineToolExtdLeft.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(res.getIdentifier("tt_drawing_tools_extend_left_on", "drawable", packageName)), null, null);
		} else {
			trendLineToolExtdLeft.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(res.getIdentifier("tt_drawing_tools_extend_left_off", "drawable", packageName)), null, null);
		}
		if (trendLine.extendRight) {
			trendLineToolExtdRight.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(res.getIdentifier("tt_drawing_tools_extend_right_on", "drawable", packageName)), null, null);
		} else {
			trendLineToolExtdRight.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(res.getIdentifier("tt_drawing_tools_extend_right_off", "drawable", packageName)), null, null);
		}

		// Weights 2, 4 and 6 light the first, second and third weight icons. Any other weight
		// leaves all three weight icons as they were.
		if (trendLine.getLineWeight() == 2) {
			trendLineToolWeight_1.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(res.getIdentifier("tt_drawing_tools_line_weight_1_on", "drawable", packageName)), null, null);
			trendLineToolWeight_2.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(res.getIdentifier("tt_drawing_tools_line_weight_2_off", "drawable", packageName)), null, null);
			trendLineToolWeight_3.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(res.getIdentifier("tt_drawing_tools_line_weight_3_off", "drawable", packageName)), null, null);

		} else if (trendLine.getLineWeight() == 4) {
			trendLineToolWeight_1.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(res.getIdentifier("tt_drawing_tools_line_weight_1_off", "drawable", packageName)), null, null);
			trendLineToolWeight_2.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(res.getIdentifier("tt_drawing_tools_line_weight_2_on", "drawable", packageName)), null, null);
			trendLineToolWeight_3.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(res.getIdentifier("tt_drawing_tools_line_weight_3_off", "drawable", packageName)), null, null);
		} else if (trendLine.getLineWeight() == 6) {
			trendLineToolWeight_1.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(res.getIdentifier("tt_drawing_tools_line_weight_1_off", "drawable", packageName)), null, null);
			trendLineToolWeight_2.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(res.getIdentifier("tt_drawing_tools_line_weight_2_off", "drawable", packageName)), null, null);
			trendLineToolWeight_3.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(res.getIdentifier("tt_drawing_tools_line_weight_3_on", "drawable", packageName)), null, null);
		}

		// The solid and dashed icons are set as a pair, so exactly one of them shows as on.
		if (trendLine.getDashed()) {
			trendLineToolSolidLine.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(res.getIdentifier("tt_drawing_tools_solid_line_off", "drawable", packageName)), null, null);
			trendLineToolDashedLine.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(res.getIdentifier("tt_drawing_tools_dashed_line_on", "drawable", packageName)), null, null);
		} else {
			trendLineToolSolidLine.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(res.getIdentifier("tt_drawing_tools_solid_line_on", "drawable", packageName)), null, null);
			trendLineToolDashedLine.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(res.getIdentifier("tt_drawing_tools_dashed_line_off", "drawable", packageName)), null, null);
		}

	}

	public void dismiss() {
		mainDialog.dismiss();
	}

	/**
	 * Window attributes are read from the live window, so after a drag they already hold the
	 * dragged x and y.
	 */
	public void show() {

		android.view.WindowManager.LayoutParams wparam = mainDialog.getWindow().getAttributes();

		wparam = mainDialog.getWindow().getAttributes();
		// Only on the first call: gravity TOP|LEFT makes x = 55 and y = 100 offsets from the
		// top-left corner; later calls keep whatever position the user dragged to.
		if (noYetShown) {

			wparam.gravity = Gravity.TOP | Gravity.LEFT;
			wparam.x = 55;// x
			wparam.y = 100;// y
			mainDialog.getWindow().setAttributes(wparam);
			mainDialog.show();
		}
		// let touches outside the dialog reach the chart and keep the chart undimmed
		mainDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		mainDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The attributes are applied again after the flag changes and before show, so the window
		// is shown with the current position.
		mainDialog.getWindow().setAttributes(wparam);
		mainDialog.show();
		// Cleared only after the dialog is shown, so every later call skips the fixed starting
		// position.
		noYetShown = false;
	}

	/**
	 * Unlike dismiss, hide keeps the dialog and its window position, so show can bring it back
	 * where it was.
	 */
	public void hide() {
		mainDialog.hide();
	}

}
