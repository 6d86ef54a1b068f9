/*
 * Shows one row per entry of the indicator vector, each row holding a name and a checkbox. Ticking
 * a checkbox sets that indicator's temporary and on-chart flags. Tapping the name of an indicator
 * with parameters opens an editing dialog, and its OK button collects the parameters and switches
 * the indicator on. Both paths keep indicators whose isIchimokuKinkoHyo() is true exclusive of all
 * others. Each path then calls notifyDataSetChanged, which rebuilds every row's checkbox from
 * shouldListItemBeChecked.
 */
package com.sollaro.android.charting.chartingstudies;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;
import com.sollaro.android.charting.chartingstudies.indicators.ChartingIndicator;
import com.sollaro.android.charting.interactivelandscapechart.InteractiveChartingLayout;

import java.util.Vector;

public class IndicatorListView extends ListView{

	private Context context; 
	/**
	 * Kept by reference, not copied. The adapter and both click handlers index into this same
	 * vector.
	 */
	private Vector<ChartingIndicator> allIndicators; 
	private InteractiveChartingLayout chartingLayout; 
	private LayoutInflater layoutInflater;
	private ChartingIndicatorListViewAdapter chartingIndicatorListViewAdapter;
	
	public IndicatorListView(Context context, 
							 InteractiveChartingLayout chartingLayout,
							 Vector<ChartingIndicator> allIndicators){ 
		super(context);
		this.context = context;
		this.allIndicators = allIndicators;
		this.chartingLayout = chartingLayout;
		this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		chartingIndicatorListViewAdapter = new ChartingIndicatorListViewAdapter();
		setScrollingCacheEnabled(false);
		setAdapter(chartingIndicatorListViewAdapter);
		// Resources are looked up by name. If the drawable is missing, getIdentifier returns 0 and
		// the list gets no background.
		setBackgroundResource(context.getResources().getIdentifier("tt_indicator_list_background", "drawable", context.getPackageName()));
	}

