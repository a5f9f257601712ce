/*
 * Checks InviteManager's invite payload in both directions. It checks the bytes buildMessage
 * produces, and which short messages onMessage passes to listeners. Short messages are fed in as
 * MessageEvents wrapping a DataBlockResponse decoded from a body built by hand. Each test runs the
 * main looper before asserting, because the expected results are only in place after posted work
 * has run.
 */
package com.rensavio.va.api.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.rensavio.va.api.response.DataBlockResponse;
import com.rensavio.voice.api.LorvoroManager;
import com.rensavio.voice.api.LorvoroSDKService;
import com.weldazo.sdk.core.message.MessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The invite short message: how InviteManager builds it and which ones it hands on. */
@RunWith(RobolectricTestRunner.class)
public class InviteMessageTest {
    @Test
    public void buildMessageLaysOutTypeRoomTextAndKey() throws Exception {
        // "聊天室" is 9 bytes in UTF-8. The expected layout is type byte 0, then room 0x01020304 as
        // the low byte first (4, 3, 2, 1), then a one-byte text length of 9, the text, and the key
        // "123" behind a two-byte length written low byte first (3, 0).
        byte[] text = "聊天室".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(new byte[] {0, 4, 3, 2, 1, (byte) text.length});
        expected.write(text);
        expected.write(new byte[] {3, 0, '1', '2', '3'});
        assertArrayEquals(expected.toByteArray(),
                InviteManager.getInstance().buildMessage(0x01020304L, "聊天室", "123"));
    }

    /** A short message from user 10002 as the session delivers it. */
    static MessageEvent message(int flag, byte[] payload) {
        // 22 header bytes: the sender as a long (8), the flag as an int (4), the current time as a
        // long (8) and the payload length as a short (2).
        byte[] body = ByteBuffer.allocate(22 + payload.length).putLong(10002).putInt(flag)
                .putLong(System.currentTimeMillis()).putShort((short) payload.length).put(payload).array();
        DataBlockResponse response = new DataBlockResponse();
        response.decodeFrom(body, 0, body.length);
        return new MessageEvent(response);
    }

    @Test
    public void onlyWellFormedInvitesWithFlag5ReachTheListeners() {
        InviteManager manager = InviteManager.getInstance();
        List<String> received = new ArrayList<>();
        manager.addListener(new StatusListener() {
            public void onNotice(String text) {
            }

            public void onResult(boolean result, long userId) {
            }

            public void onMessage(long from, long room, String text) {
                received.add(from + " " + room + " " + text);
            }
        });
        byte[] invite = manager.buildMessage(123, "邀请你", "123");
        byte[] otherType = invite.clone();
        otherType[0] = 1;
        // Only the first call and the last call reach the listener. A flag other than 5, a type
        // byte other than 0, and a text shorter than its length byte are all dropped. A payload
        // that ends right after an empty text still passes, and it gives room 7 with empty text.
        manager.onMessage(message(5, invite));
        manager.onMessage(message(4, invite));
        manager.onMessage(message(5, otherType));
        manager.onMessage(message(5, Arrays.copyOf(invite, 8))); // text cut short
        manager.onMessage(message(5, new byte[] {0, 7, 0, 0, 0, 0})); // empty text, nothing after
        // Delivery to listeners happens only once the main looper has run its pending tasks, so it
        // is idled before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("10002 123 邀请你", "10002 7 "), received);
    }

    @Test
    public void afterTheVoiceClientsInitAnInviteIsStoredBeforeAnyScreenOpens() {
        Bundle metaData = new Bundle();
        metaData.putString("LORVORO_APPLICATION_REGID", "reg");
        // Initialising LorvoroManager with metadata that holds LORVORO_APPLICATION_REGID is the
        // only setup here. No activity is started.
        LorvoroManager.getInstance().init(RuntimeEnvironment.getApplication(), LorvoroSDKService.class, metaData);
        InviteManager manager = InviteManager.getInstance();
        manager.onMessage(message(5, manager.buildMessage(123, "邀请你", "123")));
        shadowOf(Looper.getMainLooper()).idle();
        // The count is read from the InviteManager in com.rensavio.voice.api, which is a different
        // class from the network InviteManager that received the message.
        assertEquals(1, com.rensavio.voice.api.InviteManager.getInstance().getInviteCount());
    }
}
