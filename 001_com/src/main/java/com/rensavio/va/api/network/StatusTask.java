package com.rensavio.va.api.network;

import java.util.Iterator;

/**
 * Passes state unchanged as the onStatusChanged status to every listener, on the main thread.
 */
class StatusTask implements Runnable {
	final RoomManager manager;
	private final long userId;
	private final int state;

	StatusTask(RoomManager manager, long userId, int state) {
		this.manager = manager;
		this.userId = userId;
		this.state = state;
	}

	@Override
	public void run() {
		synchronized (manager.listeners) {
			for(Iterator iterator = manager.listeners.iterator(); iterator.hasNext();) {
				RoomListener tr = (RoomListener)iterator.next();
				tr.onStatusChanged(userId, state);
			}

		}
	}
}
