/*
 * Decodes a timestamp long, stored through the public setter, followed by a status int.
 */
package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class TimestampStatusResponse extends BasePacket {

	private long timestamp;
	private int status;

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	protected void decode(byte[] buf, int offset, int count) {
		setTimestamp(readLong(buf));
		status = readInt(buf);
	}
}
