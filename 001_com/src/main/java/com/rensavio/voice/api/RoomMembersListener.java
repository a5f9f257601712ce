/*
 * Receives the result and member list of a channel's member request.
 */
package com.rensavio.voice.api;

import java.util.ArrayList;

public interface RoomMembersListener {

    void onGetRoomMembers(boolean success, long channelId, ArrayList members);
}
