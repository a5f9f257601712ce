package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class UserStatusResponse extends BasePacket {

    private long userId;
    private int status;

    @Override
    protected void decode(byte[] buf, int offset, int count) {
        userId = readLong(buf);
        status = readInt(buf);
    }

    public long getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }
}
