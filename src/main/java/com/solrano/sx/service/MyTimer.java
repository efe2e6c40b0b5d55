package com.solrano.sx.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/** Repeating alarm that runs MsgService (the MSG_ALARM service) to refresh the unread counts. */
public class MyTimer {
	public static String MSG_ALARM = "com.solrano.sx.action.MSG_ALARM";
	public static long INTERVAL = 3 * 60 * 1000L;

	/** Fires now and then every INTERVAL ms; a second call replaces the first alarm. */
	public void startAlarm(Context context) {
		Intent intent = new Intent(context, MsgService.class).setAction(MSG_ALARM);
		PendingIntent pi = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), INTERVAL, pi);
	}
}
