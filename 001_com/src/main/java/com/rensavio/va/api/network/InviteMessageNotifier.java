package com.rensavio.va.api.network;

class InviteMessageNotifier implements Runnable {
	final InviteManager manager;
	private final long senderId;
	private final Object[] payload;

	// 邀请消息的监听
	InviteMessageNotifier(InviteManager manager, long senderId, Object[] msg) {
		this.manager = manager;
		this.senderId = senderId;
		payload = msg;
	}

	public void run() {
		synchronized (manager.listeners) {
			for (StatusListener listener : manager.listeners) {
				// The payload comes from parseMessage: [0] is the Long room id and [1] the String
				// text. Any other shape fails these casts.
				listener.onMessage(senderId, (Long) payload[0], (String) payload[1]);
			}
		}
	}
}
