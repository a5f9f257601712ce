/*
 * Delivers a room-created notice to every registered listener on the main thread, holding the
 * manager's listeners lock.
 */
package com.rensavio.va.api.network;

class RoomCreatedNotifier implements Runnable {
	final RoomCreateCallback callback;
	private final String text;

	// 回调监听的通知
	RoomCreatedNotifier(RoomCreateCallback callback, String text) {
		this.callback = callback;
		this.text = text;
	}

	public void run() {
		synchronized (callback.manager.listeners) {
			for (StatusListener listener : callback.manager.listeners) {
				listener.onNotice(text);
			}
		}
	}
}
