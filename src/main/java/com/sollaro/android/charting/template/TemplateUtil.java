package com.sollaro.android.charting.template;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollaro.android.charting.chartengine.CommandLineComposer;
import com.sollaro.android.charting.chartengine.util.ChartingUtil;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Singleton that stores chart templates as strings in one SharedPreferences file. The names list
 * holds display names, with the default template's name prefixed; the map is keyed by plain names.
 */
public class TemplateUtil {

    private static TemplateUtil thisInstance;

    private CommandLineComposer commandLineComposer;

    private Hashtable<String, String> templatesHash;
    private Vector<String> templateNamesVector;    

    /**
     * The date range placeholder is replaced only by getPredefinedTemplate.
     */
    private static final String predefinedTemplate = "dateRange:__DATE_RANGE_PLACEHOLDER__;chartStyle:mountain;showVolume:false;showGrid:true; scaleType:linear;indicator:;comparison:";

    private static final String preferencesName = "com.sollaro.android.charting.templates";

    /**
     * This key shares the preferences file with the templates, so readTemplates must skip it when
     * listing names.
     */
    private static final String defaultTemplateKey = "DEFAULT_TEMPLATE";
    /**
     * Static because the static removeDefaultPrefix reads it. It stays empty until init runs.
     */
    private static String defaultPrefix = "";
    private String defaultTemplateName;
    private String currentTemplateName;
    private SharedPreferences templatesSharedPref;

    private static final String forcedTemplate = "dateRange:1y;period:daily;chartStyle:mountain;showVolume:true;showGrid:true;scaleType:linear;indicator:%3Bdata.append%3A%40addIndicator%28MOV_20%2C%235c00e6%29%3B;comparison:;";
    private String forcedTemplateName = "Template";

    /**
     * Gets an instance of TemplateUtil.
     * 
     * @return
     * 		An instance of TemplateUtil.
     */
    public static TemplateUtil getInstance() {
        if (thisInstance == null)
            thisInstance = new TemplateUtil();
        return thisInstance;
    }

    /**
     * Initializes TemplateUtil.
     * 
     * @param ctx
     * 		The context.
     * @param commandLineComposer
     * 		The CommandLineComposer.
     */
    public void init(Context ctx, CommandLineComposer commandLineComposer) {
        this.commandLineComposer = commandLineComposer;
        templatesSharedPref = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        // The prefix has the form "[<resource text>] " and must be set before readTemplates runs,
        // or the default name is listed without it.
        String defaultKeyName = ChartingUtil.getStringResourceByName("tt_default_key");
        defaultPrefix = "[" + defaultKeyName + "] ";
        forcedTemplateName = ChartingUtil.getStringResourceByName("tt_template");
        // This runs last because it needs the preferences and prefix set above.
        readTemplates();
    }

    /**
     * Gets the predefined Template.
     * 
     * @param dateRange
     * 		The actual date range.
     * @return
     * 		The predefined Template.
     */
    public String getPredefinedTemplate(String dateRange) {
        return predefinedTemplate.replace("__DATE_RANGE_PLACEHOLDER__", dateRange);
    }

    /**
     * Gets the name of the current Template.
     * 
     * @return
     * 		The name of the current Template.
     */
    public String getCurrentTemplateName() {
        return currentTemplateName;
    }

    /**
     * Gets the names of all the Templates.
     * 
     * @return
     * 		The names of all the Templates.
     */
    public String[] getAllTemplatesNames() {
        String[] templatesVec = new String[templateNamesVector.size()];
        for (int templateIt = 0; templateIt < templateNamesVector.size(); templateIt++)
            templatesVec[templateIt] = (String) templateNamesVector.elementAt(templateIt);
        return templatesVec;
    }

    /**
     * Resets to the predefined Template.
     */
    public void resetTemplate() {
        commandLineComposer.applyTemplateCommand(predefinedTemplate);
        currentTemplateName = "";
        // The default marker is cleared and the list re-read, so the prefix drops from the names.
        deleteDefaultTemplate();
        readTemplates();
    }

    /**
     * Saves the Template.
     * 
     * @param templateName
     * 		The name of the Template being saved.
     */
    public void saveTemplate(String templateName) {
        // The prefix is stripped so the key matches the stored name. An existing entry is
        // overwritten, and the names list is not changed.
        templateName = removeDefaultPrefix(templateName);
        String currentTemplate = commandLineComposer.getTemplateCommand();
        templatesSharedPref.edit().remove(templateName).putString(templateName, currentTemplate).commit();
        templatesHash.remove(templateName);
        templatesHash.put(templateName, currentTemplate);
    }

    /**
     * Applies one of the user saved Templates (chart customization templates).
     * 
     * @param templateName
     * 		 Name of the Template to apply.
     */
    public void useTemplate(String templateName) {
        templateName = removeDefaultPrefix(templateName);
        currentTemplateName = templateName;
        // Hashtable.get yields null for a name that is not stored.
        String template = (String) templatesHash.get(templateName);
        commandLineComposer.applyTemplateCommand(template);
    }

    /**
     * Deletes a Template.
     * 
     * @param templateName
     * 		Name of the Template to delete.
     */
    public void deleteTemplate(String templateName) {
        templateName = removeDefaultPrefix(templateName);
        templateNamesVector.remove(templateName);
        templatesHash.remove(templateName);
        templatesSharedPref.edit().remove(templateName).commit();
        // The default marker is cleared only when the deleted template was the default.
        if (templateName.equals(defaultTemplateName))
            deleteDefaultTemplate();
        readTemplates();
    }

