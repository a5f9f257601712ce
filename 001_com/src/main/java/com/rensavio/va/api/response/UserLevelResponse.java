/*
 * Decodes a user id long followed by an int kept as roomId, so this room id takes four bytes, not
 * eight.
 */
package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class UserLevelResponse extends BasePacket {

	private long userId;
	private int roomId;

	@Override
	protected void decode(byte[] buf, int offset, int count) {
		userId = readLong(buf);
		roomId = readInt(buf);
	}

	public int getRoomId() {
		return roomId;
	}

	public long getUserId() {
		return userId;
	}
}
