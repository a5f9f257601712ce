/*
 * Points ServerConfig at an HTTP server on an ephemeral loopback port, sends real requests through
 * HttpRequester, and checks what arrives. It checks the path and query, the ENCRYPT header, and
 * the body after AES decryption, including the client's zero padding to a multiple of 8. A
 * multipart upload is checked as well, and it arrives unencrypted. Every test restores the static
 * server settings afterwards, so tests that run later keep their own configuration.
 */
package com.rensavio.va.api.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rensavio.va.api.request.CreateRoomRequest;
import com.rensavio.va.api.request.GetPrivateRoomListRequest;
import com.rensavio.va.api.request.ModifyUserExRequest;
import com.rensavio.va.api.request.UploadUserResRequest;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.weldazo.sdk.core.http.client.request.BaseRequest;
import com.weldazo.sdk.core.login.ServerConfig;
import com.weldazo.sdk.core.protocol.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** What HttpRequester puts on the wire, as a loopback HTTP server receives it. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterBodyTest {
    /** One received POST: path and raw query, headers, raw body. */
    record Received(String target, Headers headers, byte[] body) {
    }

    /**
     * The server thread adds to this queue and the test thread takes from it, so each captured
     * request passes between the two threads.
     */
    private final LinkedBlockingQueue<Received> received = new LinkedBlockingQueue<>();
    private HttpServer server;
    private String serverUrl;
    private long uid;

    @Before
    public void startCapture() throws Exception {
        // Port 0 lets the system choose a free port, and that port is read back to build
        // serverUrl.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // getRawQuery leaves the query undecoded, so the expected targets are compared exactly
            // as they were sent.
            received.add(new Received(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), ex.getRequestBody().readAllBytes()));
            // A single fixed JSON reply serves every request in these tests.
            byte[] reply = "{\"roomList\":[],\"roomID\":1,\"resID\":\"\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        // serverUrl and assignedPort are static and shared by all tests, so their old values are
        // kept here and put back in stopCapture. An assignedPort of 4242 is what shows up as
        // uid=4242 in every path.
        serverUrl = ServerConfig.serverUrl;
        uid = ServerConfig.assignedPort;
        ServerConfig.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        ServerConfig.assignedPort = 4242;
    }

    @After
    public void stopCapture() {
        ServerConfig.serverUrl = serverUrl;
        ServerConfig.assignedPort = uid;
        server.stop(0);
    }

    private Received send(BaseRequest request) throws Exception {
        // poll waits up to ten seconds for the server thread to record the POST, and the assertion
        // turns a timeout into a test failure.
        HttpRequester.getInstance().request(request);
        Received r = received.poll(10, TimeUnit.SECONDS);
        assertTrue("nothing received", r != null);
        return r;
    }

    private static byte[] decrypt(byte[] body) throws Exception {
        // Uses Constants.aesKey as an AES key in ECB mode with PKCS5 padding. Decryption removes
        // the PKCS5 padding only, so the client's zero padding is still in the result.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(Constants.aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(body);
    }

    @Test
    public void encryptedBodyIsTheJsonPlusOneToEightZeroBytes() throws Exception {
        // 13 bytes get 3 zeros (16); 16 bytes, already a multiple of 8, get a full 8 (24).
        String[] jsons = {"{\"a\":\"12345\"}", "{\"a\":\"12345678\"}"};
        int[] padded = {16, 24};
        for (int i = 0; i < jsons.length; i++) {
            ModifyUserExRequest request = new ModifyUserExRequest();
            request.setValue(jsons[i]);
            Received r = send(request);
            assertEquals("AES", r.headers().getFirst("ENCRYPT"));
            byte[] json = jsons[i].getBytes(StandardCharsets.UTF_8);
            // Arrays.copyOf fills the extra bytes with zeros, which gives the JSON extended to
            // padded[i] bytes.
            assertArrayEquals(Arrays.copyOf(json, padded[i]), decrypt(r.body()));
        }
    }

    @Test
    public void pathNamesTheRequestWithCallerAndQueryAndBodyHoldsTheParams() throws Exception {
        GetPrivateRoomListRequest page = new GetPrivateRoomListRequest();
        page.requestPage(20);
        ModifyUserExRequest modify = new ModifyUserExRequest();
        modify.setValue("{\"nickName\":\"n\"}");
        // Each case holds the request, the exact path and raw query it must reach, and the JSON
        // expected after decryption. Only ModifyUserEx adds ParamType=JSON, and CreateRoom's body
        // carries the defaults HeadType 0, HeadValue 0 and Welcome Hello.
        Object[][] cases = {
                {new CreateRoomRequest("Room 1"), "/CreateRoom?uid=4242",
                        "{\"RoomName\":\"Room 1\",\"HeadType\":0,\"HeadValue\":0,\"Welcome\":\"Hello\"}"},
                {page, "/GetPrivateRoomList?uid=4242", "{\"PageNumber\":20}"},
                {modify, "/ModifyUserEx?uid=4242&ParamType=JSON", "{\"nickName\":\"n\"}"},
        };
        for (Object[] c : cases) {
            Received r = send((BaseRequest) c[0]);
            assertEquals(c[1], r.target());
            byte[] plain = decrypt(r.body());
            int n = plain.length;
            // Trailing zero bytes are the client's padding and are cut off before comparing. None
            // of the expected JSON strings ends in a zero byte.
            while (n > 0 && plain[n - 1] == 0) {
                n--;
            }
            assertEquals(c[2], new String(plain, 0, n, StandardCharsets.UTF_8));
        }

        // The upload's multipart entity goes as it is: not encrypted, the file in part "HeadValue".
        File file = File.createTempFile("avatar", ".jpg");
        Files.write(file.toPath(), "avatar-bytes".getBytes(StandardCharsets.UTF_8));
        UploadUserResRequest upload = new UploadUserResRequest();
        upload.uploadFile(file);
        Received r = send(upload);
        assertEquals("/UploadUserRes?uid=4242", r.target());
        assertNull(r.headers().getFirst("ENCRYPT"));
        assertTrue(r.headers().getFirst("Content-Type").startsWith("multipart/form-data"));
        // ISO-8859-1 maps each byte to exactly one char, so the raw multipart bytes survive as a
        // string for the regex.
        String body = new String(r.body(), StandardCharsets.ISO_8859_1);
        // (?s) lets the dot match line breaks. The file content must come right after the blank
        // line that ends the part headers, and it must be followed by CRLF and a boundary.
        assertTrue(body, body.matches("(?s).*name=\"HeadValue\".*\r\n\r\navatar-bytes\r\n--.*"));
    }
}
