// Stand-in for the maker's voice server (TCP session/room server and HTTP API), for runs and tests
// on loopback. Wire protocol: big-endian packets (int length of command + body, int command, body);
// commands 1-4 are the core library's login session, 101-107 and 201-216 the plug-in's CommandType.
package com.weldazo.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * One process serving the TCP session/room protocol and the HTTP API on 127.0.0.1.
 * All room, user and profile state is guarded by this object's monitor; packets are sent
 * outside that monitor, each whole under the receiving session's own lock.
 */
public class VoiceServer {
    static final long PUBLIC_ROOM_ID = 1;
    static final String PUBLIC_ROOM_NAME = "公共聊天室";
    private static final int MAX_PACKET = 16 * 1024 * 1024;

    private final int requestedTcpPort;
    private final int requestedHttpPort;
    private ServerSocket serverSocket;
    private HttpApi http;
    private ScheduledExecutorService timer;
    private volatile boolean running;
    private volatile long maxTurnMillis = 75_000;

    // --- state (guarded by this) ---
    private final Map<String, Long> deviceIds = new HashMap<>();
    private long nextUserId = 10001;
    private final Map<Long, Session> online = new HashMap<>();
    private final Set<Session> connections = new LinkedHashSet<>();
    final Map<Long, Room> rooms = new LinkedHashMap<>(); // creation order
    private long nextRoomId = 100;
    final Map<Long, String> profiles = new HashMap<>();
    final Map<String, byte[]> resources = new HashMap<>();
    final Map<String, Long> resourceOwners = new HashMap<>();
    private long nextResId = 1;
    final Map<Long, String> bindings = new HashMap<>();

    /** Ports 0 = any free port; the bound ones are known after start(). */
    public VoiceServer(int tcpPort, int httpPort) {
        this.requestedTcpPort = tcpPort;
        this.requestedHttpPort = httpPort;
        rooms.put(PUBLIC_ROOM_ID, new Room(PUBLIC_ROOM_ID, PUBLIC_ROOM_NAME, 0));
    }

    /** Longest turn before the server cuts it (default 75 s). */
    public void setMaxTurnMillis(long millis) {
        maxTurnMillis = millis;
    }

