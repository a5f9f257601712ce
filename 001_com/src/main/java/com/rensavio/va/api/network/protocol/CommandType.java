/*
 * Maps each voice-protocol command id to the packet class used for it. Client ids 101–107 pair
 * with messages the client encodes, and server ids 201–216 pair with responses the client decodes.
 * The static block gathers every constant into DEFAULT, so a received id can be looked up as a
 * class. create() gives a new outgoing packet already stamped with its id. A new command needs
 * only a new constant, but ids must stay unique, because a duplicate would silently replace the
 * earlier entry in DEFAULT.
 */
package com.rensavio.va.api.network.protocol;

import com.rensavio.va.api.network.protocol.message.EnterRoomMessage;
import com.rensavio.va.api.network.protocol.message.LeaveRoomMessage;
import com.rensavio.va.api.network.protocol.message.SendVoiceMessage;
import com.rensavio.va.api.network.protocol.message.UserListMessage;
import com.rensavio.va.api.network.protocol.message.VoiceBeginMessage;
import com.rensavio.va.api.network.protocol.message.VoiceEndMessage;
import com.rensavio.va.api.network.protocol.request.ShortMessageRequest;
import com.rensavio.va.api.response.BinaryDataResponse;
import com.rensavio.va.api.response.DataBlockResponse;
import com.rensavio.va.api.response.NameResponse;
import com.rensavio.va.api.response.RoomListResponse;
import com.rensavio.va.api.response.RoomMembersResponse;
import com.rensavio.va.api.response.TimeRangeResponse;
import com.rensavio.va.api.response.TimestampStatusResponse;
import com.rensavio.va.api.response.TripleIdResponse;
import com.rensavio.va.api.response.UserLevelResponse;
import com.rensavio.va.api.response.UserLevelUpdateResponse;
import com.rensavio.va.api.response.UserRankResponse;
import com.rensavio.va.api.response.UserRoomResponse;
import com.rensavio.va.api.response.UserScoreResponse;
import com.rensavio.va.api.response.UserStatusResponse;
import com.rensavio.va.api.response.UserStatusUpdateResponse;
import com.rensavio.va.api.response.UserTokenResponse;
import com.weldazo.sdk.core.socket.packet.BasePacket;

import java.util.HashMap;
import java.util.Map;

/**
 * The voice protocol's command table: client commands (C2U_*) build the message they send, and
 * server commands (U2C_*) name the response class that decodes them.
 */
public enum CommandType {
    C2U_REQ_ENTER_ROOM(101, EnterRoomMessage.class),
    C2U_REQ_LEAVE_ROOM(102, LeaveRoomMessage.class),
    C2U_REQ_ROOM_VOICEBEGIN(103, VoiceBeginMessage.class),
    C2U_REQ_ROOM_VOICEEND(104, VoiceEndMessage.class),
    C2U_REQ_ROOM_SENDVOICE(105, SendVoiceMessage.class),
    C2U_REQ_USER_LIST(106, UserListMessage.class),
    C2U_REQ_SHORT_MSG(107, ShortMessageRequest.class),
    U2C_RSP_ENTER_ROOM(201, UserStatusResponse.class),
    U2C_RSP_VOICEBEGIN(202, UserStatusUpdateResponse.class),
    U2C_NTF_VOICEBEGIN(203, UserLevelResponse.class),
    U2C_NTF_SPEAKER(204, TripleIdResponse.class),
    U2C_NTF_VOICE(205, BinaryDataResponse.class),
    U2C_NTF_VOICEEND(206, UserLevelUpdateResponse.class),
    U2C_NTF_USER_LEFT(207, UserRoomResponse.class),
    U2C_NTF_VOICE_CUT(208, UserRankResponse.class),
    U2C_RSP_USER_LIST(209, RoomMembersResponse.class),
    U2C_NTF_SHORT_MSG(210, DataBlockResponse.class),
    U2C_RSP_SHORT_MSG(211, UserScoreResponse.class),
    U2C_NTF_ROOM_CREATED(212, RoomListResponse.class),
    U2C_NTF_NAME(213, NameResponse.class),
    U2C_NTF_TIME_RANGE(214, TimeRangeResponse.class),
    U2C_NTF_TIMESTAMP(215, TimestampStatusResponse.class),
    U2C_NTF_TOKEN(216, UserTokenResponse.class);

    /** The whole table, command id to packet class, as ProtocolManager takes it. */
    public static final Map<Integer, Class<? extends BasePacket>> DEFAULT =
            new HashMap<Integer, Class<? extends BasePacket>>();

    static {
        // This block runs after every constant has been constructed and after DEFAULT's
        // initializer, because enum constants come first and static initializers run in text
        // order. It must stay below DEFAULT's declaration.
        for (CommandType type : values()) {
            DEFAULT.put(type.id, type.packetClass);
        }
    }

    private final int id;
    private final Class<? extends BasePacket> packetClass;

    CommandType(int id, Class<? extends BasePacket> packetClass) {
        this.id = id;
        this.packetClass = packetClass;
    }

    /** A new message of this command, ready to fill and send. */
    public BasePacket create() {
        try {
            // newInstance needs an accessible no-argument constructor on the packet class. Any
            // failure, including an exception thrown inside that constructor, lands in the catch
            // below.
            BasePacket packet = packetClass.newInstance();
            // Example: C2U_REQ_ENTER_ROOM.create() returns an EnterRoomMessage whose command is
            // 101. The caller still has to set the room id before sending.
            packet.setCommand(id);
            return packet;
        } catch (Exception e) {
            // The exception is unchecked and carries the constant's name, such as U2C_NTF_TOKEN,
            // so callers need no try block and a broken entry shows which command failed.
            throw new IllegalStateException(name(), e);
        }
    }
}
