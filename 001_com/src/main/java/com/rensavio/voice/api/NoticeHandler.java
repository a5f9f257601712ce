/*
 * Runs the notice delivery loop on NoticeManager's background thread: it takes notices from the
 * queue and posts each one to the main handler.
 */
package com.rensavio.voice.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

class NoticeHandler extends Handler {
	final NoticeManager manager;
	private final Handler mainHandler;

	NoticeHandler(NoticeManager noticeManager, Looper looper,Handler mainHandler) {
		super(looper);
		this.manager = noticeManager;
		this.mainHandler = mainHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Keeps delivering notices; an interrupt only restarts the loop
		while (true) {
			try {
				while (true) {
					// Waits up to 30 seconds; on timeout value is null, and that null is still
					// dispatched.
					String value = (String) manager.pendingNotices.poll(30, TimeUnit.SECONDS);
					manager.dispatchNotice(mainHandler,value);
					synchronized (manager) {
						// While suspended, waits for resume's notifyAll; otherwise it pauses up to
						// 10 seconds, which resume can cut short.
						if(manager.suspended){
							manager.wait();
						}else{
							manager.wait(10000);
						}
					}
					
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
}
