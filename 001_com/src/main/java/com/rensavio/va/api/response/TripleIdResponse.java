/*
 * Decodes three longs in a row, in the order sender id, receiver id and message id; getters return
 * the first two.
 */
package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;

public class TripleIdResponse extends BasePacket {

    private long senderId;
    private long receiverId;
	private long messageId;

    @Override
    protected void decode(byte[] buf, int offset, int count) {
	senderId = readLong(buf);
        receiverId = readLong(buf);
	messageId = readLong(buf);
    }

    public long getSenderId() {
        return senderId;
    }

    public long getReceiverId() {
        return receiverId;
    }
}
