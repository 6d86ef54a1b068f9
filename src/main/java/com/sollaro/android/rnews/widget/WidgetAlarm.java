/*
 * Schedules and cancels the repeating broadcast that makes AppNewsWidgetProvider refetch news.
 * startAlarm and stopAlarm build the same intent, aimed at the provider with ACTION_AUTO_UPDATE
 * and request code 0, so the cancel in stopAlarm targets the alarm set in startAlarm.
 */
package com.sollaro.android.rnews.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class WidgetAlarm {

    public static final String TAG = WidgetAlarm.class.getSimpleName();
    private Context mContext;

    private final int ALARM_ID = 0;
    /**
     * 1000 * 60 * 5 = 300000 ms, used as both the first delay and the repeat period.
     */
    private final int INTERVAL_MILLIS = 1000 * 60 * 5; //widget refresh interval 5 mins.
    public static final String ACTION_AUTO_UPDATE = "AUTO_UPDATE";

    public WidgetAlarm(Context context) {
        this.mContext=context;
    }

    public void startAlarm(){
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MILLISECOND, INTERVAL_MILLIS);

        Intent updateIntent = new Intent(mContext, AppNewsWidgetProvider.class);
        updateIntent.setAction(ACTION_AUTO_UPDATE);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, ALARM_ID, updateIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake a sleeping device. The first broadcast comes
        // five minutes from now, then one every five minutes.
        alarmManager.setRepeating(AlarmManager.RTC, c.getTimeInMillis(), INTERVAL_MILLIS, pendingIntent);
    }

    public void stopAlarm(){
        // Must match the intent used in startAlarm for the alarm to be cancelled
        Intent updateIntent = new Intent(mContext, AppNewsWidgetProvider.class);
        updateIntent.setAction(ACTION_AUTO_UPDATE);
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, updateIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
