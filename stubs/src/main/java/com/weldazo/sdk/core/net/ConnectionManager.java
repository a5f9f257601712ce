package com.weldazo.sdk.core.net;

import com.weldazo.sdk.core.message.MessageEvent;
import com.weldazo.sdk.core.message.MessageListener;
import com.weldazo.sdk.core.message.response.Response;
import com.weldazo.sdk.core.socket.packet.BasePacket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the maker's core client library: sends packets on the logged-in session, in
 * order on one writer thread, and hands decoded server messages to its listeners.
 */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    private final CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile OutputStream output;

    public static ConnectionManager getInstance() {
        return instance;
    }

    public void addListener(MessageListener listener) {
        listeners.addIfAbsent(listener);
    }

    /** Queues the packet; false when no session is up. */
    public boolean send(BasePacket packet) {
        final OutputStream out = output;
        if (out == null) {
            return false;
        }
        final byte[] frame = packet.toFrame();
        writer.execute(new Runnable() {
            public void run() {
                try {
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    // the session's reader sees the broken connection and reports the logout
                }
            }
        });
        return true;
    }

    /** The session's stream while logged in, null after. */
    public void setOutput(OutputStream output) {
        this.output = output;
    }

    /** Runs on the session's reader thread. */
    public void dispatch(Response response) {
        MessageEvent event = new MessageEvent(response);
        for (MessageListener listener : listeners) {
            listener.onMessage(event);
        }
    }
}
