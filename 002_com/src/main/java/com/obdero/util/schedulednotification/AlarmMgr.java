/*
 * Schedules a one-shot delayed alarm that broadcasts to AlarmReceiver, and keeps its due time and
 * message in a private preferences file. addNotification arms the alarm and saves both values;
 * delNotification cancels it, resets both values and removes the posted notification.
 * showNotification posts a message that opens Sword when tapped, and clearNotification removes it
 * by the same fixed id.
 */
package com.obdero.util.schedulednotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.obdero.sword.template.Sword;
import com.obdero.swordfun.version360.R;

public class AlarmMgr {

	private static final String TAG = "AlarmMgr";

	private static int notificationId = 112233;

	private static String PREF_ALARM_TIME = "pref_time";
	private static String PREF_ALARM_MSG = "pref_msg";

	/** 
	 * @param time unit : seconds
	 * @param msg the notification message
	 * @param context
	 */
	public static void addNotification(long time, String msg, Context context) {
		// Delays below one second, including zero or negative ones, become one second, so the
		// alarm is always set in the future.
		if (time < 1) {
			time = 1l;
		}
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// The alarm uses the boot-relative clock in milliseconds, while the saved time below uses
		// wall-clock seconds; with time 30 the alarm fires 30000 ms from now and the saved value
		// is the current epoch seconds plus 30.
		long when = SystemClock.elapsedRealtime() + time * 1000;
		// ELAPSED_REALTIME does not wake a sleeping device, so delivery can wait until the device
		// next wakes.
		alarmMgr.set(AlarmManager.ELAPSED_REALTIME, when,
				getAlarmReceiverIntent(context));

		long triggerAtTime = System.currentTimeMillis() / 1000 + time;
		saveAlarmTime(triggerAtTime, context);

		savePref(PREF_ALARM_MSG, msg, context);

	}

	/** cancels the alarm, resets the saved time and message, and clears the notification */
	public static void delNotification(Context context) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(getAlarmReceiverIntent(context));

		saveAlarmTime(0, context);
		saveAlarmMsg("", context);

		clearNotification(context);
	}

	private static PendingIntent getAlarmReceiverIntent(Context context) {
		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
		// A fixed request code with FLAG_UPDATE_CURRENT makes every call return a matching
		// PendingIntent, so a new set replaces the pending alarm and cancel in delNotification
		// finds it.
		int requestCode = 1234;
		return PendingIntent.getBroadcast(context, requestCode,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	// notification time
	public static void saveAlarmTime(long time, Context context) {
		savePref(PREF_ALARM_TIME, String.valueOf(time), context);
	}

	public static long getAlarmTime(Context context) {
		String value = getPref(PREF_ALARM_TIME, context);
		// A missing key reads as the empty string and a cleared alarm is stored as "0"; both give
		// 0.
		if (value == null || value.length() == 0)
			return 0l;
		return Long.parseLong(value);
	}

	// notification latestMsg
	public static void saveAlarmMsg(String msg, Context context) {
		savePref(PREF_ALARM_MSG, msg, context);
	}

	public static String getAlarmMsg(Context context) {
		return getPref(PREF_ALARM_MSG, context);
	}

	public static void showNotification(String msg, Context context){
		NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(context, Sword.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// notificationId is both the request code here and the id passed to notify and cancel, so
		// clearNotification removes exactly this notification.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon).setTicker(msg).setWhen(System.currentTimeMillis())
				.setContentTitle(context.getString(com.obdero.platform.R.string.app_name))
				.setContentText(msg).setContentIntent(contentIntent)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND)
				.build();

		notificationMgr.notify(notificationId, notification);
	}

	// cancel notification
	public static void clearNotification(Context context) {
		NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationMgr.cancel(notificationId);
	}

	private static void savePref(String key, String value, Context context) {
		SharedPreferences preferences = context.getSharedPreferences("PREF_ALARM_TAG", Context.MODE_PRIVATE);
		// commit writes synchronously, so the getters can read a saved value as soon as this
		// returns.
		preferences.edit().putString(key, value).commit();
	}

	private static String getPref(String key, Context context) {
		SharedPreferences preferences = context.getSharedPreferences("PREF_ALARM_TAG", Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}

}
