/*
 * Runnable that RequestHandler gives to the cached thread pool. Its run performs the whole
 * exchange through doRequest on that pool thread and drops the boolean result, so outcomes reach
 * the command through its callbacks.
 */
package com.rensavio.va.api.network;

import com.weldazo.sdk.core.http.client.request.BaseRequest;

class AsyncRequestTask implements Runnable {
	final RequestHandler handler;
	private final BaseRequest command;
	private final String url;

	AsyncRequestTask(RequestHandler handler, BaseRequest command, String url) {
		this.handler = handler;
		this.command = command;
		this.url = url;
	}

	@Override
	public void run() {
		handler.requester.doRequest(command, url);

	}
}
