/*
 * Each broadcast fetches the stored message through AlarmMgr.getAlarmMsg and passes it, with the
 * receiving context, to AlarmMgr.showNotification.
 */
package com.obdero.util.schedulednotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm set by AlarmMgr.addNotification and shows the saved message.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmMgr.showNotification(AlarmMgr.getAlarmMsg(context), context);
	}
}
