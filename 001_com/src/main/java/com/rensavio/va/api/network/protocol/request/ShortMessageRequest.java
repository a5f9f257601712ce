/*
 * build fills in the recipient id, the flag and the payload, then returns the packet, so it can be
 * chained after creation. encode writes the payload behind a short that holds its length.
 */
package com.rensavio.va.api.network.protocol.request;

import com.weldazo.sdk.core.socket.packet.BasePacket;

/**
 * A short message to one user; the server hands it on as a DataBlockResponse with the same flag.
 */
public class ShortMessageRequest extends BasePacket {

    private long to;
    private int flag;
    private byte[] payload;

    public ShortMessageRequest build(long to, int flag, byte[] payload) {
        this.to = to;
        this.flag = flag;
        this.payload = payload;
        return this;
    }

    @Override
    protected void encode() {
        writeLong(to);
        writeInt(flag);
        // The payload must be non-null by the time encode runs, because its length is read here.
        writeShort(payload.length);
        writeBytes(payload);
    }
}
