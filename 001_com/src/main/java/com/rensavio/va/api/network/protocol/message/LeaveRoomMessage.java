/*
 * The body is RoomMessage's room id alone. CommandType gives this message command 102.
 */
package com.rensavio.va.api.network.protocol.message;

public class LeaveRoomMessage extends RoomMessage {
}