	class ChartingIndicatorListViewAdapter extends BaseAdapter{		
		@Override
		public int getCount() {
			return allIndicators.size();
		}
		@Override
		public Object getItem(int position) {
			return allIndicators.elementAt(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChartingIndicator chartingIndicator = (ChartingIndicator)allIndicators.elementAt(position);     
			int resourceId = context.getResources().getIdentifier("tt_indicator_list_item", "layout", context.getPackageName());
			// convertView is ignored, so every call inflates a new row and attaches fresh
			// listeners bound to the indicator at this position.
			LinearLayout indicatorEntry = (LinearLayout) layoutInflater.inflate(resourceId, null);
			TextView indicatorNameTextView = (TextView)indicatorEntry.findViewById(context.getResources().getIdentifier("tt_indicatorNameTextView", "id", context.getPackageName()));
			CheckBox indicatorCheckBox = (CheckBox)indicatorEntry.findViewById(context.getResources().getIdentifier("tt_indicatorCheckBox", "id", context.getPackageName()));
			indicatorNameTextView.setText(chartingIndicator.getDisplayName());
			// Indicators without parameters get no name listener, so tapping their name does
			// nothing.
			if(chartingIndicator.getParamsCount() > 0){ //if the indicator has editable parameters
				indicatorNameTextView.setOnClickListener(new EditIndicatorTool(chartingIndicator, indicatorCheckBox));
			}
			indicatorCheckBox.setOnClickListener(new AddRemoveIndicatorTool(chartingIndicator));
			// setChecked does not trigger the OnClickListener, so restoring the state here does
			// not run AddRemoveIndicatorTool.
			indicatorCheckBox.setChecked(chartingIndicator.shouldListItemBeChecked());
			return indicatorEntry;
		}
	}	
	
	
	class EditIndicatorTool implements View.OnClickListener { 
		ChartingIndicator chartingIndicator;
		CheckBox indicatorCheckBox;
		/**
		 * The row's checkbox is kept so the OK button can tick it without a rebuild.
		 */
		EditIndicatorTool(ChartingIndicator chartingIndicator, CheckBox indicatorCheckBox){ 
			this.chartingIndicator = chartingIndicator;
			this.indicatorCheckBox = indicatorCheckBox;
		} 
		@Override
		public void onClick(View view) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
			dialogBuilder.setTitle(ChartingUtil.getStringResourceByName("edit_indicator"));
			dialogBuilder.setView(chartingIndicator.getEditingView());
            dialogBuilder.setPositiveButton(ChartingUtil.getStringResourceByName("ok"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// Confirming switches the indicator on whether or not it was checked before.
                	chartingIndicator.collectParams();
                	//when editing, the check-box becomes (automatically) checked
                	indicatorCheckBox.setChecked(true);
                	indicatorCheckBox.invalidate();
        			chartingIndicator.setTempOnChartStatus(true);
    				chartingIndicator.setOnChartStatus(true);
    				if(chartingIndicator.isIchimokuKinkoHyo()){
    					for(int i = 0; i < allIndicators.size(); i++){
    						ChartingIndicator chartingIndicator = (ChartingIndicator)allIndicators.elementAt(i);
    						if(!chartingIndicator.isIchimokuKinkoHyo()){
    							chartingIndicator.setTempOnChartStatus(false);
    							chartingIndicator.setOnChartStatus(false);
    						}
    					}
    					chartingIndicatorListViewAdapter.notifyDataSetChanged();
    				}
    				else{
    					for(int i = 0; i < allIndicators.size(); i++){
    						ChartingIndicator chartingIndicator = (ChartingIndicator)allIndicators.elementAt(i);
    						if(chartingIndicator.isIchimokuKinkoHyo()){
    							chartingIndicator.setTempOnChartStatus(false);
    							chartingIndicator.setOnChartStatus(false);
    						}
    					}
    				}
    				chartingIndicatorListViewAdapter.notifyDataSetChanged();
                }
            });
            // Cancel closes the dialog without calling collectParams and without changing any
            // flag.
            dialogBuilder.setNegativeButton(ChartingUtil.getStringResourceByName("cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	
                }
            });
            // The dialog is stored on the layout before it is shown, and each tap replaces the
            // stored reference.
            chartingLayout.indicatorEditingDialog = dialogBuilder.create();
            chartingLayout.indicatorEditingDialog.show();
		}
	}
	
	class AddRemoveIndicatorTool implements View.OnClickListener { 
		ChartingIndicator chartingIndicator;
		AddRemoveIndicatorTool(ChartingIndicator chartingIndicator){
			this.chartingIndicator = chartingIndicator;
		}
		@Override
		public void onClick(View view){
			// The checkbox has already toggled when this listener runs, so isChecked is the new
			// state.
			boolean isChecked = ((CheckBox) view).isChecked();
			chartingIndicator.setTempOnChartStatus(isChecked);
			chartingIndicator.setOnChartStatus(isChecked);
			// Unchecking any indicator clears only that indicator's flags.
			if(chartingIndicator.isIchimokuKinkoHyo() && isChecked){
				for(int i = 0; i < allIndicators.size(); i++){
					ChartingIndicator chartingIndicator = (ChartingIndicator)allIndicators.elementAt(i);
					if(!chartingIndicator.isIchimokuKinkoHyo()){
						chartingIndicator.setTempOnChartStatus(false);
						chartingIndicator.setOnChartStatus(false);
					}
				}
				chartingIndicatorListViewAdapter.notifyDataSetChanged();
				// Returns early so the shared refresh below is not reached a second time.
				return;
			}
			else{
				if(isChecked){
					for(int i = 0; i < allIndicators.size(); i++){
						ChartingIndicator chartingIndicator  = (ChartingIndicator)allIndicators.elementAt(i);
						if(chartingIndicator.isIchimokuKinkoHyo()){
							chartingIndicator.setTempOnChartStatus(false);
							chartingIndicator.setOnChartStatus(false);
						}
					}
				}
			}
			// Rebuilding the rows makes the checkboxes of indicators switched off above appear
			// unchecked.
			chartingIndicatorListViewAdapter.notifyDataSetChanged();
		}
	}

}
