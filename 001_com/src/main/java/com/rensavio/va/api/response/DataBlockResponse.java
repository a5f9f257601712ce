/*
 * Decodes a packet holding a sender id, flags, a timestamp and a length-prefixed payload, read in
 * that order.
 */
package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class DataBlockResponse extends BasePacket {

	private long timestamp;
	private long senderId;
	private byte[] payload;
	private int flags;

	@Override
	protected void decode(byte[] buf, int offset, int count) {
		senderId = readLong(buf);
		flags = readInt(buf);
		timestamp = readLong(buf);
		// The payload's byte count is read with readShort here, not with readInt.
		int len = readShort(buf);
		payload = readBytes(buf,len);
	}

	public long getTimestamp() {
		return timestamp;
	}

	public byte[] getPayload() {
		return payload;
	}

	public int getFlags() {
		return flags;
	}

	public long getSenderId() {
		return senderId;
	}
}
