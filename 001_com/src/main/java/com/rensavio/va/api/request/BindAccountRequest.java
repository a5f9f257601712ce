/*
 * Sends a BindAccount request carrying the given pertain id and reads the reply only to log it.
 * parseResponse reads the whole body as UTF-8 text in 1024-character chunks and writes it to the
 * debug log. It returns true once the body is read, or false if reading throws, and the stream is
 * closed either way. needsResult returns false, and the error and finish hooks do nothing.
 */
package com.rensavio.va.api.request;

import com.weldazo.sdk.core.http.client.request.BaseRequest;
import com.weldazo.sdk.core.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;

public class BindAccountRequest extends BaseRequest {

	private boolean cancelled = false;

	public BindAccountRequest(String pertainId) {
		super("BindAccount");
		addParam("pertainID", pertainId); 
	}

	@Override
	public boolean parseResponse(HttpEntity entity) {
		InputStream is = null;
		try {
			is = entity.getContent();
			InputStreamReader isr = new InputStreamReader(is,"utf-8");
			BufferedReader br=new BufferedReader(isr);
			int size=1024;
			char [] buffer=new char[size];
			StringBuffer all=new StringBuffer();
			while(true){
				int p=br.read(buffer);
				if(p==-1){
					break;
				}
				all.append(buffer, 0, p);
			}
			// The body is logged and then dropped; nothing is parsed or stored, so true only means
			// the body could be read.
			Logger.debug("", "" + all.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return true;
	}

	@Override
	public boolean needsResult() {
		return false;
	}

	@Override
	public void onError(int code) {

	}
	
	@Override
	public void onFinish(int code) {

	}
}
