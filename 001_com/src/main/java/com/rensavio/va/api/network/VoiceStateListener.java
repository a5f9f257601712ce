package com.rensavio.va.api.network;

/**
 * Callbacks for a user's voice starting or ending in a room, plus reset and close.
 */
public interface VoiceStateListener {

	void onVoiceStart(long userId,long roomId);
	void onVoiceEnd(long userId,long roomId);
	void onReset();
	void onClose();
}
