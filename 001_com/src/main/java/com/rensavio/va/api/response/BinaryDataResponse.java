package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class BinaryDataResponse extends BasePacket {

	private long timestamp;
	private long sequence;
	private int flags;
	private byte[] payload;

	@Override
	protected void decode(byte[] buf, int offset, int count) {
		sequence = readLong(buf);
		timestamp = readLong(buf);
		flags = readInt(buf);
		int len = readInt(buf);
		payload = readBytes(buf, len);
	}

	public byte[] getPayload() {
		return payload;
	}

	public int getFlags() {
		return flags;
	}

	public long getSequence() {
		return sequence;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
