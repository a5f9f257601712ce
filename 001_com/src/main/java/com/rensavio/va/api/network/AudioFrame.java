/*
 * A queued unit for VoicePlayer, holding either audio data or a start or end marker, tagged with
 * the room and speaker ids.
 */
package com.rensavio.va.api.network;

import com.weldazo.sdk.core.audio.BaseFrame;

class AudioFrame extends BaseFrame {
	long roomId;
	long speakerId;
	final VoicePlayer player;

	/**
	 * Used for start and end markers, which carry no audio.
	 */
	public AudioFrame(VoicePlayer player) {
		super();
		this.player = player;
	}

	public AudioFrame(VoicePlayer player, byte[] data, int offset, int len,
			int runTime) {
		super(data, offset, len, runTime);
		this.player = player;
	}
}
