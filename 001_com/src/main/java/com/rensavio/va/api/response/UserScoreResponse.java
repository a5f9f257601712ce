package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class UserScoreResponse extends BasePacket {

	private long userId;
	private int score;

	@Override
	protected void decode(byte[] buf, int offset, int count) {
		userId = readLong(buf);
		score = readInt(buf);
	}

	public int getScore() {
		return score;
	}

	public long getUserId() {
		return userId;
	}
}
