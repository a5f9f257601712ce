package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class UserLevelResponse extends BasePacket {

	private long userId;
	private int level;

	@Override
	protected void decode(byte[] buf, int offset, int count) {
		userId = readLong(buf);
		level = readInt(buf);
	}

	public int getLevel() {
		return level;
	}

	public long getUserId() {
		return userId;
	}
}
