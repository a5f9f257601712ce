/*
 * Posted by RoomManager for UserLevelResponse and TripleIdResponse messages. On the main thread it
 * calls onUserAdded on every listener while holding the list lock, so addListener blocks until
 * done.
 */
package com.rensavio.va.api.network;

import java.util.Iterator;

class UserAddedTask implements Runnable {
	final RoomManager manager;
	private final long roomId;
	private final long userId;

	UserAddedTask(RoomManager manager, long roomId, long userId) {
		this.manager = manager;
		this.userId = userId;
		this.roomId = roomId;
	}

	@Override
	public void run() {
		synchronized (manager.listeners) {
			for(Iterator iterator = manager.listeners.iterator(); iterator.hasNext();) {
				RoomListener tr = (RoomListener)iterator.next();
				tr.onUserAdded(roomId, userId);
			}

		}
	}
}
