package com.rensavio.va.api.network;

import com.weldazo.client.core.protocol.http.command.HttpCommand;

/**
 * The boolean result is dropped. The outcome is reported only through the command callbacks.
 */
class AsyncRequestTask implements Runnable {
	final RequestHandler handler;
	private final HttpCommand command;
	private final String url;

	AsyncRequestTask(RequestHandler handler, HttpCommand command, String url) {
		this.handler = handler;
		this.command = command;
		this.url = url;
	}

	@Override
	public void run() {
		handler.outer.doRequest(command, url);

	}
}
