/*
 * Posted by RoomManager when a UserStatusUpdateResponse arrives. On the main thread it passes that
 * response's status, unchanged, as mode to each listener's onModeChanged while holding the list
 * lock.
 */
package com.rensavio.va.api.network;

import java.util.Iterator;

class ModeTask implements Runnable {
	final RoomManager manager;
	private final long roomId;
	private final int mode;

	ModeTask(RoomManager manager, long roomId, int mode) {
		this.manager = manager;
		this.roomId = roomId;
		this.mode = mode;
	}

	@Override
	public void run() {
		synchronized (manager.listeners) {
			for(Iterator iterator = manager.listeners.iterator(); iterator.hasNext();) {
				RoomListener tr = (RoomListener)iterator.next();
				tr.onModeChanged(roomId, mode);
			}

		}
	}
}
