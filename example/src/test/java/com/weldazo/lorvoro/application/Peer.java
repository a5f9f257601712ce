/*
 * Connects a second user to the voice server over TCP and registers it, so that tests can send
 * frames as that user and wait for frames the server sends it. A daemon thread reads whole frames
 * into a queue, and expect() drains that queue while Host.await keeps the host running. http()
 * makes an API call as the same user id. Host.server must already be started, which means
 * Host.open() has to run before any Peer is made.
 */
package com.weldazo.lorvoro.application;

import static org.junit.Assert.assertEquals;

import com.weldazo.sdk.core.protocol.Constants;
import com.weldazo.sdk.core.util.AesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test helper: a second participant, a plain socket speaking the voice server stand-in's framing
 * (int length, int command, body; big-endian).
 */
public final class Peer implements Closeable {
    private final Socket socket;
    private final DataOutputStream out;
    /**
     * Filled by the reader thread; each entry is one frame without its length prefix, so it starts
     * with the command.
     */
    private final LinkedBlockingQueue<DataInputStream> frames = new LinkedBlockingQueue<>();
    public final long userId;

    public Peer(String deviceId) throws Exception {
        socket = new Socket("127.0.0.1", Host.server.getTcpPort());
        out = new DataOutputStream(socket.getOutputStream());
        // A daemon thread, so that a peer never closed does not keep the JVM alive.
        Thread reader = new Thread(this::read);
        reader.setDaemon(true);
        reader.start();
        // Registration sends command 1 with the device id and two strings, and the reply, 2, must
        // hold an int 0 and then the new user id.
        send(1, deviceId, "peer-reg", "peer");
        DataInputStream reply = expect(2);
        assertEquals(0, reply.readInt());
        userId = reply.readLong();
    }

    /** Fields: Long, Integer, Short, byte[] as they are; String as int length + UTF-8. */
    public synchronized void send(int command, Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        for (Object field : fields) {
            if (field instanceof Long) {
                body.writeLong((Long) field);
            } else if (field instanceof Integer) {
                body.writeInt((Integer) field);
            } else if (field instanceof Short) {
                body.writeShort((Short) field);
            } else if (field instanceof byte[]) {
                body.write((byte[]) field);
            } else {
                // Anything else is cast to String, so another type throws ClassCastException and
                // null throws NullPointerException.
                byte[] text = ((String) field).getBytes(StandardCharsets.UTF_8);
                body.writeInt(text.length);
                body.write(text);
            }
        }
        // The length counts the command int plus the body; for example, send(101, room) writes 12
        // and then 101.
        out.writeInt(4 + bytes.size());
        out.writeInt(command);
        out.write(bytes.toByteArray());
        out.flush();
    }

    /**
     * The body of the next frame with this command (others are passed over), while the host's
     * main thread runs.
     */
    public DataInputStream expect(int command) throws Exception {
        DataInputStream[] found = new DataInputStream[1];
        Host.await(() -> {
            for (DataInputStream frame; found[0] == null && (frame = frames.poll()) != null; ) {
                // Frames with other commands are consumed and lost, and reading the command leaves
                // a matching frame positioned at its body.
                found[0] = readInt(frame) == command ? frame : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int readInt(DataInputStream in) {
        try {
            return in.readInt();
        } catch (IOException e) {
            // The IOException is wrapped because the await lambda cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** An HTTP API call as this user, its body AES-encrypted; returns the reply text. */
    public String http(String name, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                + Host.server.getHttpPort() + "/" + name + "?uid=" + userId).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("ENCRYPT", "AES");
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        // Zero bytes pad the text to a multiple of 8, and a length that is already a multiple gets
        // a full 8 more; 13 bytes become 16, and 16 become 24.
        byte[] padded = Arrays.copyOf(plain, plain.length + 8 - plain.length % 8);
        connection.getOutputStream().write(AesUtil.encrypt(Constants.aesKey, padded, 0, padded.length));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void read() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                // readFully blocks until the whole frame is in, so every queued frame is complete.
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                frames.add(new DataInputStream(new ByteArrayInputStream(frame)));
            }
        } catch (IOException e) {
            // closed
        }
    }

    @Override
    public void close() throws IOException {
        // Closing the socket makes the reader's blocking read fail, which ends that thread.
        socket.close();
    }
}
