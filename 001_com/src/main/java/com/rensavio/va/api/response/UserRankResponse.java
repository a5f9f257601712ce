/*
 * Decodes a room id long followed by a status int, in that order, and returns both through
 * getters.
 */
package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class UserRankResponse extends BasePacket {

    private long roomId;
    private int status;

    @Override
    protected void decode(byte[] buf, int offset, int count) {
        roomId = readLong(buf);
        status = readInt(buf);
    }

    public long getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }
}
