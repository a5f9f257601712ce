/*
 * Posted by RoomManager for each UserStatusResponse. On the main thread it calls onSpeakingChanged
 * on every listener, true only when the status is 0: for example, 0 gives true and 2 gives false.
 */
package com.rensavio.va.api.network;

import java.util.Iterator;

class SpeakingTask implements Runnable {
	final RoomManager manager;
	private final long roomId;
	private final int state;

	SpeakingTask(RoomManager manager, long roomId, int state) {
		this.manager = manager;
		this.roomId = roomId;
		this.state = state;
	}

	@Override
	public void run() {
		synchronized (manager.listeners) {
			for(Iterator iterator = manager.listeners.iterator(); iterator.hasNext();) {
				RoomListener tr = (RoomListener)iterator.next();
				tr.onSpeakingChanged(roomId, state == 0);
			}

		}
	}
}
