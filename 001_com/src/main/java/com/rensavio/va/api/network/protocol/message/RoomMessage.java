/*
 * Base for messages whose body is a single room id: setRoomId stores it and encode writes it as
 * one long. Subclasses differ only in the command that CommandType assigns them.
 */
package com.rensavio.va.api.network.protocol.message;

import com.weldazo.sdk.core.socket.packet.BasePacket;

/**
 * A message whose whole body is the room it is about.
 */
public class RoomMessage extends BasePacket {

    private long roomId;

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    @Override
    protected void encode() {
        writeLong(roomId);
    }
}
