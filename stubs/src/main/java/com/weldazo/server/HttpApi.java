// Stand-in for the maker's voice server (TCP session/room server and HTTP API), for runs and tests
// on loopback: the HTTP API part (POST /<Name>?uid=..., AES-encrypted JSON or multipart bodies).
package com.weldazo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.weldazo.sdk.core.protocol.Constants;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The HTTP API of the voice server; state lives in VoiceServer. */
final class HttpApi {
    private static final int PAGE = 10;

    private final VoiceServer server;
    private final HttpServer http;
    private final ExecutorService pool;

    HttpApi(VoiceServer server, InetAddress address, int port) throws IOException {
        this.server = server;
        http = HttpServer.create(new InetSocketAddress(address, port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "voice-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    int port() {
        return http.getAddress().getPort();
    }

    void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** A status and a JSON (or plain) body. */
    private record Reply(int status, String body) {
        static final Reply BAD = new Reply(400, "{}");
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            reply = type != null && type.toLowerCase().startsWith("multipart/form-data")
                    ? multipartCall(name, query, type, body)
                    : jsonCall(name, query, jsonText(ex, body));
        } catch (Exception e) { // unreadable body, bad numbers, bad JSON, bad padding ...
            reply = Reply.BAD;
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    /** The body's JSON text: AES-decrypted (trailing zero bytes stripped) when ENCRYPT: AES. */
    private static String jsonText(HttpExchange ex, byte[] body) throws Exception {
        if ("AES".equalsIgnoreCase(ex.getRequestHeaders().getFirst("ENCRYPT"))) {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = Constants.aesKey.getBytes(StandardCharsets.UTF_8);
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            body = c.doFinal(body);
            int n = body.length;
            while (n > 0 && body[n - 1] == 0) n--;
            body = Arrays.copyOf(body, n);
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? "{}" : text;
    }

    private Reply jsonCall(String name, Map<String, String> query, String text) {
        Map<String, Object> json = Json.object(text);
        long uid = Long.parseLong(query.getOrDefault("uid", "-1"));
        switch (name) {
            case "GetPublicRoomList":
                return new Reply(200, "{\"roomList\":[{\"roomID\":" + VoiceServer.PUBLIC_ROOM_ID + "}]}");
            case "GetPrivateRoomList": {
                int offset = (int) number(json.getOrDefault("PageNumber", query.getOrDefault("PageNumber", "0")));
                StringBuilder b = new StringBuilder("{\"roomList\":[");
                List<VoiceServer.Room> page = server.privateRooms(offset, PAGE);
                for (int i = 0; i < page.size(); i++) {
                    VoiceServer.Room r = page.get(i);
                    b.append(i > 0 ? "," : "").append("{\"roomID\":").append(r.id)
                            .append(",\"roomName\":").append(Json.quote(r.name)).append('}');
                }
                return new Reply(200, b.append("]}").toString());
            }
            case "CreateRoom": {
                Object roomName = json.get("RoomName");
                if (uid < 0 || roomName == null) return Reply.BAD;
                return new Reply(200, "{\"roomID\":" + server.createRoom(uid, roomName.toString()) + "}");
            }
            case "ModifyUserEx":
                if (uid < 0) return Reply.BAD;
                synchronized (server) {
                    server.profiles.put(uid, text);
                }
                return new Reply(200, "{}");
            case "GetUserEx": {
                long who = number(json.getOrDefault("UserID", query.get("UserID")));
                String profile;
                synchronized (server) {
                    profile = server.profiles.get(who);
                }
                return profile == null ? new Reply(404, "{}") : new Reply(200, profile);
            }
            case "BindAccount": {
                Object pertain = json.get("pertainID");
                if (uid < 0 || pertain == null) return Reply.BAD;
                synchronized (server) {
                    server.bindings.put(uid, pertain.toString());
                }
                return new Reply(200, "{}");
            }
            default:
                return Reply.BAD;
        }
    }

    /** UploadUserRes: stores the "HeadValue" part's bytes under a new resource id. */
    private Reply multipartCall(String name, Map<String, String> query, String type, byte[] body) {
        long uid = Long.parseLong(query.getOrDefault("uid", "-1"));
        if (!name.equals("UploadUserRes") || uid < 0) return Reply.BAD;
        byte[] file = multipartPart(body, boundary(type), "HeadValue");
        if (file == null) return Reply.BAD;
        return new Reply(200, "{\"resID\":" + Json.quote(server.storeResource(uid, file)) + "}");
    }

    private static String boundary(String contentType) {
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.toLowerCase().startsWith("boundary=")) {
                String b = param.substring(9);
                return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new IllegalArgumentException("no multipart boundary");
    }

    /** The content of the part whose Content-Disposition has name="wanted", or null. */
    private static byte[] multipartPart(byte[] body, String boundary, String wanted) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = {'\r', '\n', '\r', '\n'};
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int partStart = at + delim.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') break; // closing delimiter
            int headersEnd = indexOf(body, crlf2, partStart);
            if (headersEnd < 0) break;
            int next = indexOf(body, delim, headersEnd + 4);
            if (next < 0) break;
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // the CRLF before the delimiter belongs to it
            if (wanted.equals(partName(headers)) && contentEnd >= headersEnd + 4) {
                return Arrays.copyOfRange(body, headersEnd + 4, contentEnd);
            }
            at = next;
        }
        return null;
    }

    private static String partName(String headers) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) continue;
            for (String param : line.split(";")) {
                param = param.trim();
                if (param.startsWith("name=")) return param.substring(5).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A JSON number or numeric string as a long. */
    private static long number(Object v) {
        if (v instanceof Number n) return n.longValue();
        if (v == null) throw new IllegalArgumentException("missing number");
        return Long.parseLong(v.toString().trim());
    }
}
