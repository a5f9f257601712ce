/*
 * Runs on the main thread and reads the listener at run time, skipping delivery when none is set.
 */
package com.rensavio.voice.api;

class NoticeRunnable implements Runnable {
	final NoticeManager manager;
	private final String msg;

	NoticeRunnable(NoticeManager noticeManager, String msg) {
		this.manager = noticeManager;
		this.msg = msg;
	}

	@Override
	public void run() {
		if (manager.listener != null) {
			manager.listener.onNoticeChande(msg);
		}
	}
}
