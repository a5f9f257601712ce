/*
 * Sends each request as an HTTP POST whose body is the request's own entity, its form-encoded
 * params, or its AES-encrypted toString text, then passes the status and the parsed body to the
 * request's callbacks. Blocking calls run doRequest directly. Queued calls become messages to a
 * RequestHandler on a background HandlerThread, which hands async ones to a cached thread pool and
 * sync ones to a single-thread executor. The lone instance shares that thread and both executors
 * with all callers.
 */
package com.rensavio.va.api.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.weldazo.sdk.core.login.ServerConfig;
import com.weldazo.sdk.core.protocol.Constants;
import com.weldazo.sdk.core.http.client.request.BaseRequest;
import com.weldazo.sdk.core.util.AesUtil;
import com.weldazo.sdk.core.util.ByteUtil;
import com.weldazo.sdk.core.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

/**
 * Singleton that sends each BaseRequest as an HTTP POST, either on the caller's thread or through
 * a background handler thread.
 */
public class HttpRequester {

	/**
	 * Created when the class initializes, so the first reference to HttpRequester starts the
	 * background thread.
	 */
	private static HttpRequester instance = new HttpRequester();

	/**
	 * Receives queued request messages on the http thread's looper; it is only ever assigned a
	 * RequestHandler.
	 */
	private Handler handler;
	
	private HttpRequester() {
		// The cached pool lets async requests run in parallel, while the single-thread executor
		// runs sync ones one after another in submission order.
		ExecutorService asyncExecutor = Executors.newCachedThreadPool();
		ScheduledExecutorService syncExecutor = Executors.newSingleThreadScheduledExecutor();
		
		// Started before getLooper is called, because the handler needs this thread's looper.
		HandlerThread handlerThread = new HandlerThread("http",
				Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();

		handler = new RequestHandler(this, handlerThread.getLooper(),
				asyncExecutor, syncExecutor);
	}

	public static HttpRequester getInstance() {
		return instance;
	}

	/**
	 * Builds and executes one POST with 10-second connect and read timeouts. A non-null entity
	 * takes precedence. Otherwise, when params are present, the body is either the encrypted text
	 * or the form-encoded params. With no entity and null params, no body is set.
	 */
	private HttpResponse sendRequest(String url,
			List<BasicNameValuePair> params, String json,
			List<BasicHeader> headers, HttpEntity entity, boolean encrypt)
			throws IOException {
		HttpClient httpclient;
		HttpResponse response;
		HttpPost httppost;

		try {
			boolean hasEntity = false;

			httpclient = new DefaultHttpClient();

			// Set timeout
			int timeout = 10000; // msec
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
					timeout);
			HttpConnectionParams
					.setSoTimeout(httpclient.getParams(), timeout);

			httppost = new HttpPost(url);
			if (entity != null) {
				httppost.setEntity(entity);
				hasEntity = true;
			}
			if (!hasEntity) {
				if (params != null) {
					if (encrypt) {
						// Added to the request's own header list before the header loop below, so
						// it is sent along with the other headers.
						headers.add(new BasicHeader("ENCRYPT", "AES"));
						byte[] source = ByteUtil.toBytes(json);
						// pad the body up to a multiple of 8 bytes
						int padLength = 8 - (source.length % 8);
						// With a 13-byte body, padLength is 8 - 5 = 3, giving 16 bytes. A 16-byte
						// body gets a full extra 8 bytes, giving 24, because a remainder of 0
						// still yields 8. The added bytes stay zero because new arrays are
						// zero-filled.
						byte[] padded = new byte[source.length + padLength];
						System.arraycopy(source, 0, padded, 0, source.length);

						byte[] encrypted = AesUtil.encrypt(
								Constants.aesKey, padded,
								0, padded.length);
						httppost.setEntity(new ByteArrayEntity(
								encrypted));
					} else {
						httppost.setEntity(new UrlEncodedFormEntity(params,
								HTTP.UTF_8));
					}
				}
			}
			if (headers != null) {
				for (BasicHeader h : headers) {
					httppost.addHeader(h.getName(), h.getValue());
				}
			}

			response = httpclient.execute(httppost);
		} catch (Exception e) {
			e.printStackTrace();
			// Printed, then rethrown unchanged, so doRequest's catch reports it as
			// onFailure(-100).
			throw e;
		}
		return response;
	}

	/**
	 * Returns true only when the status is 200 and parseResponse accepts the entity, after
	 * onSuccess is called. A non-200 status or a rejected parse calls onFailure with the HTTP
	 * status. Anything thrown in the try block, including by a callback, calls onFailure(-100).
	 */
	@SuppressWarnings("finally")
	final boolean doRequest(BaseRequest command, String url) {
		String requestUrl = null;
		HttpResponse response = null;
		try {
			// A null url falls back to ServerConfig.serverUrl. The command path is appended with no
			// separator added.
			if (url == null) {
				requestUrl = String.format("%s%s", ServerConfig.serverUrl,
						command.getPath());
			} else {
				requestUrl = String.format("%s%s", url, command.getPath());
			}

			response = sendRequest(requestUrl, command.getParams(), command.toString(),
					command.getHeaders(), command.getEntity(), command.isEncrypt());
			StatusLine status = response.getStatusLine();
			command.setStatusCode(status.getStatusCode());
			Logger.debug("AsycRequest",
					"state code = " + status.getStatusCode() + ", "
							+ requestUrl);
			if (status.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (command.parseResponse(entity)) {
				 
					command.onSuccess(status.getStatusCode());
					return true;
				} else {

					command.onFailure(status.getStatusCode());
					return false;
				}
			} else {
				command.onFailure(status.getStatusCode());
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("", "http failed . " + e.getMessage());
			command.onFailure(-100);
			return false;
		} finally {
			InputStream res = null;
			if (res != null) {
				try {
					res.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Blocks the calling thread until the request finishes, and always uses ServerConfig.serverUrl.
	 */
	public boolean request(final BaseRequest command) {
		return doRequest(command, null);
	}

	/**
	 * Returns at once. The request may finish out of order with other async requests. No url is
	 * put in the map, so ServerConfig.serverUrl is used.
	 */
	public void requestAsync(final BaseRequest command) {
		Message message = new Message();
		message.what = RequestHandler.HTTPMESSAGE_ASYNCREQUEST;
		Map<String, Object> mapping = new HashMap<String, Object>();
		mapping.put("command", command);
		message.obj = mapping;
		handler.sendMessage(message);
	}

	/**
	 * Queues the command and returns at once. The handler passes it to the single-thread executor,
	 * so sync requests run one at a time in the order queued. No url is mapped, so
	 * ServerConfig.serverUrl is used.
	 */
	public void requestSync(final BaseRequest command) {
		Message message = new Message();
		message.what = RequestHandler.HTTPMESSAGE_SYNCREQUEST;
		Map<String, Object> mapping = new HashMap<String, Object>();
		mapping.put("command", command);
		message.obj = mapping;
		handler.sendMessage(message);
	}
}
