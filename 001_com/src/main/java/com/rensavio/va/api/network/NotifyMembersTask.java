package com.rensavio.va.api.network;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Gives every listener the same members list, and a change one listener makes is seen by the rest.
 */
class NotifyMembersTask implements Runnable {
	final RoomManager manager;
	private final boolean isAll;
	private final long roomId;
	private final ArrayList members;

	NotifyMembersTask(RoomManager manager, boolean isAll, long roomId,
			ArrayList members) {
		this.manager = manager;
		this.isAll = isAll;
		this.roomId = roomId;
		this.members = members;

	}

	@Override
	public void run() {
		synchronized (manager.listeners) {
			for(Iterator iterator = manager.listeners.iterator(); iterator.hasNext();) {
				RoomListener tr = (RoomListener)iterator.next();
				tr.onUserListUpdated(isAll, roomId, members);
			}

		}

	}
}
