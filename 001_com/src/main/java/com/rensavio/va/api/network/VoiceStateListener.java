/*
 * Callbacks for voice start and end per room and user, plus reset and close.
 */
package com.rensavio.va.api.network;

public interface VoiceStateListener {

	void onVoiceStart(long roomId,long userId);
	void onVoiceEnd(long roomId,long userId);
	void onReset();
	void onClose();
}
