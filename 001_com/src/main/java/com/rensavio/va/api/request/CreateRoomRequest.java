/*
 * Creates a room with the given name and takes the new room id from the JSON reply. The
 * constructor fixes HeadType and HeadValue to 0 and Welcome to "Hello". parseResponse reads the
 * UTF-8 body into roomId, which getRoomId returns.
 */
package com.rensavio.va.api.request;

import android.text.TextUtils;
import android.util.Log;

import com.weldazo.sdk.core.http.client.request.BaseRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class CreateRoomRequest extends BaseRequest {

	static String requestName="CreateRoom";
	/**
	 * Stays -1 until a parse reads "roomID", so -1 after the call means the body was empty or
	 * parsing failed.
	 */
	private long roomId=-1;

	public CreateRoomRequest(String roomName) {
		super(requestName);
		addParam("RoomName", roomName);
		addParam("HeadType",0);
		addParam("HeadValue",0);
		addParam("Welcome", "Hello");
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
			String body=all.toString();
			Log.d("", "" + body);
			// An empty body still returns true with roomId left at -1; invalid JSON or a missing
			// "roomID" throws, so the method returns false.
			if(!TextUtils.isEmpty(body)){
				JSONObject jsonObject=new JSONObject(all.toString());
				roomId=jsonObject.getLong("roomID");
			}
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
	public void onError(int code) {

	}
	
	@Override
	public void onFinish(int code) {

	}


	public long getRoomId() {
		return roomId;
	}
}
