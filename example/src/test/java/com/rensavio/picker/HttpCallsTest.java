/*
 * Robolectric tests of the plug-in's HTTP requests, sent through HttpRequester's singleton after
 * Host.open logs in. They cover the three ways of sending: request returns success inline,
 * requestSync runs success callbacks in order, and requestAsync reports only through callbacks.
 * They also cover failure codes, an avatar upload that a second client sees, and account binding.
 * The server's private maps are read through reflection while holding the server's monitor, and
 * any change to ServerConfig or to the game callback is undone in a finally block.
 */
package com.rensavio.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rensavio.va.api.network.HttpRequester;
import com.rensavio.va.api.profile.UserInfo;
import com.rensavio.va.api.request.BindAccountRequest;
import com.rensavio.va.api.request.CreateRoomRequest;
import com.rensavio.va.api.request.GetPrivateRoomListRequest;
import com.rensavio.va.api.request.GetPublicRoomListRequest;
import com.rensavio.va.api.request.GetUserExRequest;
import com.rensavio.va.api.request.UploadUserResRequest;
import com.rensavio.voice.api.LorvoroManager;
import com.rensavio.voice.api.UserInfoCache;
import com.rensavio.voice.api.VoiceManager;
import com.weldazo.lorvoro.application.Host;
import com.weldazo.lorvoro.application.HostProfile;
import com.weldazo.lorvoro.application.Peer;
import com.weldazo.sdk.core.login.ServerConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The plug-in's HTTP calls against the voice server stand-in, as the logged-in host. */
@RunWith(RobolectricTestRunner.class)
public class HttpCallsTest {
    private static final HttpRequester HTTP = HttpRequester.getInstance();

    @Test
    public void syncReturnsTheResultAsyncAndQueuedCallOnSuccessQueuedInOrder() throws Exception {
        Host.open();
        GetPublicRoomListRequest publicRooms = new GetPublicRoomListRequest();
        assertTrue(HTTP.request(publicRooms));
        // The public list must hold exactly the host's own public room.
        assertEquals(List.of(VoiceManager.getInstance().getPublishRoomNum()), publicRooms.getPublicRooms());

        // Queued: each success records its place and the room id the server gave, which the
        // server hands out in the order the requests reach it.
        List<long[]> done = Collections.synchronizedList(new ArrayList<>());
        // The latch lets the test wait up to 10 s for all three callbacks instead of sleeping.
        CountDownLatch queued = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            final int place = i;
            HTTP.requestSync(new CreateRoomRequest("queued " + i) {
                @Override
                public void onSuccess(int code) {
                    done.add(new long[] {place, getRoomId()});
                    queued.countDown();
                }
            });
        }
        assertTrue(queued.await(10, TimeUnit.SECONDS));
        // Order holds only if callback i lands at index i and the room ids strictly rise: ids 7,
        // 8, 9 pass, while 7, 9, 8 fail.
        for (int i = 0; i < 3; i++) {
            assertEquals(i, done.get(i)[0]);
            assertTrue(i == 0 || done.get(i)[1] > done.get(i - 1)[1]);
        }

