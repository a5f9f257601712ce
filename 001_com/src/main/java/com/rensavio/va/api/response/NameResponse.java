/*
 * Decodes an id long followed by a byte string with an int length prefix, which Strings.fromBytes
 * turns into the name text.
 */
package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;
import com.weldazo.sdk.core.util.Strings;

public class NameResponse extends BasePacket {

    private long id;
    private String name;

    @Override
    protected void decode(byte[] buf, int offset, int count) {
        id = readLong(buf);
        int len = readInt(buf);
        name = Strings.fromBytes(readBytes(buf, len));
    }
}
