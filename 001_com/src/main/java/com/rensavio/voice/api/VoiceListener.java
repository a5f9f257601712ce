/*
 * Receives speaker-start, playback-finished and voice-ended events from VoiceManager.
 */
package com.rensavio.voice.api;

public interface VoiceListener {

    void onVoiceBegin(long channelId, long speaker);

    void onVoiceEnd();

    void onPlaying(long channelId, long speaker);
}
