package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class UserRankResponse extends BasePacket {

    private long userId;
    private int level;

    @Override
    protected void decode(byte[] buf, int offset, int count) {
        userId = readLong(buf);
        level = readInt(buf);
    }

    public long getUserId() {
        return userId;
    }

    public int getLevel() {
        return level;
    }
}
