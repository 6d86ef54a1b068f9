/*
 * Builds and shows a single-choice dialog of saved template names, with the current template
 * preselected, and load, cancel and reset buttons. All of it happens in the constructor, which
 * calls build and stores the dialog on the layout. Picking a row records its name and enables
 * load; load or reset applies the change through TemplateUtil, closes the template dialogs, then
 * realigns and refreshes the charting tools. Long presses go to ItemLongClickListener with a
 * freshly inflated name-edit view. With no saved templates only a toast is shown.
 */
package com.sollaro.android.charting.template;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;
import com.sollaro.android.charting.interactivelandscapechart.ChartingToolsHandler;
import com.sollaro.android.charting.interactivelandscapechart.IToolsHolder;
import com.sollaro.android.charting.interactivelandscapechart.InteractiveChartingLayout;

public class TemplateLoadDialog 
{
    private final Context context;
    /**
     * Fetched fresh in build; list positions index it directly.
     */
    private String[] allTemplatesNames;
    /**
     * Name that load applies; stays null until the current template is found or a row is clicked.
     */
    private String templateNameToUse;
    /**
     * Assigned as a side effect of getEditNameView and handed to the long-press listener.
     */
    private EditText newNameEditText;
    private final TemplateUtil templateUtil;
    private final InteractiveChartingLayout chartingLayout;
    private final IToolsHolder toolsHolder;
    private final ChartingToolsHandler chartingToolsHandler;
    
    public TemplateLoadDialog(Context context, InteractiveChartingLayout chartingLayout, IToolsHolder toolsHolder, ChartingToolsHandler chartingToolsHandler)
    {
        this.chartingLayout = chartingLayout;
        this.toolsHolder = toolsHolder;
        this.context = context;
        this.chartingToolsHandler = chartingToolsHandler;
        templateUtil = TemplateUtil.getInstance();
        build();
    }

    /**
     * Linear scan that returns the last matching index, or -1. Example: names {"A","B"} with "B"
     * gives 1, and "C" gives -1.
     */
    private int findIndexByName(String name)
    {
        int index = -1;
        
        for(int i=0; i<allTemplatesNames.length; i++)
        {
            if (allTemplatesNames[i].equals(name))
            {
                index = i;
            }
        }
        
        return index;
    }
    
    private void build()
    {
        allTemplatesNames = templateUtil.getAllTemplatesNames();        
        // -1 when the current template is not among the saved names; then no row is checked and
        // load is disabled below.
        int currentIndex = findIndexByName(templateUtil.getCurrentTemplateName());

        if (currentIndex > -1)
        {
            templateNameToUse = templateUtil.getCurrentTemplateName();
        }
        
        // Returns before any dialog is built, so the layout keeps whatever load dialog it held
        // before.
        if (allTemplatesNames.length == 0) 
        {
            String noTemplateFile = ChartingUtil.getStringResourceByName("template_error_no_file_found");
            Toast.makeText(context, noTemplateFile, Toast.LENGTH_LONG).show();
            return;
        }
        
        AlertDialog.Builder builder = new Builder(context);
              
        // A checked index of -1 leaves every row unchecked.
        builder.setSingleChoiceItems(allTemplatesNames, currentIndex, itemClickListener);
        builder.setPositiveButton(ChartingUtil.getStringResourceByName("load_template"), loadButtonListener);
        builder.setNegativeButton(ChartingUtil.getStringResourceByName("cancel"), cancelButtonListener);
        builder.setNeutralButton(ChartingUtil.getStringResourceByName("reset_chart_template"), resetButtonListener);

        chartingLayout.templateLoadDialog = builder.create();
        
        chartingLayout.templateLoadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        // getButton and getListView return usable views only once the dialog has been shown, so
        // show comes before the two calls below.
        chartingLayout.templateLoadDialog.show();
        // Arguments are evaluated left to right, so getEditNameView assigns newNameEditText before
        // the next argument reads it.
        chartingLayout.templateLoadDialog.getListView().setOnItemLongClickListener(new ItemLongClickListener(context, allTemplatesNames, getEditNameView(), newNameEditText, chartingLayout, toolsHolder, chartingToolsHandler));
        
        // Keeps load disabled until a row is picked, so load never runs with templateNameToUse
        // still null.
        if (currentIndex == -1)
        {
            chartingLayout.templateLoadDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }           
    }
    
    private final OnClickListener itemClickListener = new OnClickListener() 
    {        
        @Override
        public void onClick(DialogInterface dialog, int which) 
        {
            // which is the clicked row position, the same index used in allTemplatesNames.
            templateNameToUse = allTemplatesNames[which];
            chartingLayout.templateLoadDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    };
    
    private final OnClickListener loadButtonListener = new OnClickListener() 
    {
        @Override
        public void onClick(DialogInterface dialog, int which) 
        {
            // The template is applied before the tools are set to match it and redrawn; closing in
            // between also hides the tool groups.
            templateUtil.useTemplate(templateNameToUse);
            closeAll();
            chartingToolsHandler.setToolsAsTemplateIs();
            chartingToolsHandler.refresh();
        }
    };
    
    private final OnClickListener resetButtonListener = new OnClickListener() 
    {
        
        @Override
        public void onClick(DialogInterface dialog, int which) 
        {
            // Reset follows the same steps as load but restores the template instead of choosing
            // one.
            templateUtil.resetTemplate();
            closeAll();
            chartingToolsHandler.setToolsAsTemplateIs();
            chartingToolsHandler.refresh();
        }
    };
    
    /**
     * The load dialog is cancelled without a null check because closeAll runs only from this
     * dialog's own buttons; the save and wrong-name dialogs are not touched.
     */
    private void closeAll()
    {
        chartingLayout.templateLoadDialog.cancel();
        if (chartingLayout.templateActionDialog != null) 
        {
            chartingLayout.templateActionDialog.dismiss();
        }
        if (chartingLayout.templateRenameDialog != null) 
        {
            chartingLayout.templateRenameDialog.dismiss();
        }

        toolsHolder.setCommonToolsInvisible();
        toolsHolder.setDateRangeToolsInvisible();
    }
    
    private final OnClickListener cancelButtonListener = new OnClickListener() 
    {
        
        @Override
        public void onClick(DialogInterface dialog, int which) 
        {
            // Clears the chosen name so it does not outlive the dialog.
            templateNameToUse = "";
            closeAll();
        }
    };
    
    /**
     * Layout and id are looked up by name at run time; inflating with a null root leaves the view
     * without a parent so a dialog can take it.
     */
    private View getEditNameView()
    {
        View view = ((LayoutInflater) context.getSystemService( 
                Context.LAYOUT_INFLATER_SERVICE)).inflate(context.getResources().getIdentifier("tt_save_as_template", "layout", context.getPackageName()), null);
        findViews(view);
        return view;
    }
    
    private void findViews(View view)
    {
        // findViewById returns null when the id is absent, which makes the rename save do nothing.
        newNameEditText = (EditText) view.findViewById(context.getResources().getIdentifier("tt_template_name", "id", context.getPackageName()));
    }   
}
