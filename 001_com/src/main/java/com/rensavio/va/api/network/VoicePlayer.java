/*
 * Plays streamed AMR voice at 8 kHz mono: callers enqueue start markers, audio frames and end
 * markers, and a PlaybackTask drains the queue on the thread pool. The player's own monitor is
 * shared, so the task waits on it and every enqueue, resume, stop and clearQueue calls notifyAll
 * to wake it. start must run before resume or stop, because both use the track that start creates.
 */
package com.rensavio.va.api.network;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.weldazo.sdk.core.audio.AudioDecoder;
import com.weldazo.sdk.core.util.Logger;

import java.util.concurrent.LinkedBlockingQueue;

// 语音播放的逻辑
public class VoicePlayer {

	LinkedBlockingQueue<AudioFrame> frameQueue = new LinkedBlockingQueue<AudioFrame>();

	AudioDecoder decoder;

	AudioTrack track;

	VoiceStateListener listener;

	boolean running = false;
	/**
	 * Starts true, so enqueueData drops audio until resume is called.
	 */
	private boolean stopped = true;

	Handler handler = new Handler(Looper.getMainLooper());

	private AudioTrack createTrack() {
		// 16-bit mono PCM at 8000 Hz; the buffer is eight times the platform minimum.
		int buffSize = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, buffSize * 8,
				AudioTrack.MODE_STREAM);
		return track;
	}

	// 连续发送需要在这里加锁
	public void start() {
		// 注意　使用的锁
		synchronized (this) {
			// 会在初次进行初始化
			if (track == null) {
				track = createTrack();
			}
			// Each call launches a new PlaybackTask that shares this player's queue and track.
			new PlaybackTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Start markers are queued even while stopped, unlike enqueueData.
	 */
	public void enqueueStart(long roomId, long speakerId) {
		// 事件
		AudioFrame af = new AudioFrame(this);
		af.start = true;
		// 进入队列
		af.roomId = roomId;
		af.speakerId = speakerId;
		Logger.debug("", "write start");
		try {
			frameQueue.put(af);
		} catch (InterruptedException e) {
			e.printStackTrace();

		}
		synchronized (this) {
			this.notifyAll();
		}
	}

	public void enqueueData(long roomId, long speakerId, byte[] data,
			int offset, int len, int runTime) {
		// 没停就往队列中添加数据
		if (!stopped) {
			AudioFrame af = new AudioFrame(this, data, offset, len, runTime);
			try {
				af.roomId = roomId;
				af.speakerId = speakerId;
				frameQueue.put(af);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (this) {
				this.notifyAll();
			}
		}

	}

	public void setListener(VoiceStateListener listener) {
		this.listener = listener;
	}

	/**
	 * Queues an end marker; the task pauses the track, posts onClose and waits.
	 */
	public void enqueueEnd() {
		AudioFrame af = new AudioFrame(this);
		af.end = true;
		try {
			frameQueue.put(af);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (this) {
			this.notifyAll();
		}
	}

	public void resume() {
		synchronized (this) {
			// 让原先的线程去跑
			stopped = false;
			track.play();
			this.notifyAll();
		}
	}

	public void stop() {
		synchronized (this) {
			stopped = true;
			frameQueue.clear();
			// Clears pending frames first, so a woken task finds the queue empty and waits again.
			track.stop();
			this.notifyAll();
		}
	}

	public void clearQueue() {
		synchronized (this) {
			frameQueue.clear();
			this.notifyAll();
		}
	}
}
