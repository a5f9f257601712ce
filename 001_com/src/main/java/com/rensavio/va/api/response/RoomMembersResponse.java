/*
 * Decodes a room id, a counted list of member records and a trailing count int. Only each member's
 * user id is kept in members.
 */
package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;
import com.weldazo.sdk.core.util.Strings;

import java.util.ArrayList;

public class RoomMembersResponse extends BasePacket {

    private long roomId;
    private ArrayList members;
    private int count;

    @Override
    protected void decode(byte[] buf, int offset, int count) {
        roomId = readLong(buf);
        // This count goes into the decode parameter, not the field, and the field is filled from
        // the int that follows the list.
        count = readInt(buf);
        // Each record needs at least 16 bytes: an eight-byte id and two four-byte ints. A count
        // outside 0 to buf.length/16 gives an empty list and skips the trailing int, so the field
        // stays 0.
        if (count < 0 || count > buf.length / 16) {
            members = new ArrayList();
            return;
        }
        members = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            long uid = readLong(buf);
            // level and name are read to advance past them but not kept
            int level = readInt(buf);
            int len = readInt(buf);
            String name = Strings.fromBytes(readBytes(buf, len));
            members.add(uid);
        }

        this.count = readInt(buf);
    }

    public ArrayList getMembers() {
        return members;
    }

    public int getCount() {
        return count;
    }

    public long getRoomId() {
        return roomId;
    }
}
