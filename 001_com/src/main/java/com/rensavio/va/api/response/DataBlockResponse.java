package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class DataBlockResponse extends BasePacket {

	private long timestamp;
	private long sequence;
	private byte[] payload;
	private int flags;

	@Override
	protected void decode(byte[] buf, int offset, int count) {
		sequence = readLong(buf);
		flags = readInt(buf);
		timestamp = readLong(buf);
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

	public long getSequence() {
		return sequence;
	}
}
