/*
 * Decodes a room id long, stored through the public setter that callers may also use, followed by
 * a status int.
 */
package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class UserStatusUpdateResponse extends BasePacket {

    private long roomId;
    private int status;

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    @Override
    protected void decode(byte[] buf, int offset, int count) {
        setRoomId(readLong(buf));
        status = readInt(buf);
    }

    public long getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }
}
