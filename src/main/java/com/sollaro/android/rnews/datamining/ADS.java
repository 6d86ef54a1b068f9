package com.sollaro.android.rnews.datamining;

import android.content.Context;

import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.TTPreferenceManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Collects analytics actions as JSON, packs them five at a time into a zip archive and posts each
 * full archive.
 */
public class ADS
{
	private static final String PREVIOUS_ACTION_KEY = "PreviousActionKey";
	
	private static int entryCount = 5;
	private static int counter = 0;
	private static Action previousAction;
	private static ZipOutputStream actionZip;
	private static ByteArrayOutputStream actionBaos;

	//--------------------------------------------------------------------------------------------------------------------------------------------------
	public static void send(Context context, Action action)
	{
		try
		{	
			if (action.isNullAction())
			{
				return;
			}
			// The stop action goes to preferences rather than memory, so it survives until the
			// next start even if the process ends.
			if (action.isStopAction())
			{
				// the held action is closed and sent before the stop action
				sendHeldAction(context);
				previousAction = null;
				// stop action is stored and sent with the next start action
				TTPreferenceManager.getPreferences(context).putString(PREVIOUS_ACTION_KEY, action.toJson());
				TTPreferenceManager.getPreferences(context).commit();
				
				return;
			}
			if (action.isStartAction())
			{
				String previousdAction = TTPreferenceManager.getPreferences(context).getString(PREVIOUS_ACTION_KEY, "");
				// The stored stop action is cleared before sending, so it is sent at most once.
				TTPreferenceManager.getPreferences(context).putString(PREVIOUS_ACTION_KEY, "");
				TTPreferenceManager.getPreferences(context).commit();
				if (previousdAction.length() > 0)
				{
					zipAndSend(context, previousdAction);
				}
				zipAndSend(context, action.toJson());
				return;//do not buffer start action
			}
			// Other actions are held until the next one or a stop arrives, which fixes the held action's
			// duration and sends it. The latest action stays unsent.
			sendHeldAction(context);
			previousAction = action;
		}
		catch (Exception e)
		{
			TTLog.e("Exception", "ADS  send  " +  e.toString());
		}
	}

	// fixes the held action's duration and sends it; nothing is held before the first action
	private static void sendHeldAction(Context context) throws Exception
	{
		if (previousAction != null)
		{
			long now = new Date().getTime();
			// The difference is in milliseconds, so this gives whole seconds: 2,500 ms becomes
			// 2.
			previousAction.duration = (now - previousAction.start) / 1000L;
			zipAndSend(context, previousAction.toJson());
		}
	}
	
	// collects entryCount actions into one zip archive and posts it once full
	private static void zipAndSend(Context context, String json) throws Exception
	{
		// The index cycles from 0 to 4. For example, counter 7 gives index 2, the third entry of
		// the second archive.
		int index = counter % entryCount;
		if (index == 0)
		{
			actionBaos = new ByteArrayOutputStream();
			actionZip = new ZipOutputStream(actionBaos);
		}
		TTLog.i("data_mining", json);
		ZipEntry actionEntry = new ZipEntry(String.valueOf(index));
		actionZip.putNextEntry(actionEntry);
		byte[] bytes = json.getBytes(Charset.forName("UTF-8"));
		actionZip.write(bytes);
		actionZip.closeEntry();
		// The archive is posted only after its fifth entry. Fewer entries stay in memory, unsent.
		if (index == entryCount - 1)
		{
			actionZip.close();
			byte[] ads = actionBaos.toByteArray();
			BackgroundADSPostAsyncTask adsPostAsyncTask = new BackgroundADSPostAsyncTask(context, ads, true);
			adsPostAsyncTask.executeParallel();
		}
		counter++;
	}
}
