package com.weldazo.sdk.core.http.client.request;

import com.weldazo.sdk.core.login.ServerConfig;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's core client library: one HTTP API request. The name is the path, the
 * params go in the body as JSON (toString), the query params and the caller's user id in the URL.
 */
public abstract class BaseRequest {
    private final String name;
    private final ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    private final JSONObject json = new JSONObject();
    private final StringBuilder query = new StringBuilder();
    private final ArrayList<BasicHeader> headers = new ArrayList<BasicHeader>();
    private HttpEntity entity;
    private int statusCode;

    public BaseRequest(String name) {
        this.name = name;
    }

    public void addParam(String key, Object value) {
        params.add(new BasicNameValuePair(key, String.valueOf(value)));
        try {
            json.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    public void addQueryParam(String key, String value) {
        query.append('&').append(encode(key)).append('=').append(encode(value));
    }

    /** e.g. /CreateRoom?uid=10001 */
    public String getPath() {
        return "/" + name + "?uid=" + ServerConfig.assignedPort + query;
    }

    public List getParams() {
        return params;
    }

    public List<BasicHeader> getHeaders() {
        return headers;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    /** Bodies go AES-encrypted. */
    public boolean isEncrypt() {
        return true;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /** Reads the reply of a 200; false when it can't be read. */
    public abstract boolean parseResponse(HttpEntity entity);

    public boolean needsResult() {
        return true;
    }

    public void onSuccess(int code) {
        onFinish(code);
    }

    public void onFailure(int code) {
        onError(code);
    }

    public void onError(int code) {
    }

    public void onFinish(int code) {
    }

    /** The body: the params as a JSON object. */
    @Override
    public String toString() {
        return json.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
