/*
 * Fetches the public room list and keeps only each room's numeric id. parseResponse reads the
 * UTF-8 body and collects the "roomID" longs from the "roomList" array into a local list. Only
 * after the whole array succeeds does it copy them into a fresh publicRooms list, which
 * getPublicRooms returns.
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
import org.json.JSONArray;
import org.json.JSONObject;

public class GetPublicRoomListRequest extends BaseRequest {

	/**
	 * Null until a parse succeeds; an empty body gives an empty list, and a failed parse leaves
	 * the earlier value, null on a new request.
	 */
	private ArrayList publicRooms;

	public GetPublicRoomListRequest() {
		super("GetPublicRoomList");
	}

	@Override
	public boolean parseResponse(HttpEntity entity) {
		InputStream is = null;
		// Collecting into this local list first means an entry that fails part way through never
		// leaves a partial list in publicRooms.
		ArrayList tmpList=new ArrayList();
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
					// Ids are stored as boxed Long values; a "roomID" that is not a number throws,
					// so the method returns false.
					tmpList.add(jsonObject2.getLong("roomID"));
				}
			}
			publicRooms=new ArrayList();
			publicRooms.addAll(tmpList);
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

	public ArrayList getPublicRooms() {
		return publicRooms;
	}
}
