/*
 * Decodes a packet holding a room id, a user id, a count and a length-prefixed byte payload, read
 * in that order and exposed through getters.
 */
package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class BinaryDataResponse extends BasePacket {

	private long userId;
	private long roomId;
	private int count;
	private byte[] payload;

	@Override
	protected void decode(byte[] buf, int offset, int count) {
		roomId = readLong(buf);
		userId = readLong(buf);
		this.count = readInt(buf);
		// This int is the payload's byte count, and readBytes takes exactly that many bytes.
		int len = readInt(buf);
		payload = readBytes(buf, len);
	}

	public byte[] getPayload() {
		return payload;
	}

	public int getCount() {
		return count;
	}

	public long getRoomId() {
		return roomId;
	}

	public long getUserId() {
		return userId;
	}
}
