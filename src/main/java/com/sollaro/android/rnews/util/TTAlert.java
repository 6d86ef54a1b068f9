/*
 * Shows long toasts. show keeps the last toast in a static field and cancels it before showing a
 * new one, so rapid calls replace each other instead of queueing.
 */
package com.sollaro.android.rnews.util;

import android.content.Context;
import android.widget.Toast;

import com.sollaro.android.rnews.SollaRoStartActivity;

public class TTAlert
{
	private static Toast toast;
	
	public static void show(Context context, String text)
	{
		if (context == null)
		{
			return;
		}
		if (toast != null)
		{
			toast.cancel();
		}
		TTAlert.toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * Skips display for the GOOGLE build type; otherwise it shows an untracked toast that show()
	 * will never cancel.
	 */
	public static void showInDebug(Context context, String text)
	{
		if (SollaRoStartActivity.mBuildType == SollaRoStartActivity.BuildType.GOOGLE)
		{
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
