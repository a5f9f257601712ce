package com.weldazo.sdk.core.protocol;

import com.weldazo.sdk.core.socket.packet.BasePacket;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the maker's core client library: the protocol table that turns an incoming
 * command id into the packet class that decodes it.
 */
public class ProtocolManager {
    private static volatile Map<Integer, Class<? extends BasePacket>> protocol = Collections.emptyMap();

    public static void setProtocol(Map<Integer, Class<? extends BasePacket>> table) {
        protocol = table;
    }

    /** Decodes one body; null when the table has no class for the command. */
    public static BasePacket decode(int command, byte[] body) throws ReflectiveOperationException {
        Class<? extends BasePacket> type = protocol.get(command);
        if (type == null) {
            return null;
        }
        BasePacket packet = type.getDeclaredConstructor().newInstance();
        packet.setCommand(command);
        packet.decodeFrom(body, 0, body.length);
        return packet;
    }
}
