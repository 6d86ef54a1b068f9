/*
 * Shows a dialog that lists existing template names to overwrite, with a save-as button for a new
 * name. Save is enabled only after a row is picked; save-as opens a second dialog whose inflated
 * text field is validated with checkNewName before saveNewTemplate, and a bad name opens a
 * wrong-name dialog. Every dialog is stored on InteractiveChartingLayout, and closeAll dismisses
 * save-as, cancels the list dialog, dismisses wrong-name and hides the tool groups. Long presses
 * on rows go to ItemLongClickListener for edit, delete or default.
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
import android.widget.ListView;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;
import com.sollaro.android.charting.interactivelandscapechart.ChartingToolsHandler;
import com.sollaro.android.charting.interactivelandscapechart.IToolsHolder;
import com.sollaro.android.charting.interactivelandscapechart.InteractiveChartingLayout;

public class TemplateSaveDialog 
{
    private final Context context;
    private String[] allTemplatesNames;
    /**
     * Target of the overwrite save; set only by a row click.
     */
    private String templateNameToUse;
    private final TemplateUtil templateUtil;
    /**
     * Points at the text field of the most recently inflated save-as view, because each
     * getSaveAsView call reassigns it.
     */
    private EditText newTemplateNameEditText;
    private final InteractiveChartingLayout chartingLayout;
    private final IToolsHolder toolsHolder;
    private final ChartingToolsHandler chartingToolsHandler;
    /**
     * Field initializers run before the constructor's build, so each new dialog starts with no row
     * checked and save disabled.
     */
    private int currentIndex = -1;
        
    public TemplateSaveDialog(Context context, InteractiveChartingLayout chartingLayout, IToolsHolder toolsHolder, ChartingToolsHandler chartingToolsHandler) 
    {
        this.chartingLayout = chartingLayout;
        this.toolsHolder = toolsHolder;
        this.context = context;
        this.chartingToolsHandler = chartingToolsHandler;
        templateUtil = TemplateUtil.getInstance();
        build();
    }
   
    private void build()
    {
        allTemplatesNames = templateUtil.getAllTemplatesNames();
     
        Builder builder = new Builder(context);
        // With no names no list is added, and the null check on the list view below covers that
        // case.
        if (allTemplatesNames.length > 0) 
        {          
            builder.setSingleChoiceItems(allTemplatesNames, currentIndex, itemClickListener);
        }
        builder.setPositiveButton(ChartingUtil.getStringResourceByName("ind_save"), saveButtonListener);   
        builder.setNeutralButton(ChartingUtil.getStringResourceByName("template_save_as_short"), saveAsButtonListener);
        builder.setNegativeButton(ChartingUtil.getStringResourceByName("cancel"), cancelButtonListener);
        
        chartingLayout.templateSaveDialog = builder.create();

        chartingLayout.templateSaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        // Shown before getListView and getButton, which only give usable views after show.
        chartingLayout.templateSaveDialog.show();
   
        ListView listView = chartingLayout.templateSaveDialog.getListView();
        
        if (listView != null) 
        {
            // getSaveAsView runs before its field is read as the next argument, so the listener
            // gets this view's text field; a later save-as call swaps the field for a new view.
            listView.setOnItemLongClickListener(new ItemLongClickListener(context, allTemplatesNames, getSaveAsView(), newTemplateNameEditText, chartingLayout, toolsHolder, chartingToolsHandler));
        }
        
        if (currentIndex == -1)
        {
            // Always taken when build runs, since currentIndex is still -1 then.
            chartingLayout.templateSaveDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
      
    }
    
    private final OnClickListener itemClickListener = new OnClickListener() 
    {        
        @Override
        public void onClick(DialogInterface dialog, int which) 
        {
            // Recording the row enables save, so saveButtonListener never sees a null name from
            // this path.
            templateNameToUse = allTemplatesNames[which];
            currentIndex = which;
            chartingLayout.templateSaveDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    };
    
    private final OnClickListener saveButtonListener = new OnClickListener() 
    {
        @Override
        public void onClick(DialogInterface dialog, int which) 
        {
            // Overwrites the picked template with the current chart settings, then closes the
            // dialogs.
            templateUtil.saveTemplate(templateNameToUse);
            closeAll();
        }
    };
    
    private final OnClickListener cancelButtonListener = new OnClickListener() 
    {
        
        @Override
        public void onClick(DialogInterface dialog, int which) 
        {
            closeAll();
        }
    };
    
    /**
     * The save dialog is cancelled unconditionally because closeAll runs only from its own buttons
     * or child dialogs; save-as and wrong-name may not exist, so they are checked.
     */
    private void closeAll()
    {
        if (chartingLayout.templateSaveAsDialog != null) 
        {
            chartingLayout.templateSaveAsDialog.dismiss();
        }
        chartingLayout.templateSaveDialog.cancel();
        if (chartingLayout.wrongNameDialog != null) 
        {
            chartingLayout.wrongNameDialog.dismiss();
        }
        toolsHolder.setCommonToolsInvisible();
        toolsHolder.setDateRangeToolsInvisible();
    }
    
    private final OnClickListener saveAsButtonListener = new OnClickListener() 
    {
        
        @Override
        public void onClick(DialogInterface dialog, int which) 
        {
            // A fresh view is inflated on each save-as click, replacing newTemplateNameEditText so
            // saveAsButtonSave reads the field shown in this dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(ChartingUtil.getStringResourceByName("save_template"));
            builder.setView(getSaveAsView());
    
            builder.setPositiveButton(ChartingUtil.getStringResourceByName("ind_save"), saveAsButtonSave);
            builder.setNegativeButton(ChartingUtil.getStringResourceByName("cancel"), saveAsButtonCancel);
            
            // Stored so closeAll, the cancel handler and the wrong-name close button can dismiss
            // it.
            chartingLayout.templateSaveAsDialog = builder.create();
            chartingLayout.templateSaveAsDialog.show();
        }
    };
    
    private final OnClickListener saveAsButtonSave = new OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) 
        {
            if (newTemplateNameEditText != null) 
            {            
                // Name is read only on save and validated before anything is written.
                String newName = newTemplateNameEditText.getText().toString(); 

                if (templateUtil.checkNewName(newName))
                {
                    // A valid name creates a new template and closes every dialog, including the
                    // list.
                    templateUtil.saveNewTemplate(newName);
                    closeAll();
                }
                else
                {
                    Builder builder = new Builder(context);
                    builder.setTitle(ChartingUtil.getStringResourceByName("wrong_name"));
                    builder.setNegativeButton(ChartingUtil.getStringResourceByName("close"), new OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) 
                        {
                            // Closing the error dismisses it and the save-as dialog but leaves the
                            // list dialog open, so the user can try again.
                            chartingLayout.wrongNameDialog.dismiss();
                            chartingLayout.templateSaveAsDialog.dismiss();
                        }
                    });                    
                    chartingLayout.wrongNameDialog = builder.create();
                    chartingLayout.wrongNameDialog.show();
                }    
            }
        }
    };
    
    private final OnClickListener saveAsButtonCancel = new OnClickListener() 
    {        
        @Override
        public void onClick(DialogInterface dialog, int which) 
        {
            // Closes only the name-entry dialog; the list dialog stays open.
            chartingLayout.templateSaveAsDialog.dismiss();
        }
    };
    
    /**
     * Inflates the same layout that TemplateLoadDialog uses for its name-edit view.
     */
    private View getSaveAsView()
    {
        View view = ((LayoutInflater) context.getSystemService( 
                Context.LAYOUT_INFLATER_SERVICE)).inflate(context.getResources().getIdentifier("tt_save_as_template", "layout", context.getPackageName()), null);
        findViews(view);
        return view;
    }
    
    private void findViews(View view)
    {
        // Null when the id is absent, in which case save-as save does nothing.
        newTemplateNameEditText = (EditText) view.findViewById(context.getResources().getIdentifier("tt_template_name", "id", context.getPackageName()));
    }
}
