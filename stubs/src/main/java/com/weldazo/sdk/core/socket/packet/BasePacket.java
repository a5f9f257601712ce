package com.weldazo.sdk.core.socket.packet;

import com.weldazo.sdk.core.message.response.Response;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Stand-in for the maker's core client library: one framed TCP packet, its command id and body.
 * A frame is {@code int length} (4 + body length), {@code int command}, then the body, all
 * big-endian. Incoming packets read their body in order in decode; outgoing ones write it in
 * encode.
 */
public abstract class BasePacket extends Response {
    private int command;
    private int position;
    private ByteArrayOutputStream body;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    /** Reads an incoming body: the read methods start at offset. */
    public final void decodeFrom(byte[] buf, int offset, int count) {
        position = offset;
        decode(buf, offset, count);
    }

    protected void decode(byte[] buf, int offset, int count) {
    }

    protected void encode() {
    }

    /** The whole frame of an outgoing packet. */
    public final byte[] toFrame() {
        body = new ByteArrayOutputStream();
        encode();
        byte[] bytes = body.toByteArray();
        return ByteBuffer.allocate(8 + bytes.length).putInt(4 + bytes.length).putInt(command)
                .put(bytes).array();
    }

    protected long readLong(byte[] buf) {
        long value = ByteBuffer.wrap(buf, position, 8).getLong();
        position += 8;
        return value;
    }

    protected int readInt(byte[] buf) {
        int value = ByteBuffer.wrap(buf, position, 4).getInt();
        position += 4;
        return value;
    }

    /** An unsigned 16-bit value. */
    protected int readShort(byte[] buf) {
        int value = ByteBuffer.wrap(buf, position, 2).getShort() & 0xffff;
        position += 2;
        return value;
    }

    protected byte[] readBytes(byte[] buf, int len) {
        byte[] value = new byte[len];
        System.arraycopy(buf, position, value, 0, len);
        position += len;
        return value;
    }

    protected void writeLong(long value) {
        body.writeBytes(ByteBuffer.allocate(8).putLong(value).array());
    }

    protected void writeInt(int value) {
        body.writeBytes(ByteBuffer.allocate(4).putInt(value).array());
    }

    protected void writeShort(int value) {
        body.writeBytes(ByteBuffer.allocate(2).putShort((short) value).array());
    }

    protected void writeBytes(byte[] value) {
        body.writeBytes(value);
    }
}
