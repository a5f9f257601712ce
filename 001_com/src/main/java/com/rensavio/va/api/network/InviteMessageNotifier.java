package com.rensavio.va.api.network;

class InviteMessageNotifier implements Runnable {
	final InviteManager manager;
	private final long roomId;
	private final Object[] payload;

	// 邀请消息的监听
	InviteMessageNotifier(InviteManager manager, long roomId, Object[] msg) {
		this.manager = manager;
		this.roomId = roomId;
		payload = msg;
	}

	public void run() {
		synchronized (manager.listeners) {
			for (StatusListener listener : manager.listeners) {
				// The payload comes from parseMessage: [0] is the Long user id and [1] the String
				// text. Any other shape fails these casts.
				listener.onMessage(roomId, (Long) payload[0], (String) payload[1]);
			}
		}
	}
}
