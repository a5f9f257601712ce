/*
 * Posted by RoomManager for each UserRankResponse. On the main thread it hands the status
 * unchanged to every listener's onStatusChanged, holding the list lock so addListener waits
 * meanwhile.
 */
package com.rensavio.va.api.network;

import java.util.Iterator;

class StatusTask implements Runnable {
	final RoomManager manager;
	private final long roomId;
	private final int state;

	StatusTask(RoomManager manager, long roomId, int state) {
		this.manager = manager;
		this.roomId = roomId;
		this.state = state;
	}

	@Override
	public void run() {
		synchronized (manager.listeners) {
			for(Iterator iterator = manager.listeners.iterator(); iterator.hasNext();) {
				RoomListener tr = (RoomListener)iterator.next();
				tr.onStatusChanged(roomId, state);
			}

		}
	}
}
