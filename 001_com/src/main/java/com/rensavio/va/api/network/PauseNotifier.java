/*
 * Runs on the main thread when playback reaches an end marker, calling onClose.
 */
package com.rensavio.va.api.network;

class PauseNotifier implements Runnable{
	final PlaybackTask task;

	PauseNotifier(PlaybackTask task) {
		this.task = task;
	}

	public void run() {
		// 关闭的回调
		if (task.player.listener != null) {
			task.player.listener.onClose();
		}
	}
}
