/*
 * Decodes a user id long followed by a token with an int length prefix, which Strings.fromBytes
 * turns into text.
 */
package com.rensavio.va.api.response;

import com.weldazo.sdk.core.socket.packet.BasePacket;
import com.weldazo.sdk.core.util.Strings;

public class UserTokenResponse extends BasePacket {

	private long userId;
	private String token;

	@Override
	protected void decode(byte[] buf, int offset, int count) {
		userId = readLong(buf);
		int len = readInt(buf);
		token = Strings.fromBytes(readBytes(buf, len));
	}

}
