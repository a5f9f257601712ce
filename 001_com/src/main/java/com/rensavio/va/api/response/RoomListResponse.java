package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;
import com.weldazo.sdk.core.util.Strings;

public class RoomListResponse extends BasePacket {

    private long[] roomIds;
    private String[] names;
    private int count;

    @Override
    protected void decode(byte[] buf, int offset, int count) {
        this.count = readInt(buf);
        int arrayLen = readInt(buf);
        if (arrayLen < 0 || arrayLen > buf.length / 8) {
            roomIds = new long[0];
            names = new String[0];
            return;
        }
        roomIds = new long[arrayLen];
        for (int i = 0; i < arrayLen; i++) {
            roomIds[i] = readLong(buf);
        }

        arrayLen = readInt(buf);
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

    public long[] getRoomIds() {
        return roomIds;
    }

    public int getCount() {
        return count;
    }

    public String[] getNames() {
        return names;
    }
}
