/*
 * Plays a short PCM asset once or in a loop: load reads the whole asset into memory, builds a
 * static AudioTrack of exactly that size and starts it. apply stops and releases that track. The
 * track field is the only state the two methods share.
 */
package com.rensavio.va.api.network;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Previews a voice-effect sample from the plug-in's assets: 8 kHz mono 16-bit PCM. The listener,
 * when given, is told when the sample has played through.
 */
public class VoiceEffect {
	private final AudioTrack.OnPlaybackPositionUpdateListener listener;
	private AudioTrack track;

	public VoiceEffect(AudioTrack.OnPlaybackPositionUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * Plays the asset on the given stream, over and over when loop is set. A sample that can't be
	 * read plays nothing.
	 */
	public void load(Context context, String asset, boolean loop, int streamType) {
		byte[] pcm;
		try {
			InputStream in = context.getAssets().open(asset);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4096-byte chunks until read returns -1 at the end of the stream. A
			// zero-byte read also ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			pcm = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Each frame of 16-bit mono audio is 2 bytes. For example, 16000 bytes make 8000 frames,
		// which is one second at 8000 Hz.
		int frames = pcm.length / 2;
		track = new AudioTrack(streamType, 8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STATIC);
		track.write(pcm, 0, pcm.length);
		if (loop) {
			// A loop count of -1 repeats from frame 0 to the last frame until the track is
			// stopped.
			track.setLoopPoints(0, frames, -1);
		}
		if (listener != null) {
			// The marker sits on the last frame, so the listener fires when the whole sample has
			// played through.
			track.setNotificationMarkerPosition(frames);
			track.setPlaybackPositionUpdateListener(listener);
		}
		track.play();
	}

	/**
	 * Stops the sample playing, if any.
	 */
	public void apply() {
		if (track != null) {
			track.stop();
			track.release();
			// Setting the field to null makes a second apply call do nothing.
			track = null;
		}
	}
}
