package com.rensavio.va.api.network;

import android.os.Handler;
import android.os.Looper;

import com.rensavio.va.api.network.protocol.CommandType;
import com.rensavio.va.api.network.protocol.request.ShortMessageRequest;
import com.rensavio.va.api.response.DataBlockResponse;
import com.rensavio.va.api.response.RoomListResponse;
import com.rensavio.va.api.response.UserScoreResponse;
import com.rensavio.va.api.request.GetUserExRequest;
import com.weldazo.sdk.core.message.MessageEvent;
import com.weldazo.sdk.core.message.MessageListener;
import com.weldazo.sdk.core.message.response.Response;
import com.weldazo.sdk.core.net.ConnectionManager;
import com.weldazo.sdk.core.protocol.ProtocolManager;
import com.weldazo.sdk.core.util.ByteUtil;
import com.weldazo.sdk.core.util.Logger;
import com.weldazo.sdk.core.util.Strings;

import java.util.ArrayList;

/**
 * This is a singleton built at class load. Its constructor registers it with ConnectionManager, so
 * server responses reach onMessage.
 */
public class InviteManager implements MessageListener {

	private static InviteManager instance = new InviteManager();

	private InviteManager() {
		// set default protocol
		ProtocolManager.setProtocol(CommandType.DEFAULT);
		listeners = new ArrayList<StatusListener>();
		handler = new Handler(Looper.getMainLooper());
		ConnectionManager.getInstance().addListener(this);
	}

	public static InviteManager getInstance() {
		return instance;
	}

	ArrayList<StatusListener> listeners;
	Handler handler;

	/**
	 * On status 0 only creatorIds[0] is used, and any other status is ignored.
	 */
	private void handleCreateResult(int statusCode, long[] creatorIds, String[] roomNames) {
		// create result
		if (statusCode == 0) {
			// succ, request user info for the notice
			GetUserExRequest userNameRequest = new RoomCreateCallback(this,
					creatorIds[0]);
			HttpRequester.getInstance().requestAsync(userNameRequest);
		}
	}

	// 回调实现
	private void notifyInviteResult(long userId, int result) {
		Logger.debug("",
				new StringBuilder("send invite result : ").append(result)
						.append(" ").append(userId).toString());
		// Listeners are always called on the main thread through the main-looper handler.
		handler.post(new InviteResultNotifier(this, result, userId));
	}

	private void onInviteMessage(long senderId, long timestamp, byte[] msg) {
		Object[] parts = parseMessage(msg);
		// unknown message types are not delivered
		if (parts == null) {
			return;
		}

		handler.post(new InviteMessageNotifier(this, senderId, parts));
	}

	/**
	 * Layout: byte 0 is the type, bytes 1-4 the room id, byte 5 a text length n (0-255), then n
	 * bytes of text. Returns null for any type other than 0 or when the message is truncated.
	 * Trailing bytes such as the appKey section from buildMessage are ignored.
	 */
	private static Object[] parseMessage(byte[] msg) {
		Object[] parts = null;
		if (msg == null || msg.length < 1) {
			return null;
		}
		int type = msg[0] & 0xff;
		switch (type) {
		case 0:
			// invite
			if (msg.length < 6) {
				break;
			}
			long roomId = ByteUtil.toLong(msg[1], msg[2], msg[3],
					msg[4]);
			int inviteLen = msg[5] & 0xff;
			// Keeps the copy inside the array. For example, a 6-byte message needs n = 0, which
			// gives empty text.
			if (inviteLen > msg.length - 6) {
				break;
			}
			byte[] inviteData = new byte[inviteLen];
			System.arraycopy(msg, 6, inviteData, 0, inviteLen);
			String text = Strings.fromBytes(inviteData);

			parts = new Object[] {
			// room
					roomId,
					// invite info
					text };
			break;
		default:
			break;
		}
		return parts;
	}

	// StatusListener:
	// void onResult(boolean success, long userId);
	// void onNotice(String info);
	// void onMessage(long userId, long roomId, String info);
	public void addListener(StatusListener listener) {
		// A duplicate listener is ignored. The same list lock is held by the notifiers while they
		// call out.
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	// 回调
	@Override
	public void onMessage(MessageEvent msg) {
		Response rsp = msg.getResponse();
		if (rsp == null) {
			return;
		}

		// invite result
		if (rsp instanceof UserScoreResponse) {
			UserScoreResponse usr = (UserScoreResponse) rsp;
			notifyInviteResult(usr.getUserId(), usr.getResult());
		} else if (rsp instanceof DataBlockResponse) {
			DataBlockResponse dbr = (DataBlockResponse) rsp;
			// Flag 5 matches the flag that sendInviteRequest passes to build().
			if (dbr.getFlags() == 5) {
				onInviteMessage(dbr.getSenderId(), dbr.getTimestamp(),
						dbr.getPayload());
			}
		} else if (rsp instanceof RoomListResponse) {
			RoomListResponse rlr = (RoomListResponse) rsp;
			handleCreateResult(rlr.getStatus(), rlr.getCreatorIds(), rlr.getNames());
		}
	}

	public boolean sendInviteRequest(long userId, long roomId, String info) {
		ShortMessageRequest request = (ShortMessageRequest) CommandType.C2U_REQ_SHORT_MSG.create();
		byte[] flagMsg = buildMessage(roomId, info, "123");
		return ConnectionManager.getInstance().send(request.build(userId, 5, flagMsg));
	}

	/**
	 * Layout: type 0, 4 id bytes, 1 invitation-length byte, the invitation, 2 appKey-length bytes,
	 * the appKey. The invitation must encode to at most 255 bytes. For example, a 10-byte
	 * invitation and "123" give 1+4+1+10+2+3 = 21 bytes.
	 */
	public byte[] buildMessage(long roomId, String invitation, String appKey) {
		byte[] roomIdData = ByteUtil.toBytes(roomId);
		byte[] invitationData = Strings.toBytes(invitation);
		byte[] appKeyData = Strings.toBytes(appKey);
		byte[] msg = new byte[1 + 4 + 1 + invitationData.length + 2
				+ appKeyData.length];
		int idx = 0;
		// type
		msg[idx++] = 0;

		// room id
		System.arraycopy(roomIdData, 0, msg, idx, 4);
		idx += 4;

		// invitation len
		msg[idx++] = (byte) invitationData.length;
		System.arraycopy(invitationData, 0, msg, idx, invitationData.length);
		idx += invitationData.length;

		// appKey len
		byte[] appKeyLen = ByteUtil.toBytes(appKeyData.length);
		msg[idx++] = appKeyLen[0];
		msg[idx++] = appKeyLen[1];
		System.arraycopy(appKeyData, 0, msg, idx, appKeyData.length);
		idx += appKeyData.length;

		return msg;
	}
}
