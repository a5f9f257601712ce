/*
 * Runs on the http HandlerThread and turns each queued message into a task. Async messages go to
 * the cached pool and sync ones to the single-thread executor, and either task calls back into the
 * owning HttpRequester's doRequest.
 */
package com.rensavio.va.api.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldazo.sdk.core.http.client.request.BaseRequest;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * 连接请求处理类。
 * 
 * 
 */
 class RequestHandler extends Handler {

	private final ExecutorService syncExecutor;
	private final ExecutorService asyncExecutor;
	final HttpRequester requester;
	RequestHandler(HttpRequester requester,Looper looper, ExecutorService asyncExecutor,
			ExecutorService syncExecutor) {
		super(looper);
		this.requester=requester;
		this.asyncExecutor = asyncExecutor;
		this.syncExecutor = syncExecutor;
	}

	/**
	 * 请求Async
	 */
	public static final int HTTPMESSAGE_ASYNCREQUEST = 0;

	/**
	 * 请求Sync
	 */
	public static final int HTTPMESSAGE_SYNCREQUEST = 1;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// msg.obj must be the HashMap that HttpRequester builds; any other type fails this cast.
		HashMap<String, Object> mapping = (HashMap<String, Object>) msg.obj;

		BaseRequest command = (BaseRequest) mapping
				.get("command");
		// A missing key gives null, which makes doRequest use ServerConfig.serverUrl.
		String url = (String) mapping.get("url");

		// Any other what value is dropped without running the command.
		switch (msg.what) {
		case HTTPMESSAGE_ASYNCREQUEST:
			asyncExecutor.execute(new AsyncRequestTask(this, command, url));
			break;
		case HTTPMESSAGE_SYNCREQUEST:

			syncExecutor.execute(new SyncRequestTask(this, command, url));
			break;
		}

	}
}
