/*
 * Decodes two longs from the packet, first the start time and then the end time.
 */
package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class TimeRangeResponse extends BasePacket {

	private long startTime;
	private long endTime;

	@Override
	protected void decode(byte[] buf, int offset, int count) {
		startTime = readLong(buf);
		endTime = readLong(buf);
	}
}
