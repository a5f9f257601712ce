/*
 * Decodes a user id long, stored through the public setter, followed by an int kept as roomId;
 * same layout as UserLevelResponse.
 */
package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class UserLevelUpdateResponse extends BasePacket {

	private long userId;
	private int roomId;

	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	protected void decode(byte[] buf, int offset, int count) {
		setUserId(readLong(buf));
		roomId = readInt(buf);
	}

	public long getUserId() {
		return userId;
	}

	public int getRoomId() {
		return roomId;
	}
}
