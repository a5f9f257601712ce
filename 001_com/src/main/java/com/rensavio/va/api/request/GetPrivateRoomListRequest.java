/*
 * Fetches one page of private rooms and turns the JSON reply into id/name pairs. requestPage
 * should be called before the request is sent, since it adds the PageNumber parameter through the
 * private setter. parseResponse reads the UTF-8 body, walks the "roomList" array and appends one
 * BasicNameValuePair per entry to rooms, which getRooms returns.
 */
package com.rensavio.va.api.request;

import android.text.TextUtils;

import com.weldazo.sdk.core.http.client.request.BaseRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetPrivateRoomListRequest extends BaseRequest {

	static String requestName="GetPrivateRoomList";
	/**
	 * Created with the request and only ever appended to, so it stays empty when the body is
	 * empty.
	 */
	private ArrayList rooms=new ArrayList();

	public GetPrivateRoomListRequest() {
		super(requestName);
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
			if(!TextUtils.isEmpty(all.toString())){
				JSONObject jsonObject=new JSONObject(all.toString());
				JSONArray jsonArray=jsonObject.getJSONArray("roomList");
				all.setLength(0);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
					// The room id string becomes the pair's name and the room name its value, so
					// {"roomID":"7","roomName":"a"} gives the pair ("7","a").
					BasicNameValuePair basicNameValuePair=new BasicNameValuePair(jsonObject2.getString("roomID"), jsonObject2.getString("roomName"));
					rooms.add(basicNameValuePair);
				}
			}
		} catch (Exception e) {
			// If a later entry throws, the pairs added before it stay in rooms while the method
			// returns false.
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

	private void setPageNumber(int pageNumber){
		addParam("PageNumber", pageNumber);
	}

	public void requestPage(int page) {
		setPageNumber(page);
	}

	public ArrayList getRooms() {
		return rooms;
	}
}
