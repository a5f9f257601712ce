/*
 * Decodes two longs; the room id comes first in the buffer and the user id second.
 */
package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class UserRoomResponse extends BasePacket {

	private long userId;
	private long roomId;

	@Override
	protected void decode(byte[] buf, int offset, int count) {
		roomId = readLong(buf);
		userId = readLong(buf);
	}

	public long getUserId() {
		return userId;
	}

	public long getRoomId() {
		return roomId;
	}
}
