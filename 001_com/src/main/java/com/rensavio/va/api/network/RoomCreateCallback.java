/*
 * Looks up the creator of a newly created room and posts a notice built from that user's nickname
 * to the listeners. getUserInfo and onFailure only delegate to GetUserExRequest.
 */
package com.rensavio.va.api.network;

import com.rensavio.va.api.request.GetUserExRequest;
import com.rensavio.va.api.profile.UserInfo;

import org.json.JSONException;

class RoomCreateCallback extends GetUserExRequest {
	final InviteManager manager;

	RoomCreateCallback(InviteManager manager, long creatorId) {
		super(creatorId);
		this.manager = manager;
	}

	@Override
	public String getUserInfo() {
		return super.getUserInfo();
	}

	@Override
	public void onSuccess(int code) {
		// Parses the fetched user JSON; if it is malformed, no notice is posted.
		super.onSuccess(code);
		try {
			UserInfo userInfo = new UserInfo(getUserInfo());
			// show notice
			String notice = new StringBuilder(String.valueOf(userInfo.getNickName()))
					.append("创建了聊天室").toString();
			// 回调 post交给主线程
			manager.handler.post(new RoomCreatedNotifier(this, notice));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int code) {
		super.onFailure(code);
	}
}
