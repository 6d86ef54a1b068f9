/*
 * Keeps an in-memory table of boolean flags, one per string key, mirrored in the app preferences
 * through TTPreferenceManager. initDefaultNameTickerHastTable runs first, from Once.doItOnce, and
 * loads each known key from preferences into the table. After that, getNameOrTicker reads only the
 * table and never preferences, while setNameOrTicker writes to both. Keys are decimal strings made
 * from one int, or from two ints joined with no separator. The public overloads of the getter and
 * the setter build keys the same way, so reads find what writes stored.
 */
package com.sollaro.android.rnews.util;

import android.content.Context;

import com.sollaro.android.rnews.model.Symbol;

import java.util.Hashtable;

public class NameTickerUtil
{
	/**
	 * Shared static state behind every getter and setter here; Hashtable synchronizes each single
	 * get or put call.
	 */
	public static Hashtable<String, Boolean>	nameTicker		= new Hashtable<String, Boolean>();
	/**
	 * These are used as single-int keys, so LIMITS becomes the key "10001" and SCREENER becomes
	 * "10002".
	 */
	public static final int				LIMITS			= 10001;
	public static final int				SCREENER		= 10002;

	
	/**
	 * Preloads the table for a fixed set of keys only; any other key enters the table through a
	 * later setNameOrTicker call, and until then reads of it fall back to Symbol.NAME.
	 */
	public static void initDefaultNameTickerHastTable(Context context)
	{
		initUserSettingsNameTickerHastTable(context, String.valueOf(LIMITS), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context, String.valueOf(SCREENER), Symbol.NAME);
		
		// Pairs are built as in the two-int overloads: type 1 with instrument 5 gives "15", and
		// type 10 with instrument 7 gives "107". The same pair passed to getNameOrTicker(int, int)
		// therefore finds this entry.
		initUserSettingsNameTickerHastTable(context, String.valueOf(0)+String.valueOf(0), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context, String.valueOf(0)+String.valueOf(5), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context, String.valueOf(0)+String.valueOf(4), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context, String.valueOf(0)+String.valueOf(6), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context, String.valueOf(1)+String.valueOf(0), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context, String.valueOf(1)+String.valueOf(5), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(1)+String.valueOf(4), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(1)+String.valueOf(6), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(2)+String.valueOf(0), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(2)+String.valueOf(5), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(2)+String.valueOf(4), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(2)+String.valueOf(6), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(3)+String.valueOf(0), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(3)+String.valueOf(5), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(3)+String.valueOf(4), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(3)+String.valueOf(6), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(4)+String.valueOf(0), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(4)+String.valueOf(5), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(4)+String.valueOf(4), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(4)+String.valueOf(6), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(6)+String.valueOf(0), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(7)+String.valueOf(0), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(7)+String.valueOf(5), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(7)+String.valueOf(4), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(7)+String.valueOf(6), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(9)+String.valueOf(0), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(9)+String.valueOf(5), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(9)+String.valueOf(4), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(9)+String.valueOf(6), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(10)+String.valueOf(0), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(10)+String.valueOf(5), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(10)+String.valueOf(4), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(10)+String.valueOf(6), Symbol.NAME);
		initUserSettingsNameTickerHastTable(context,String.valueOf(10)+String.valueOf(7), Symbol.NAME);
		
	}
	/**
	 * Copies one stored preference into the table, using defaultValue when the key was never
	 * saved; calling it again for the same key replaces the table entry with the current stored
	 * value.
	 */
	public static void initUserSettingsNameTickerHastTable(Context context, String key, boolean defaultValue)
	{
		TTPreferenceManager tTPreferences	= TTPreferenceManager.getPreferences(context);
		// If the read throws, TTPreferenceManager.getBoolean returns false rather than
		// defaultValue, and that false is what gets cached.
		boolean nameTickerValue = tTPreferences.getBoolean(key, defaultValue);
		nameTicker.put(key, nameTickerValue);
	}

	public static void setNameOrTicker(Context context, int type, boolean b)
	{
		String typeString		= String.valueOf(type);

		setNameOrTicker(context, typeString, b);
	}

	public static void setNameOrTicker(Context context, int type, int instrumentType, boolean b)
	{

		String typeString		= String.valueOf(type)+String.valueOf(instrumentType);

		setNameOrTicker(context, typeString, b);
	}

	/**
	 * Updates the table first and persists afterwards. If persisting throws, the exception is
	 * logged and swallowed, so the table keeps the new value for this run while preferences may
	 * still hold the old one.
	 */
	private static void setNameOrTicker(Context context, String typeString, boolean b)
	{
		try
		{		
			nameTicker.remove(typeString);
			nameTicker.put(typeString, b);
			
			TTPreferenceManager tTPreferences	= TTPreferenceManager.getPreferences(context);
			// The value goes into the shared editor of the TTPreferenceManager singleton; the
			// no-argument commit below applies it asynchronously.
			tTPreferences.putBoolean(typeString, b);
			tTPreferences.commit();
		}
		catch (Exception e)
		{
			TTLog.e("Exception","NameTickerUtil  setNameOrTicker" + e.toString());
		}		
	}

	public static boolean getNameOrTicker(int type)
	{
		String typeString		= String.valueOf(type);

		return getNameOrTicker(typeString);
	}
	public static boolean getNameOrTicker(int type, int instrumentType)
	{
		String typeString		= String.valueOf(type)+String.valueOf(instrumentType);
		
		return getNameOrTicker(typeString);
	}
	/**
	 * A key missing from the table yields Symbol.NAME, the same default used when preloading, so
	 * an unloaded key and a never-saved key read the same.
	 */
	private static boolean getNameOrTicker(String typeString)
	{
		boolean defaultV = Symbol.NAME;
		
		Boolean b = nameTicker.get(typeString);
		if (b != null)
		{
			defaultV = b.booleanValue();
		}
			
		return defaultV;
	}
}
