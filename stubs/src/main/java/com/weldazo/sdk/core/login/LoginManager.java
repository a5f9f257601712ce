package com.weldazo.sdk.core.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.weldazo.sdk.core.net.ConnectionManager;
import com.weldazo.sdk.core.protocol.ProtocolManager;
import com.weldazo.sdk.core.socket.packet.BasePacket;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for the maker's core client library: the TCP login session (the library's
 * LoginManager, also called SessionManager). Logs in with device id, registration id and client
 * name, keeps the id the server assigns in ServerConfig.assignedPort, reads framed packets and
 * hands each decoded one to ConnectionManager's listeners.
 */
public class LoginManager {
    static final int LOGIN = 1;
    static final int LOGIN_RESULT = 2;
    static final int KICKED = 3;
    static final int LOGOUT = 4;

    private static final LoginManager instance = new LoginManager();
    private final CopyOnWriteArrayList<LoginListener> loginListeners = new CopyOnWriteArrayList<LoginListener>();
    private final CopyOnWriteArrayList<ConnectionListener> connectionListeners =
            new CopyOnWriteArrayList<ConnectionListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Socket socket;
    private volatile boolean loggedIn;
    private volatile boolean cancelled;
    private volatile boolean loggingOut;
    private volatile boolean kicked;

    public static LoginManager getInstance() {
        return instance;
    }

    /** The session needs nothing of the app's. */
    public void init(Context context) {
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void addListener(LoginListener listener) {
        loginListeners.addIfAbsent(listener);
    }

    public void addListener(ConnectionListener listener) {
        connectionListeners.addIfAbsent(listener);
    }

    public void removeListener(LoginListener listener) {
        loginListeners.remove(listener);
    }

    /**
     * Blocks until the server answers. A session that is up, or a login under way, is kept.
     */
    public void connect(String deviceId, String regId, String client) {
        Socket s;
        synchronized (this) {
            if (socket != null) {
                return;
            }
            s = socket = new Socket();
            cancelled = loggingOut = kicked = false;
        }
        try {
            s.connect(new InetSocketAddress(ServerConfig.sessionHost(), ServerConfig.sessionPort()),
                    10000);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            byte[][] fields = {bytes(deviceId), bytes(regId), bytes(client)};
            int length = 4;
            for (byte[] field : fields) {
                length += 4 + field.length;
            }
            out.writeInt(length);
            out.writeInt(LOGIN);
            for (byte[] field : fields) {
                out.writeInt(field.length);
                out.write(field);
            }
            out.flush();
            final DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] reply = readFrame(in, LOGIN_RESULT);
            DataInputStream body = new DataInputStream(new ByteArrayInputStream(reply));
            if (body.readInt() != 0) {
                close(s);
                tell(listener -> listener.onLoginFailed(LoginError.REFUSED));
                return;
            }
            ServerConfig.assignedPort = body.readLong();
            ConnectionManager.getInstance().setOutput(out);
            loggedIn = true;
            new Thread(new Runnable() {
                public void run() {
                    readSession(in);
                }
            }, "session").start();
            tell(LoginListener::onLoginSuccess);
            for (ConnectionListener listener : connectionListeners) {
                listener.requestPublicRooms();
            }
        } catch (IOException e) {
            close(s);
            if (cancelled) {
                tell(LoginListener::onLoginCanceled);
            } else {
                tell(listener -> listener.onLoginFailed(LoginError.NETWORK));
            }
        }
    }

    /** Ends a login still waiting for the server. */
    public synchronized void cancelLogin() {
        if (socket != null && !loggedIn) {
            cancelled = true;
            closeQuietly(socket);
        }
    }

    public void logout() {
        Socket s;
        synchronized (this) {
            s = socket;
            if (s == null || !loggedIn) {
                return;
            }
            loggingOut = true;
        }
        try {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            out.writeInt(4);
            out.writeInt(LOGOUT);
            out.flush();
        } catch (IOException e) {
            // closed below either way
        }
        closeQuietly(s);
    }

    /** Runs on the session thread until the connection ends. */
    private void readSession(DataInputStream in) {
        Socket s = socket;
        try {
            while (true) {
                int length = in.readInt();
                int command = in.readInt();
                byte[] body = new byte[length - 4];
                in.readFully(body);
                if (command == KICKED) {
                    kicked = true;
                    continue;
                }
                BasePacket packet;
                try {
                    packet = ProtocolManager.decode(command, body);
                } catch (Exception e) {
                    // a body that does not decode is skipped
                    continue;
                }
                if (packet != null) {
                    ConnectionManager.getInstance().dispatch(packet);
                }
            }
        } catch (IOException e) {
            // the session is over
        }
        close(s);
        final LoginError reason = kicked ? LoginError.FORBBIDEN
                : loggingOut ? null : LoginError.NETWORK;
        tell(listener -> listener.onLogout(reason));
    }

    private byte[] readFrame(DataInputStream in, int expected) throws IOException {
        int length = in.readInt();
        int command = in.readInt();
        byte[] body = new byte[length - 4];
        in.readFully(body);
        if (command != expected) {
            throw new IOException("unexpected command " + command);
        }
        return body;
    }

    /** Calls every login listener on the main thread. */
    private void tell(final Consumer<LoginListener> call) {
        mainHandler.post(new Runnable() {
            public void run() {
                for (LoginListener listener : loginListeners) {
                    call.accept(listener);
                }
            }
        });
    }

    private synchronized void close(Socket s) {
        closeQuietly(s);
        if (socket == s) {
            socket = null;
            loggedIn = false;
            ConnectionManager.getInstance().setOutput(null);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // nothing more to close
        }
    }

    private static byte[] bytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
