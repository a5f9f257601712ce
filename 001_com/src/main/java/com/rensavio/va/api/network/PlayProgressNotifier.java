package com.rensavio.va.api.network;

class PlayProgressNotifier implements Runnable{
	private final AudioFrame frame;
	final PlaybackTask task;

	PlayProgressNotifier(PlaybackTask task, AudioFrame frame) {
		this.task = task;
		this.frame = frame;
	}

	/**
	 * Posted for a start marker. It reports that marker's room and speaker ids through onVoiceStart
	 * on the main thread.
	 */
	public void run() {
		if (task.player.listener != null) {
			task.player.listener.onVoiceStart(frame.roomId, frame.speakerId);
		}
	}
}
