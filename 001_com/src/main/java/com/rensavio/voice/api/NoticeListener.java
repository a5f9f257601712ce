/*
 * Receives each notice string, called on the main thread.
 */
package com.rensavio.voice.api;

public interface NoticeListener {
	void onNoticeChande(String msg);
}