    public synchronized void start() throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        serverSocket = new ServerSocket(requestedTcpPort, 50, lo);
        http = new HttpApi(this, lo, requestedHttpPort);
        timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "voice-turn-timer"));
        running = true;
        daemon(this::acceptLoop, "voice-accept").start();
    }

    public int getTcpPort() {
        return serverSocket.getLocalPort();
    }

    public int getHttpPort() {
        return http.port();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        http.stop();
        timer.shutdownNow();
        List<Session> all;
        synchronized (this) {
            all = new ArrayList<>(connections);
        }
        for (Session s : all) s.close();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int tcp = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        VoiceServer server = new VoiceServer(tcp, httpPort);
        server.start();
        System.out.println("tcp=" + server.getTcpPort() + " http=" + server.getHttpPort());
        System.out.flush();
        Thread.currentThread().join(); // serve until the process is ended
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                socket.setTcpNoDelay(true);
                Session s = new Session(socket);
                synchronized (this) {
                    connections.add(s);
                }
                daemon(s::readLoop, "voice-session-" + socket.getPort()).start();
            } catch (IOException e) {
                if (running) System.err.println("VoiceServer accept: " + e);
            }
        }
    }

    /** A room: members in joining order and at most one speaker. */
    static final class Room {
        final long id;
        final String name;
        final long creator;
        final Set<Session> members = new LinkedHashSet<>();
        Session speaker;
        ScheduledFuture<?> cut;

        Room(long id, String name, long creator) {
            this.id = id;
            this.name = name;
            this.creator = creator;
        }

        List<Session> othersThan(Session s) {
            List<Session> list = new ArrayList<>(members);
            list.remove(s);
            return list;
        }
    }

    /** Builds one packet: length, command, body (big-endian, as DataOutputStream writes). */
    static final class Packet {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Packet(int command) {
            i(0).i(command);
        }

        private Packet put(long v, int size) {
            for (int k = size - 1; k >= 0; k--) bytes.write((int) (v >>> (8 * k)));
            return this;
        }

        Packet i(int v) { return put(v, 4); }
        Packet l(long v) { return put(v, 8); }
        Packet s(int v) { return put(v, 2); }

        Packet b(byte[] v) {
            bytes.write(v, 0, v.length);
            return this;
        }

        Packet str(String v) {
            byte[] b = v.getBytes(StandardCharsets.UTF_8);
            return i(b.length).b(b);
        }

        byte[] toBytes() {
            byte[] b = bytes.toByteArray();
            int n = b.length - 4; // the length counts command + body
            for (int k = 0; k < 4; k++) b[k] = (byte) (n >>> (24 - 8 * k));
            return b;
        }
    }

    static void sendAll(List<Session> targets, Packet p) {
        byte[] b = p.toBytes();
        for (Session s : targets) s.write(b);
    }

    /** One TCP connection; logged in once it has a user id. */
    final class Session {
        final Socket socket;
        private final OutputStream out;
        private final Object writeLock = new Object();
        long userId;          // 0 until logged in (guarded by VoiceServer.this)
        String deviceId;
        Room room;            // guarded by VoiceServer.this
        private boolean closed;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(Packet p) {
            write(p.toBytes());
        }

        void write(byte[] packet) {
            synchronized (writeLock) {
                try {
                    out.write(packet);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void readLoop() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int len = in.readInt();
                    if (len < 4 || len > MAX_PACKET) break;
                    int command = in.readInt();
                    byte[] body = new byte[len - 4];
                    in.readFully(body);
                    if (!handle(this, command, new DataInputStream(new ByteArrayInputStream(body)))) break;
                }
            } catch (IOException ignored) {
                // end of stream, reset or a short body: the session ends
            } finally {
                close();
            }
        }

        /** Idempotent: leaves the room (ending a turn there), forgets the session, closes the socket. */
        void close() {
            List<Session> others = null;
            Room left = null;
            synchronized (VoiceServer.this) {
                if (closed) return;
                closed = true;
                connections.remove(this);
                if (userId != 0) online.remove(userId, this);
                if (room != null) {
                    left = room;
                    others = leaveRoom(this);
                }
            }
            if (others != null) sendAll(others, new Packet(206).l(userId).i((int) left.id));
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---------------- TCP commands ----------------

    /** Handles one packet; false ends the session. */
    private boolean handle(Session s, int command, DataInputStream in) throws IOException {
        if (command == 1) {
            login(s, readString(in), readString(in), readString(in));
            return true;
        }
        if (command == 4) return false; // logout: the socket is closed
        synchronized (this) {
            if (s.userId == 0) return true; // not logged in: ignored
        }
        switch (command) {
            case 101 -> enterRoom(s, in.readLong());
            case 102 -> leave(s, in.readLong());
            case 103 -> voiceBegin(s, in.readLong());
            case 104 -> voiceEnd(s, in.readLong());
            case 105 -> {
                long roomId = in.readLong();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                relayVoice(s, roomId, data, in.readInt());
            }
            case 106 -> userList(s, in.readLong());
            case 107 -> {
                long to = in.readLong();
                int flag = in.readInt();
                byte[] payload = new byte[in.readUnsignedShort()];
                in.readFully(payload);
                shortMessage(s, to, flag, payload);
            }
            default -> { } // unknown commands are ignored
        }
        return true;
    }

    private static String readString(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0 || n > in.available()) throw new IOException("bad string length " + n);
        byte[] b = new byte[n];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private void login(Session s, String deviceId, String regId, String clientName) {
        if (deviceId.isEmpty()) {
            s.send(new Packet(2).i(1).l(0));
            return;
        }
        Session old;
        long id;
        synchronized (this) {
            id = deviceIds.computeIfAbsent(deviceId, d -> nextUserId++);
            old = online.get(id);
            if (old == s) old = null;
            if (s.userId != 0 && s.userId != id) online.remove(s.userId, s); // re-login as another device
            s.userId = id;
            s.deviceId = deviceId;
            online.put(id, s);
        }
        if (old != null) {
            old.send(new Packet(3).i(1));
            old.close();
        }
        s.send(new Packet(2).i(0).l(id));
    }

    private void enterRoom(Session s, long roomId) {
        List<Session> formerOthers = null;
        Room former = null;
        int status;
        synchronized (this) {
            Room room = rooms.get(roomId);
            status = room == null ? 1 : 0;
            if (room != null && s.room != room) {
                if (s.room != null) {
                    former = s.room;
                    formerOthers = leaveRoom(s);
                }
                room.members.add(s);
                s.room = room;
            }
        }
        if (formerOthers != null) sendAll(formerOthers, new Packet(206).l(s.userId).i((int) former.id));
        s.send(new Packet(201).l(roomId).i(status));
    }

    private void leave(Session s, long roomId) {
        List<Session> others = null;
        synchronized (this) {
            if (s.room != null && s.room.id == roomId) others = leaveRoom(s);
        }
        if (others != null) sendAll(others, new Packet(206).l(s.userId).i((int) roomId));
    }

    /**
     * Takes s out of its room (caller holds the lock). Returns the remaining members to be told
     * of the end of s's turn, or null when s held no turn.
     */
    private List<Session> leaveRoom(Session s) {
        Room room = s.room;
        room.members.remove(s);
        s.room = null;
        if (room.speaker != s) return null;
        endTurn(room);
        return new ArrayList<>(room.members);
    }

    private void endTurn(Room room) {
        room.speaker = null;
        if (room.cut != null) room.cut.cancel(false);
        room.cut = null;
    }

    private void voiceBegin(Session s, long roomId) {
        boolean granted;
        boolean fresh = false;
        List<Session> others = null;
        synchronized (this) {
            Room room = s.room;
            granted = room != null && room.id == roomId && (room.speaker == null || room.speaker == s);
            if (granted && room.speaker == null) {
                fresh = true;
                room.speaker = s;
                room.cut = timer.schedule(() -> cutTurn(room, s), maxTurnMillis, TimeUnit.MILLISECONDS);
                others = room.othersThan(s);
            }
        }
        s.send(new Packet(202).l(roomId).i(granted ? 0 : 1));
        if (fresh) sendAll(others, new Packet(203).l(s.userId).i((int) roomId));
    }

    private void voiceEnd(Session s, long roomId) {
        List<Session> others;
        synchronized (this) {
            Room room = s.room;
            if (room == null || room.id != roomId || room.speaker != s) return;
            endTurn(room);
            others = room.othersThan(s);
        }
        sendAll(others, new Packet(206).l(s.userId).i((int) roomId));
        s.send(new Packet(208).l(roomId).i(0));
    }

    /** The timer's cut of a turn that ran past the max length. */
    private void cutTurn(Room room, Session speaker) {
        List<Session> others;
        synchronized (this) {
            if (room.speaker != speaker) return;
            endTurn(room);
            others = room.othersThan(speaker);
        }
        sendAll(others, new Packet(206).l(speaker.userId).i((int) room.id));
        speaker.send(new Packet(208).l(room.id).i(1));
    }

    private void relayVoice(Session s, long roomId, byte[] data, int n) {
        List<Session> others;
        synchronized (this) {
            Room room = s.room;
            if (room == null || room.id != roomId || room.speaker != s) return;
            others = room.othersThan(s);
        }
        sendAll(others, new Packet(205).l(roomId).l(s.userId).i(n).i(data.length).b(data));
    }

    private void userList(Session s, long roomId) {
        Packet p = new Packet(209).l(roomId);
        synchronized (this) {
            Room room = rooms.get(roomId);
            List<Session> members = room == null ? List.of() : new ArrayList<>(room.members);
            p.i(members.size());
            for (Session m : members) p.l(m.userId).i(0).str(nickname(m.userId));
        }
        s.send(p.i(0));
    }

    /** The "nickName" of the stored profile, "" when none (caller holds the lock). */
    private String nickname(long userId) {
        String profile = profiles.get(userId);
        if (profile == null) return "";
        try {
            Object name = ((Map<?, ?>) Json.parse(profile)).get("nickName");
            return name == null ? "" : name.toString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void shortMessage(Session s, long to, int flag, byte[] payload) {
        Session target;
        synchronized (this) {
            target = online.get(to);
        }
        if (target != null) {
            target.send(new Packet(210).l(s.userId).i(flag).l(System.currentTimeMillis())
                    .s(payload.length).b(payload));
        }
        s.send(new Packet(211).l(to).i(target != null ? 0 : 1));
    }

    // ---------------- used by the HTTP API ----------------

    /** Creates a private room and pushes the create-room notice to every connected session. */
    long createRoom(long creator, String name) {
        long id;
        List<Session> everyone;
        synchronized (this) {
            id = nextRoomId++;
            rooms.put(id, new Room(id, name, creator));
            everyone = new ArrayList<>(connections);
        }
        sendAll(everyone, new Packet(212).i(0).i(1).l(creator).i(1).str(name));
        return id;
    }

    /** Up to count private rooms from offset, in creation order. */
    synchronized List<Room> privateRooms(int offset, int count) {
        List<Room> list = new ArrayList<>();
        for (Room r : rooms.values()) if (r.id != PUBLIC_ROOM_ID) list.add(r);
        if (offset < 0 || offset >= list.size()) return List.of();
        return new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + count)));
    }

    synchronized String storeResource(long owner, byte[] data) {
        String id = String.valueOf(nextResId++);
        resources.put(id, data);
        resourceOwners.put(id, owner);
        return id;
    }
}