    /**
     * Sets the default Template.
     * 
     * @param templateName
     * 		The name of the default Template.
     */
    public void setAsDefaultTemplate(String templateName) {
        defaultTemplateName = removeDefaultPrefix(templateName);
        templatesSharedPref.edit().putString(defaultTemplateKey, defaultTemplateName).commit();
        readTemplates();
    }
    
    /**
     * Gets the default Template.
     * 
     * @return 
     * 		The default Template.
     */
    public String getDefaultTemplate() {
    	// As a side effect, the default becomes the current template.
    	currentTemplateName = defaultTemplateName;
        String Template = (String) templatesHash.get(defaultTemplateName);
        return Template;
    }

    /**
     * Renames a Template.
     * 
     * @param oldName
     * 		The Template olds name.
     * @param newName
     * 		The Template news name.
     */
    public void renameTemplate(String oldName, String newName) {
        oldName = removeDefaultPrefix(oldName);
        String template = (String) templatesHash.get(oldName);
        templatesHash.remove(oldName);
        templatesHash.put(newName, template);
        templatesSharedPref.edit().remove(oldName).commit();
        templatesSharedPref.edit().putString(newName, template).commit();
        // The default marker moves to the new name, and the prefix follows on the next read.
        if (defaultTemplateName.equals(oldName)) {
            deleteDefaultTemplate();
            setAsDefaultTemplate(newName);
        }
        readTemplates();
    }

    /**
     * Creates a new Template - snapshot of current state.
     * 
     * @param currentTemplateName
     * 		Name of the Template to be created.
     */
    public void saveNewTemplate(String currentTemplateName) {
        // No duplicate check is made here. The name is appended to the list as given.
        this.currentTemplateName = currentTemplateName;
        String templateContent = commandLineComposer.getTemplateCommand();
        templatesSharedPref.edit().putString(currentTemplateName, templateContent).commit();
        templatesHash.put(currentTemplateName, templateContent);
        templateNamesVector.addElement(currentTemplateName);
    }

    /*
     * Reads the user defined Templates as local setting from SharedPreferences.
     */
    private void readTemplates() {
        try {
            defaultTemplateName = templatesSharedPref.getString(defaultTemplateKey, "");
            Map<String, ?> keys = templatesSharedPref.getAll();
            // Store the forced template when no templates are saved yet
            if (keys.isEmpty() || (keys.size() == 1))
                if (((keys.size() == 1) && (keys.get(defaultTemplateKey) != null))
                        || (keys.size() == 0))
                    templatesSharedPref.edit().putString(forcedTemplateName, forcedTemplate).commit();

            // The map is re-read so the seeded entry is included.
            keys = templatesSharedPref.getAll();
            templatesHash = new Hashtable<String, String>();
            templateNamesVector = new Vector<String>();
            for (Map.Entry<String, ?> entry : keys.entrySet()) {
                String templateName = entry.getKey();
                // getAll returns values of any type, so each is turned into a string.
                String Template = entry.getValue().toString();
                if (!templateName.equals(defaultTemplateKey)) {
                    templatesHash.put(templateName, Template);
                    // Only the list entry gets the prefix. The map keeps the plain name.
                    if ((defaultTemplateName != null) && defaultTemplateName.equals(templateName))
                        templateName = defaultPrefix + templateName;
                    templateNamesVector.addElement(templateName);
                }
            }
            // Any exception is swallowed, so the fields keep whatever was built before the
            // failure.
            return;
        } catch (Exception exc) {
        }
    }

    /*
     * Removes the default Template.
     */
    private void deleteDefaultTemplate() {
        // The key is kept with an empty value rather than removed.
        templatesSharedPref.edit().putString(defaultTemplateKey, "").commit();
    }
    
    
    /**
     * Removes default prefix from the Template name.  
     * 
     * @param templateName
     * 		The name of the Template.
     * @return
     * 		The original Template name.
     */
    public static String removeDefaultPrefix(String templateName) {
        // replace removes every occurrence, not just the leading one. For example, "[D] a[D] "
        // becomes "a".
        if (templateName.startsWith(defaultPrefix))
            templateName = templateName.replace(defaultPrefix, "");
        return templateName;
    }
    

    /**
     * Checks the new Template name if it's some string and it does not exist yet among the names.
     * 
     * @param newName
     * 		The Template name.
     * @return
     * 		Returns true if the name is valid.
     */
    public boolean checkNewName(String newName) {
        boolean isValid = true;
        // The check is against display names and their plain forms without the default prefix.
        if (newName.equals(""))
            isValid = false;
        else
            for (int templateIt = 0; templateIt < templateNamesVector.size(); templateIt++)
                if (newName.equals(templateNamesVector.elementAt(templateIt))
                        || newName.equals(removeDefaultPrefix(templateNamesVector.elementAt(templateIt))))
                    isValid = false;
        return isValid;
    }
    
    /**
     * Deletes all the saved Templates from the device.
     * 
     * @param context
     * 		The context.
     */
    public void deleteAllTemplates(Context context)
    {
    	try
    	{
    		// The preferences are fetched from the given context, so init is not required. The
    		// in-memory map and list are left unchanged.
    		templatesSharedPref = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    		templatesSharedPref.edit().clear().commit();
    	}
    	catch (Exception ex)
    	{
    		System.err.println("TemplateUtil.deleteAllTemplates " + ex.toString());
    	}
    }
    
}
