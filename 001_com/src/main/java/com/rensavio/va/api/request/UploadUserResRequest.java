/*
 * Uploads a file as a user resource and then records the returned resource id in the user profile.
 * uploadFile must run before the request is sent: it keeps the file and builds a multipart body
 * from the current params plus the file. parseResponse reads the JSON reply and writes a non-empty
 * "resID" into the shared UserInfo. That UserInfo is then sent onward in a ModifyUserExRequest.
 * onError and onFinish both delete the file.
 */
package com.rensavio.va.api.request;

import com.rensavio.voice.api.LorvoroManager;
import com.rensavio.va.api.network.HttpRequester;
import com.rensavio.va.api.profile.UserInfo;
import com.weldazo.sdk.core.http.client.request.BaseRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class UploadUserResRequest extends BaseRequest {

	/**
	 * Both onError and onFinish delete this file, so the caller should pass a file that may be
	 * removed once the upload ends.
	 */
	private File file;
	static String requestName="UploadUserRes";


	public UploadUserResRequest(){
		super(requestName);
	}

	@Override
	public boolean parseResponse(HttpEntity entity) {
		InputStream is = null;
		try {
			is = entity.getContent();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			int size = 1024;
			char[] buffer = new char[size];
			StringBuffer all = new StringBuffer();
			while (true) {
				int p = br.read(buffer);
				if (p == -1) {
					break;
				}
				all.append(buffer, 0, p);
			}
			JSONObject jsonObject = new JSONObject(all.toString());
			String resID = jsonObject.getString("resID");
			// An empty "resID" skips the profile update but still returns true; a missing key
			// throws, so the method returns false.
			if(!resID.equals("")){
				UserInfo userInfo = LorvoroManager.getInstance().getCallback();
				userInfo.setResId(resID);
				ModifyUserExRequest modifyUserExRequest = new ModifyUserExRequest();
				// The updated profile is turned into JSON and issued as a new request from inside
				// this response handler.
				modifyUserExRequest.setValue("" + userInfo.toJson());
				HttpRequester.getInstance().request(modifyUserExRequest);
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
		super.onError(code);
		if (file != null)
			file.delete();
	}
	@Override
	public void onFinish(int code) {
		super.onFinish(code);
		if (file != null)
			file.delete();
	}

	public void uploadFile(File file){
		this.file = file;
		MultipartEntity multipartEntity=new MultipartEntity();
		// Only parameters added before this call are copied into the multipart body.
		ArrayList<NameValuePair> paramList = (ArrayList<NameValuePair>) getParams();
		for(NameValuePair nameValuePair:paramList){
			try {
				// A parameter whose part cannot be built is skipped after its stack trace is
				// printed, and the upload goes on without it.
				multipartEntity.addPart(nameValuePair.getName(),new StringBody(nameValuePair.getValue(),Charset.forName("utf-8")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The file itself is sent in the part named HeadValue, after all the text parameters.
		multipartEntity.addPart(new FormBodyPart("HeadValue",new FileBody(file)));
		setEntity(multipartEntity);
	}
}
