/*
 * Decodes a user id long followed by a result int, in that order, and returns both through
 * getters.
 */
package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class UserScoreResponse extends BasePacket {

	private long userId;
	private int result;

	@Override
	protected void decode(byte[] buf, int offset, int count) {
		userId = readLong(buf);
		result = readInt(buf);
	}

	public int getResult() {
		return result;
	}

	public long getUserId() {
		return userId;
	}
}
