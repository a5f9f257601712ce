/*
 * The body is RoomMessage's room id alone. CommandType gives this message command 103.
 */
package com.rensavio.va.api.network.protocol.message;

public class VoiceBeginMessage extends RoomMessage {
}
