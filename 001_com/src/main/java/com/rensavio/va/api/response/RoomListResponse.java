/*
 * Decodes a status int, then an int-counted array of creator ids, then an int-counted array of
 * names, each name prefixed with an int length.
 */
package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;
import com.weldazo.sdk.core.util.Strings;

public class RoomListResponse extends BasePacket {

    private long[] creatorIds;
    private String[] names;
    private int status;

    @Override
    protected void decode(byte[] buf, int offset, int count) {
        this.status = readInt(buf);
        int arrayLen = readInt(buf);
        // Each id takes eight bytes, so a count above buf.length/8 cannot fit; like a negative
        // count it empties both arrays and stops decoding. A 100-byte buffer allows at most 12.
        if (arrayLen < 0 || arrayLen > buf.length / 8) {
            creatorIds = new long[0];
            names = new String[0];
            return;
        }
        creatorIds = new long[arrayLen];
        for (int i = 0; i < arrayLen; i++) {
            creatorIds[i] = readLong(buf);
        }

        arrayLen = readInt(buf);
        // Every name needs at least its four-byte length prefix, hence the buf.length/4 bound. A
        // bad count empties names but keeps the creator ids already read.
        if (arrayLen < 0 || arrayLen > buf.length / 4) {
            names = new String[0];
            return;
        }
        names = new String[arrayLen];
        for (int i = 0; i < arrayLen; i++) {
            int len = readInt(buf);
            names[i] = Strings.fromBytes(readBytes(buf, len));

        }

    }

    public long[] getCreatorIds() {
        return creatorIds;
    }

    public int getStatus() {
        return status;
    }

    public String[] getNames() {
        return names;
    }
}
