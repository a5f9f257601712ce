/*
 * Delivers an invite send result to every registered listener on the main thread, under the
 * listeners lock used by addListener.
 */
package com.rensavio.va.api.network;

class InviteResultNotifier implements Runnable {
	final InviteManager manager;
	private final int resultCode;
	private final long userId;

	// 回调监听的通知
	InviteResultNotifier(InviteManager manager, int result, long userId) {
		this.manager = manager;
		resultCode = result;
		this.userId = userId;
	}

	public void run() {
		synchronized (manager.listeners) {
			for (StatusListener listener : manager.listeners) {
				// Result code 0 means success; any other code is reported as failure.
				listener.onResult(resultCode == 0, userId);
			}
		}
	}
}
