/*
 * Carries one chunk of recorded voice for a room. setVoice stores the room, the byte count, the
 * buffer and a trailing count. encode writes them as a long, an int, the bytes and an int, in that
 * order.
 */
package com.rensavio.va.api.network.protocol.message;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class SendVoiceMessage extends BasePacket {

    private long roomId;
    private int length;
    private byte[] data;
    private int count;

    /**
     * The first length bytes of data go out, followed by count.
     */
    public void setVoice(long roomId, int length, byte[] data, int count) {
        this.roomId = roomId;
        this.length = length;
        this.data = data;
        this.count = count;
    }

    @Override
    protected void encode() {
        writeLong(roomId);
        writeInt(length);
        // copyOf trims the buffer to length. If length is larger than the buffer, the extra bytes
        // are sent as zeros.
        writeBytes(java.util.Arrays.copyOf(data, length));
        writeInt(count);
    }
}
