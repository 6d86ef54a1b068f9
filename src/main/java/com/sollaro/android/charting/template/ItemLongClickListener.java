/*
 * Handles a long press on a row of a template list by showing an action dialog with edit, delete
 * and set-as-default buttons. The pressed name is stored in a field on each long press, and the
 * button callbacks read it later, so they act on the most recently pressed row. Edit opens a
 * rename dialog built around a reused view with a text field; its save button validates the name
 * through TemplateUtil and either renames or shows a wrong-name dialog. Every dialog is kept in a
 * field of InteractiveChartingLayout, which lets closeAll dismiss whichever are open and then hide
 * the tool groups on the tools holder.
 */
package com.sollaro.android.charting.template;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;
import com.sollaro.android.charting.interactivelandscapechart.ChartingToolsHandler;
import com.sollaro.android.charting.interactivelandscapechart.IToolsHolder;
import com.sollaro.android.charting.interactivelandscapechart.InteractiveChartingLayout;

public class ItemLongClickListener implements OnItemLongClickListener 
{
    private final Context context;
    /**
     * List position indexes this array directly, so it must hold the names in the same order as
     * the list rows.
     */
    private final String[] allTemplatesNames;
    private final EditText newNameEditText;
    private final View editNameView;
    /**
     * Overwritten on every long press and read later by the edit, delete, default and rename
     * callbacks.
     */
    private String longClickTemplateName = "";
    private final TemplateUtil templateUtil; 
    private final InteractiveChartingLayout chartingLayout;
    private final IToolsHolder toolsHolder;
    private final ChartingToolsHandler chartingToolsHandler;
        
    public ItemLongClickListener(Context context, String templates[], View editNameView, EditText newNameEditText, InteractiveChartingLayout chartingLayout, IToolsHolder toolsHolder, ChartingToolsHandler chartingToolsHandler) 
    {
        this.context = context;
        this.allTemplatesNames = templates;
        this.newNameEditText = newNameEditText;
        this.editNameView = editNameView;
        this.chartingLayout = chartingLayout;
        this.toolsHolder = toolsHolder;
        this.chartingToolsHandler = chartingToolsHandler;
        templateUtil = TemplateUtil.getInstance();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
    {
        Builder builder = new Builder(context);
        // No bounds check: an array shorter than the list would throw
        // ArrayIndexOutOfBoundsException here.
        longClickTemplateName = allTemplatesNames[position];
      
        // Stripped once here, so the title, hint, delete, default and rename calls all use the
        // name without the default prefix.
        longClickTemplateName = TemplateUtil.removeDefaultPrefix(longClickTemplateName);
        
        builder.setTitle(ChartingUtil.getStringResourceByName("template") + " " +  longClickTemplateName);
        
        builder.setPositiveButton(ChartingUtil.getStringResourceByName("edit"), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                Builder builder = new Builder(context);
                // the edit view is reused, so detach it from any previous dialog first
                if (editNameView.getParent() != null) 
                {
                    ((ViewGroup) editNameView.getParent()).removeView(editNameView);
                }
                // The same view instance is placed in each new rename dialog, which is why it is
                // detached above first; a view that still has a parent cannot be added again.
                builder.setView(editNameView);
                // The current name is shown only as a hint; the field's existing text is left as
                // it is.
                newNameEditText.setHint(longClickTemplateName);

                builder.setPositiveButton(ChartingUtil.getStringResourceByName("ind_save"), editNameSave);
                
                builder.setNegativeButton(ChartingUtil.getStringResourceByName("cancel"), new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeAll();
                        
                    }
                });
                
                // Stored on the layout so closeAll and the wrong-name dialog's close button can
                // reach it.
                chartingLayout.templateRenameDialog = builder.create();
            
                // A window feature must be requested before the dialog is shown, so this call
                // comes before show.
                chartingLayout.templateRenameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
                chartingLayout.templateRenameDialog.show();
            }
        });
        
        builder.setNegativeButton(ChartingUtil.getStringResourceByName("delete"), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                // After deleting, the dialogs are closed and the load list is rebuilt from the new
                // name list; with zero names left no dialog is reopened, because
                // TemplateLoadDialog would only show its no-file toast.
                templateUtil.deleteTemplate(longClickTemplateName);
                chartingLayout.templateActionDialog.dismiss();
                closeAll();
                if (templateUtil.getAllTemplatesNames().length > 0) 
                {
                    // The constructor builds and shows the dialog itself, so the instance does not
                    // need to be kept.
                    new TemplateLoadDialog(context, chartingLayout, toolsHolder, chartingToolsHandler);
                }   
            }
        });
        builder.setNeutralButton(ChartingUtil.getStringResourceByName("default_key"), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                templateUtil.setAsDefaultTemplate(longClickTemplateName);
                chartingLayout.templateActionDialog.dismiss();
                closeAll();
                
            }
        });
        
        // Kept on the layout so the delete and default handlers and closeAll can dismiss it later.
        chartingLayout.templateActionDialog = builder.create();
        chartingLayout.templateActionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        chartingLayout.templateActionDialog.show();
        
        // Returning true reports the long press as consumed, so the list does not also treat it
        // as an ordinary item click.
        return true;
    }

    /**
     * With a valid name, renames the long-pressed template and closes every dialog; otherwise
     * shows a wrong-name dialog whose close button dismisses only that dialog and the rename
     * dialog.
     */
    private final OnClickListener editNameSave = new OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) 
        {
            // A null text field, as when the inflated layout lacks the id, makes the save click do
            // nothing.
            if (newNameEditText != null) 
            {            
                String newName = newNameEditText.getText().toString(); 

                if (templateUtil.checkNewName(newName))
                {
                    templateUtil.renameTemplate(longClickTemplateName, newName);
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
                            chartingLayout.wrongNameDialog.dismiss();
                            chartingLayout.templateRenameDialog.dismiss();

                        }
                    });                    
                    chartingLayout.wrongNameDialog = builder.create();
                    chartingLayout.wrongNameDialog.show();
                }    
            }
        }
    };
    
    /**
     * Each stored dialog is checked for null because any of them may never have been created; the
     * load and save dialogs are cancelled, which also runs their cancel listeners, while the rest
     * are dismissed.
     */
    private void closeAll()
    {
        if (chartingLayout.templateLoadDialog != null) 
        {
            chartingLayout.templateLoadDialog.cancel();
        }
        if (chartingLayout.templateSaveDialog != null) 
        {
            chartingLayout.templateSaveDialog.cancel();
        }
        if (chartingLayout.templateActionDialog != null) 
        {
            chartingLayout.templateActionDialog.dismiss();
        }
        if (chartingLayout.templateRenameDialog != null) 
        {
            chartingLayout.templateRenameDialog.dismiss();
        }
        if (chartingLayout.wrongNameDialog != null) 
        {
            chartingLayout.wrongNameDialog.dismiss();
        }
        toolsHolder.setCommonToolsInvisible();
        toolsHolder.setDateRangeToolsInvisible();
    }
}
