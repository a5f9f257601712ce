/*
 * Queues notices from the network InviteManager and hands them to a looping NoticeHandler on its
 * own background thread, which posts each one to the main thread for the listener. pause and
 * resume share this object's monitor with that loop.
 */
package com.rensavio.voice.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.rensavio.va.api.network.InviteManager;
import com.rensavio.va.api.network.StatusListener;

import java.util.concurrent.LinkedBlockingQueue;

public class NoticeManager implements StatusListener {
	private static NoticeManager instance = new NoticeManager();
	NoticeListener listener;
	/**
	 * Starts true, so after the first dispatched notice the loop waits until resume is called.
	 */
	boolean suspended = true;
	LinkedBlockingQueue pendingNotices = new LinkedBlockingQueue();
	private Handler worker;

	private NoticeManager() {
		Handler h = new Handler(Looper.getMainLooper());
		HandlerThread ht = new HandlerThread("", Process.THREAD_PRIORITY_BACKGROUND);
		ht.start();
		worker = new NoticeHandler(this, ht.getLooper(), h);
		// This single message starts the endless loop in handleMessage, which never returns.
		worker.sendEmptyMessage(0);
		InviteManager.getInstance().addListener(this);
	}

	public static NoticeManager getInstance() {
		return instance;
	}

	void dispatchNotice(Handler h, String msg) {
		h.post(new NoticeRunnable(this, msg));
	}

	public void setListener(NoticeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onMessage(long from, long to, String msg) {

	}

	@Override
	public void onResult(boolean ok, long requestId) {

	}

	@Override
	public void onNotice(String msg) {
		try {
			pendingNotices.put(msg);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public void pause(){
		// Only sets the flag; the loop checks it after its next dispatch.
		synchronized (this) {
			this.suspended = true;
		}
	}
	public void resume(){
		synchronized (this) {
			this.suspended = false;
			this.notifyAll();
		}
	}

}
