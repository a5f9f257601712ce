/*
 * Plays queued voice on a thread-pool worker: it polls VoicePlayer's queue, decodes AMR frames
 * into PCM and writes them to the shared AudioTrack. When the queue is empty or an end marker
 * arrives it pauses the track and waits on the player's monitor until an enqueue, resume, stop or
 * clearQueue calls notifyAll. Listener events are posted to the main thread through the player's
 * handler, except onReset, which is called on this worker.
 */
package com.rensavio.va.api.network;

import android.os.AsyncTask;

import com.amr.codec.AmrDecoder;
import com.weldazo.sdk.core.util.Logger;

class PlaybackTask extends AsyncTask<Void, Void, Void> {
	final VoicePlayer player;

	PlaybackTask(VoicePlayer player) {
		this.player = player;
	}

	@Override
	protected Void doInBackground(Void... params) {

		player.decoder = new AmrDecoder();
		player.decoder.init();

		// 解码后的PCM数据
		short pcm[] = new short[1024 * 8];
		try {
			while (true) {
				// poll does not block, so an empty queue yields null and leads to the wait below.
				AudioFrame frame = player.frameQueue.poll();
				if (frame != null) {
					Logger.debug("", new StringBuilder().append(frame.end)
							.append(", ").append(frame.start).toString());
				}
				// Fires whenever the queue is empty after a poll, including right after taking the
				// last frame.
				if (player.listener != null && player.frameQueue.size() == 0) {
					// 重置
					player.listener.onReset();
				}
				if (frame == null) {
					// 1、　停滞
					try {
						player.track.pause();
					} catch (Exception e) {
					}
					// Waits on the same monitor VoicePlayer notifies; after waking, the loop polls
					// again.
					synchronized (player) {
						try {
							player.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					continue;
				}
				Logger.debug("",
						new StringBuilder().append(frame.end)
								.append(", ").append(frame.start)
								.toString());
				// 如果是终止帧，就进入休眠
				if (frame.end) {
					// An end marker pauses output, reports onClose and sleeps like an empty queue.
					try {
						player.track.pause();
					} catch (Exception e) {
					}
					player.handler.post(new PauseNotifier(this));
					synchronized (player) {
						try {
							player.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					continue;
				}
				// A start marker only reports its room and speaker ids and carries no audio.
				if (frame.start) {
					// The frame is handed over, so the posted notifier reads this frame's ids.
					Logger.debug("", "xxx");
					player.handler.post(new PlayProgressNotifier(this,
							frame));
					continue;
				}
				// If the track cannot play, this frame is skipped without decoding.
				try {
					player.track.play();
				} catch (Exception e) {
					continue;
				}
				// 解码
				player.decoder.decode(frame.data, pcm, 0,
						frame.frameCount);
				// 数据写到audiotrack中去并播放
				player.track.write(pcm, 0, 160 * frame.frameCount);
				// Each AMR frame decodes to 160 samples, so a frame with frameCount 3 writes 480
				// shorts.
				player.handler.post(new PlayedNotifier(this, frame));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 终止
			player.track.flush();
			try {
				player.track.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when an exception leaves the loop, after the track is flushed and
			// stopped.
			player.running = false;
			Logger.debug("", "byteplay stop");
		}

		return null;
	}
}
