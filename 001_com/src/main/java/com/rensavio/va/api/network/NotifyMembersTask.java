package com.rensavio.va.api.network;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Gives every listener the same members list. userId holds the room id, and a change one listener
 * makes is seen by the rest.
 */
class NotifyMembersTask implements Runnable {
	final RoomManager manager;
	private final boolean isAll;
	private final long userId;
	private final ArrayList members;

	NotifyMembersTask(RoomManager manager, boolean isAll, long userId,
			ArrayList members) {
		this.manager = manager;
		this.isAll = isAll;
		this.userId = userId;
		this.members = members;

	}

	@Override
	public void run() {
		synchronized (manager.listeners) {
			for(Iterator iterator = manager.listeners.iterator(); iterator.hasNext();) {
				RoomListener tr = (RoomListener)iterator.next();
				tr.onUserListUpdated(isAll, userId, members);
			}

		}

	}
}
