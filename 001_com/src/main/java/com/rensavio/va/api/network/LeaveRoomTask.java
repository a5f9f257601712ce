/*
 * Posted by RoomManager.leaveRoom to the main-looper handler, so the notification runs on the main
 * thread, with the listener list locked against addListener until each listener returns.
 */
package com.rensavio.va.api.network;

import java.util.Iterator;

/**
 * Calls onMuteChanged(roomId, true) on every listener.
 */
class LeaveRoomTask implements Runnable {
	final RoomManager manager;
	private final long roomId;

	LeaveRoomTask(RoomManager manager, long roomId) {
		this.manager = manager;
		this.roomId=roomId;
	}

	@Override
	public void run() {
		synchronized (manager.listeners) {
			for(Iterator iterator = manager.listeners.iterator(); iterator.hasNext();) {
				RoomListener tr = (RoomListener)iterator.next();
				tr.onMuteChanged(roomId, true);
			}

		}

	}
}
