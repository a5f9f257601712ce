package com.rensavio.va.api.network;

class PlayedNotifier implements Runnable{
	private final AudioFrame frame;
	final PlaybackTask task;

	PlayedNotifier(PlaybackTask task, AudioFrame frame) {
		this.task = task;
		this.frame = frame;
	}

	/**
	 * Posted after a frame's audio is written. It reports that frame's room and speaker ids through
	 * onVoiceEnd.
	 */
	public void run() {
		if (task.player.listener != null) {
			task.player.listener.onVoiceEnd(frame.roomId, frame.speakerId);
		}
	}
}