        CountDownLatch async = new CountDownLatch(1);
        GetPrivateRoomListRequest page = new GetPrivateRoomListRequest() {
            @Override
            public void onSuccess(int code) {
                async.countDown();
            }
        };
        // The page is chosen before sending; afterwards the list must hold at least one room.
        page.requestPage(0);
        HTTP.requestAsync(page);
        assertTrue(async.await(10, TimeUnit.SECONDS));
        assertFalse(page.getRooms().isEmpty());
    }

    @Test
    public void errorStatusAndRefusedConnectionCallOnFailure() throws Exception {
        Host.open();
        // A one-slot array lets the anonymous callbacks store a code that the test reads back.
        int[] failure = new int[1];
        // Ids start at 10001, so 9999 has no profile: 404.
        GetUserExRequest nobody = new GetUserExRequest(9999) {
            @Override
            public void onFailure(int code) {
                failure[0] = code;
            }
        };
        // request returns false, and onFailure receives the HTTP status.
        assertFalse(HTTP.request(nobody));
        assertEquals(404, failure[0]);

        int closedPort;
        // Binding port 0 and then closing the socket gives a port nothing listens on, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String url = ServerConfig.serverUrl;
        CountDownLatch failed = new CountDownLatch(1);
        try {
            // serverUrl is a static field used by every request, so it is restored in finally even
            // when the wait fails.
            ServerConfig.serverUrl = "http://127.0.0.1:" + closedPort;
            HTTP.requestAsync(new GetPublicRoomListRequest() {
                @Override
                public void onFailure(int code) {
                    failure[0] = code;
                    failed.countDown();
                }
            });
            assertTrue(failed.await(10, TimeUnit.SECONDS));
        } finally {
            ServerConfig.serverUrl = url;
        }
        // A refused connection reports -100, which is not an HTTP status.
        assertEquals(-100, failure[0]);
    }

    @Test
    public void uploadedAvatarPublishesTheProfileAnotherClientShowsByName() throws Exception {
        MainActivity main = Host.open();
        long room = VoiceManager.getInstance().getPublishRoomNum();
        try (Peer peer = new Peer("http-uploader")) {
            File avatar = File.createTempFile("avatar", ".jpg");
            byte[] bytes = "avatar-bytes".getBytes(StandardCharsets.UTF_8);
            Files.write(avatar.toPath(), bytes);
            // The upload runs as the peer's own plug-in would: the peer's id in the URL, the
            // peer's profile as the game's callback.
            long self = ServerConfig.assignedPort;
            UserInfo own = LorvoroManager.getInstance().getCallback();
            try {
                // Swapping both values makes the upload carry the peer's id and the peer's
                // profile; other tests would run as the peer if the finally block did not restore
                // them.
                ServerConfig.assignedPort = peer.userId;
                LorvoroManager.getInstance().setCallback(new UserInfo(new HostProfile("Uploader")));
                UploadUserResRequest upload = new UploadUserResRequest();
                upload.uploadFile(avatar);
                assertTrue(HTTP.request(upload));
            } finally {
                ServerConfig.assignedPort = self;
                LorvoroManager.getInstance().setCallback(own);
            }
            // The upload is expected to delete the local file once it has been sent.
            assertFalse(avatar.exists());

            GetUserExRequest get = new GetUserExRequest(peer.userId);
            assertTrue(HTTP.request(get));
            JSONObject profile = new JSONObject(get.getUserInfo());
            assertEquals("Uploader", profile.getString("nickName"));
            // The server's resources map is read under its monitor and looked up by the headPic
            // name the profile reports.
            synchronized (Host.server) {
                Map<String, byte[]> files = ReflectionHelpers.getField(Host.server, "resources");
                assertArrayEquals(bytes, files.get(profile.getString("headPic")));
            }
            // The birth string and the Date that UserInfo parses must agree in yyyy-MM-dd, which
            // checks the round trip.
            assertEquals(profile.getString("birth"), new SimpleDateFormat("yyyy-MM-dd")
                    .format(new UserInfo(get.getUserInfo()).getBirth()));

            // A name lookup hands the fetched name to the listener.
            String[] told = new String[1];
            UserInfoCache.getInstance().setListener((ok, id, name) -> told[0] = name);
            // The first lookup returns null because the name is not cached yet; the fetched name
            // arrives later through the listener.
            assertEquals(null, UserInfoCache.getInstance().getUserName(peer.userId));
            Host.await(() -> told[0] != null);
            assertEquals("Uploader", told[0]);
            // MainActivity is made the listener again so that the following turn check and later
            // tests receive name updates.
            UserInfoCache.getInstance().setListener(main);

            // The host sees the peer's turn: its name replaces the numeric id once fetched.
            peer.send(101, room);
            peer.expect(201);
            peer.send(103, room);
            peer.expect(202);
            // Once 101 and 103 are acknowledged, the host's speaker label changes from the numeric
            // id to the fetched name; 104 then clears the speaker id to -1.
            Host.await(() -> "Uploader".equals(main.publicSpeakNameView.getText().toString()));
            peer.send(104, room);
            Host.await(() -> VoiceManager.getInstance().getSpeakerId() == -1);
        }
    }

    @Test
    public void bindAccountIsStoredForTheCaller() throws Exception {
        Host.open();
        // The binding must be stored in the server's bindings map under the caller's user id.
        assertTrue(HTTP.request(new BindAccountRequest("game-account-42")));
        synchronized (Host.server) {
            Map<Long, String> bindings = ReflectionHelpers.getField(Host.server, "bindings");
            assertEquals("game-account-42", bindings.get(LorvoroManager.getInstance().getUserId()));
        }
    }
}
