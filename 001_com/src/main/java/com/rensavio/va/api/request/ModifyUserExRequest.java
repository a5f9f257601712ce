/*
 * Sends a ModifyUserEx update with a ParamType=JSON query parameter; the reply is ignored and
 * always counts as success.
 */
package com.rensavio.va.api.request;

import com.weldazo.sdk.core.http.client.request.BaseRequest;

import org.apache.http.HttpEntity;

public class ModifyUserExRequest extends BaseRequest {

	private static String requestName="ModifyUserEx";
	private String value;

	public ModifyUserExRequest() {
		super(requestName);
		addQueryParam("ParamType", "JSON");
	}

	@Override
	public boolean parseResponse(HttpEntity entity) {
		return true;
	}

	@Override
	public void onError(int code) {

	}

	/**
	 * toString returns this value, so it is null until setValue is called.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
	
	@Override
	public void onFinish(int code) {

	}
}
