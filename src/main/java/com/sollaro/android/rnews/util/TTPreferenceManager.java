/*
 * Wraps one private SharedPreferences file, "NewsSollaRoNews", behind a lazily created singleton.
 * Reads go straight to the static preferences object. Writes go to one editor, created with the
 * singleton and shared by all callers, and stay pending until commit. Callers get the singleton
 * with getPreferences, put values and then commit. Pending puts from different callers are applied
 * together by whichever commit runs next.
 */
package com.sollaro.android.rnews.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.Map;

public class TTPreferenceManager
{
	
	private static final String 	preferencesName 		= "NewsSollaRoNews";
	private static SharedPreferences 		preferences;
	private static TTPreferenceManager		sInstance;
	SharedPreferences.Editor preferencesEditor;
	private final boolean mUseApply;

	public static String DEVICE_UID				= "";
	public static final String applicationUIDKey		= "ApplicationUID";
	public static String REMOVE_ADS				= "remove_ads";
	
	/**
	 * Stores the platform ANDROID_ID in the static DEVICE_UID; code that reads DEVICE_UID sees ""
	 * until this has run.
	 */
	public static synchronized String readDeviceUID(Context context) 
	{
		String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		DEVICE_UID = ANDROID_ID;
		return DEVICE_UID;
	}
	public static void initPreferences(Context context)
	{
		// Mode 0 is Context.MODE_PRIVATE.
		preferences = context.getSharedPreferences(preferencesName, 0);
	}
	private TTPreferenceManager(Context context)
	{
		initPreferences(context);
		preferencesEditor = preferences.edit();

		mUseApply = true;
	}
	/**
	 * Not synchronized; only the first call's context opens the file, and contexts from later
	 * calls are ignored.
	 */
	public static TTPreferenceManager getPreferences(Context context)
	{
		if (sInstance == null)
		{
			sInstance = new TTPreferenceManager(context);
		}

		return sInstance;
	}
	/**
	 * On an exception, such as a ClassCastException when the key holds another type, this returns
	 * false rather than def. getInt and getLong return 0 in the same case, and getString returns
	 * "".
	 */
	public boolean getBoolean(String key, boolean def)
	{
		try
		{
			return preferences.getBoolean(key, def);
		}
		catch (Exception e)
		{
			TTLog.e("Exception", this.getClass().getName() + " getBoolean "+e.toString());
			return false;
		}
	}
	public int getInt(String key, int def)
	{
		try
		{
			return preferences.getInt(key, def);
		}
		catch (Exception e)
		{
			TTLog.e("Exception", this.getClass().getName() + " getInt "+e.toString());
			return 0;
		}
	}
	public long getLong(String key, long def)
	{
		try
		{
			return preferences.getLong(key, def);
		}
		catch (Exception e)
		{
			TTLog.e("Exception", this.getClass().getName() + " getLong "+e.toString());
			return 0;
		}		
	}
	public String getString(String key, String def)
	{
		try
		{
			return preferences.getString(key, def);
		}
		catch (Exception e)
		{
			TTLog.e("Exception", this.getClass().getName() + " getString "+e.toString());
			return "";
		}
	}
	public boolean contains(String key)
	{
		if(preferences.contains(key))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public String getString(String key)
	{
		return preferences.getString(key, "");
	}
	
	public void putBoolean(String key, boolean value)
	{
		preferencesEditor.putBoolean(key, value);
		
	}
	public void putInt(String key, int value)
	{
		preferencesEditor.putInt(key, value);
	}
	public void putString(String key, String value)
	{
		preferencesEditor.putString(key, value);
	}
	public void commit()
	{
		commit(false);
	}
	public void commit(boolean useCommit)
	{
		// mUseApply is always true, so commit(false) calls apply(), which writes to disk in the
		// background, while commit(true) writes synchronously and blocks.
		if (mUseApply)
		{
			if (useCommit)
			{
				preferencesEditor.commit();
			}
			else
			{
				preferencesEditor.apply();
			}
		}
		else
		{
			preferencesEditor.commit();
		}
	}
	public void remove(String key)
	{
		preferencesEditor.remove(key);
	}
	
	public Map<String,?> getAll()
	{
		return preferences.getAll();
	}

	
	/**
	 * Opens another preferences file by name and leaves the singleton's file and editor untouched.
	 */
	public Map<String,?> getAll(String name, Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(name, 0);
		return sp.getAll();
	}
	

}
