/*
 * Robolectric tests that drive AlarmMgr against the shadowed alarm and notification services and
 * read back the preferences it writes. The first test follows the whole path: the alarm is
 * scheduled, its PendingIntent fires into AlarmReceiver, a notification is raised and tapping it
 * starts an activity. The other tests check cancelling and the one-second minimum delay.
 */
package com.obdero.util.schedulednotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import com.obdero.sword.template.Sword;

@RunWith(RobolectricTestRunner.class)
public class AlarmMgrTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	/**
	 * The file name and keys are the ones AlarmMgr is expected to use; pref_time holds seconds as
	 * a string.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("PREF_ALARM_TAG", Context.MODE_PRIVATE);

	@Test
	public void alarmShowsSavedMessageThatOpensSword() throws Exception {
		// The time is in seconds to match pref_time; the delta of 1 allows one clock tick, so with
		// now at 1000 a stored 1060 or 1061 passes.
		long now = System.currentTimeMillis() / 1000;
		AlarmMgr.addNotification(60, "msg", app);

		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
		// The shadowed SystemClock does not advance on its own, so 60 s becomes a trigger exactly
		// 60000 ms after the current elapsed time.
		assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.triggerAtTime);
		assertEquals(now + 60, Long.parseLong(prefs.getString("pref_time", "")), 1);
		assertEquals("msg", prefs.getString("pref_msg", ""));

		// the alarm goes off: its broadcast reaches AlarmReceiver through the manifest
		alarm.operation.send();
		// send only queues the broadcast; idling the main looper delivers it before the
		// notification is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = notifications.getNotification(112233);
		assertNotNull(n);
		assertEquals("msg", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Sword", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("msg", n.tickerText.toString());
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		// tapping it opens the game
		n.contentIntent.send();
		assertEquals(Sword.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void delNotificationCancelsAndClears() {
		AlarmMgr.addNotification(60, "msg", app);
		AlarmMgr.showNotification("msg", app);

		AlarmMgr.delNotification(app);
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals(0, notifications.size());
		// Clearing writes values rather than removing keys, so with null defaults these assertions
		// fail if the keys are deleted.
		assertEquals("0", prefs.getString("pref_time", null));
		assertEquals("", prefs.getString("pref_msg", null));
	}

	@Test
	public void delayBelowOneSecondIsOneSecond() {
		AlarmMgr.addNotification(0, "msg", app);
		// A zero delay is raised to one second: 0 gives a trigger 1000 ms after now.
		assertEquals(SystemClock.elapsedRealtime() + 1000, alarms.peekNextScheduledAlarm().triggerAtTime);
	}
}
