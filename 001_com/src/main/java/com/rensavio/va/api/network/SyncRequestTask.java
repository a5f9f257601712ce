/*
 * Runnable that RequestHandler gives to the single-thread executor, so each doRequest finishes
 * before the next queued sync request starts; the boolean result is dropped.
 */
package com.rensavio.va.api.network;

import com.weldazo.sdk.core.http.client.request.BaseRequest;

 class SyncRequestTask implements Runnable {
	final RequestHandler handler;
	private final BaseRequest command;
	private final String url;

	SyncRequestTask(RequestHandler handler, BaseRequest command, String url) {
		this.handler = handler;
		this.command = command;
		this.url = url;
	}

	@Override
	public void run() {
		handler.requester.doRequest(command, url);
	}
}
