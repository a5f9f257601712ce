/*
 * Robolectric tests of MainActivity's public, create, enter and person states, driven by taps, the
 * back key and a Peer that acts as a second client over raw messages and HTTP. The static helpers
 * are shared with InvitesTest: ROOM formats a CreateRoom body, joined checks the host's voice
 * session, join and members exchange raw messages with the server, and openCreate and createWith
 * walk the create flow. Server state persists between tests, so each test compares against what
 * already exists rather than assuming an empty server. Replies arrive asynchronously, so waits go
 * through Host.await.
 */
package com.rensavio.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.rensavio.va.api.network.InviteManager;
import com.rensavio.voice.api.LorvoroManager;
import com.rensavio.voice.api.NoticeManager;
import com.rensavio.voice.api.VoiceManager;
import com.weldazo.lorvoro.application.Host;
import com.weldazo.lorvoro.application.Peer;
import com.weldazo.sdk.core.login.ServerConfig;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Private rooms, the state stack and notices, with a second participant. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    /**
     * JSON body for CreateRoom: %s takes the room name, and the other fields are fixed.
     */
    static final String ROOM = "{\"RoomName\":\"%s\",\"HeadType\":0,\"HeadValue\":0,\"Welcome\":\"Hello\"}";

    static VoiceManager voice() {
        return VoiceManager.getInstance();
    }

    static long self() {
        return LorvoroManager.getInstance().getUserId();
    }

    /** The host's voice session has entered this room. */
    static boolean joined(long room) {
        // Both conditions must hold, because the channel alone already matches before recording
        // begins.
        return voice().getChannelId() == room && voice().getState() == VoiceManager.STATE_RECORD_BEGINNING;
    }

    static void join(Peer peer, long room) throws Exception {
        // Reply 201 must echo the room and a zero int, and any other reply fails the test here.
        peer.send(101, room);
        DataInputStream reply = peer.expect(201);
        assertEquals(room, reply.readLong());
        assertEquals(0, reply.readInt());
    }

    /** The room's members as the server has them. */
    static List<Long> members(Peer peer, long room) throws Exception {
        // Reply 209 holds the room, then a count, then for each member an id, an int and a
        // length-prefixed block; only the ids are kept, and the rest is read or skipped so the
        // stream stays aligned.
        peer.send(106, room);
        DataInputStream reply = peer.expect(209);
        assertEquals(room, reply.readLong());
        List<Long> ids = new ArrayList<>();
        for (int n = reply.readInt(); n > 0; n--) {
            ids.add(reply.readLong());
            reply.readInt();
            reply.skipBytes(reply.readInt());
        }
        return ids;
    }

    static List<Object> items(Adapter adapter) {
        List<Object> items = new ArrayList<>();
        // A null adapter gives an empty list instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    static void tap(AdapterView<?> list, int position) {
        // The row's on-screen child is passed, so the position must be visible; the position also
        // serves as the id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    static void back() {
        // The key goes to whichever activity the host controller holds now, so it reaches the
        // current activity after a reopen.
        Host.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static String title(MainActivity main) {
        return main.titleView.getText().toString();
    }

    /** btn_create with the peer in the host's room, until the create state lists the peer. */
    static void openCreate(MainActivity main, Peer peer) throws Exception {
        // The peer joins the host's current channel first, so the create state's member list can
        // include it.
        join(peer, voice().getChannelId());
        main.findViewById(R.id.btn_create).performClick();
        Host.await(() -> items(main.roomMemberAdapter).contains(peer.userId));
    }

    /** Picks the peer, creates the room and returns it once joined. */
    static long createWith(MainActivity main, Peer peer) throws Exception {
        // The peer's row is picked by its index in the member adapter, so openCreate must have run
        // first for that row to exist.
        tap((AdapterView<?>) main.findViewById(R.id.roomMemberList), items(main.roomMemberAdapter).indexOf(peer.userId));
        main.createPersonRoomButton.performClick();
        Host.await(() -> main.getState() == MainActivity.STATE_PERSON && joined(voice().getChannelId()));
        return voice().getChannelId();
    }

    @Test
    public void createRoomFromPickedMembersInvitesThemAndEntersIt() throws Exception {
        MainActivity main = Host.open();
        try (Peer peer = new Peer("peer-create")) {
            openCreate(main, peer);
            assertEquals(MainActivity.STATE_CREATE, main.getState());
            assertEquals(main.getLorvoroString(R.string.create_person_room), title(main));
            // The host is left out of the pickable members, and the create button stays disabled
            // until someone is picked.
            assertFalse(items(main.roomMemberAdapter).contains(self()));
            assertFalse(main.createPersonRoomButton.isEnabled());
            tap((AdapterView<?>) main.findViewById(R.id.roomMemberList), items(main.roomMemberAdapter).indexOf(peer.userId));
            assertTrue(main.createPersonRoomButton.isEnabled());

            String url = ServerConfig.serverUrl;
            // Port 1 refuses the connection, so creation fails with a toast, the progress dialog
            // cleared and the create state kept.
            ServerConfig.serverUrl = "http://127.0.0.1:1";
            try {
                main.createPersonRoomButton.performClick();
                Host.await(() -> ShadowToast.getTextOfLatestToast() != null && main.progressDialog == null);
            } finally {
                ServerConfig.serverUrl = url;
            }
            assertEquals(main.getString(R.string.failed_create_room), ShadowToast.getTextOfLatestToast());
            assertEquals(MainActivity.STATE_CREATE, main.getState());

            main.createPersonRoomButton.performClick();
            // The dialog is captured at once because the field is cleared when creation ends.
            ProgressDialog dialog = main.progressDialog;
            assertTrue(dialog.isShowing());
            Host.await(() -> main.getState() == MainActivity.STATE_PERSON && joined(voice().getChannelId()));
            assertFalse(dialog.isShowing());
            long room = voice().getChannelId();
            assertNotEquals(voice().getPublishRoomNum(), room);
            assertEquals("host的聊天室", title(main)); // the HostProfile nickname + 的聊天室
            assertEquals(View.VISIBLE, main.findViewById(R.id.person_room).getVisibility());

            // Creating the room invites the picked peer: 210 carries the host's id, 5, a long,
            // then a short-length payload equal to the plug-in's own invite for this room and
            // title.
            DataInputStream invite = peer.expect(210);
            assertEquals(self(), invite.readLong());
            assertEquals(5, invite.readInt());
            invite.readLong();
            byte[] payload = new byte[invite.readUnsignedShort()];
            invite.readFully(payload);
            assertArrayEquals(InviteManager.getInstance().buildMessage(room, title(main), "123"), payload);
        }
    }

    @Test
    public void enterListsPrivateRoomsPageByPageAndJoinsTheTappedOne() throws Exception {
        MainActivity main = Host.open();
        try (Peer peer = new Peer("peer-rooms")) {
            // Rooms are created until there are at least 11: from 3 existing rooms the loop
            // creates 8, and from 11 it creates none.
            for (int i = privateRooms(peer).size(); i <= 10; i++) {
                peer.http("CreateRoom", String.format(ROOM, "room " + i));
            }
            // The expected order is the server's page order, read before the UI starts loading.
            List<String> expected = privateRooms(peer);
            main.findViewById(R.id.btn_enter).performClick();
            assertEquals(MainActivity.STATE_ENTER, main.getState());
            assertEquals(main.getLorvoroString(R.string.enter_person_room), title(main));
            PagedListAdapter rooms = (PagedListAdapter) main.privateRoomAdapter;
            ListView list = main.privateRoomList;
            // the last row drawn again while its next page loads starts no second load
            Host.await(() -> rooms.getCount() > 0);
            // The list's tag marks a load in progress, and assertSame shows that the second draw
            // left it unchanged.
            rooms.getView(rooms.getCount() - 1, null, list);
            Object loading = list.getTag();
            rooms.getView(rooms.getCount() - 1, null, list);
            assertSame(loading, list.getTag());
            // Each poll scrolls to the last row so the next page keeps loading until endReached,
            // with a 20 s limit.
            Host.await(() -> {
                if (rooms.getCount() > 0) {
                    list.setSelection(rooms.getCount() - 1); // shows the last row: the next page loads
                }
                return rooms.endReached;
            }, 20000);
            List<String> shown = new ArrayList<>();
            for (Object room : items(rooms)) {
                shown.add(((BasicNameValuePair) room).getName() + " " + ((BasicNameValuePair) room).getValue());
            }
            assertEquals(expected, shown);

            int last = rooms.getCount() - 1;
            BasicNameValuePair room = (BasicNameValuePair) rooms.getItem(last);
            // Tapping a room enters it titled with the pair's value and joins the room whose id is
            // the pair's name.
            tap(list, last);
            assertEquals(MainActivity.STATE_PERSON, main.getState());
            assertEquals(room.getValue(), title(main));
            Host.await(() -> joined(Long.parseLong(room.getName())));
        }
    }

    /** The server's private rooms, "id name", read page by page over HTTP. */
    static List<String> privateRooms(Peer peer) throws Exception {
        List<String> rooms = new ArrayList<>();
        while (true) {
            // PageNumber is the number of rooms read so far, so after ten rooms it asks with 10;
            // the loop stops at the first empty page.
            JSONArray page = new JSONObject(peer.http("GetPrivateRoomList",
                    "{\"PageNumber\":" + rooms.size() + "}")).getJSONArray("roomList");
            if (page.length() == 0) {
                return rooms;
            }
            for (int i = 0; i < page.length(); i++) {
                rooms.add(page.getJSONObject(i).getLong("roomID") + " " + page.getJSONObject(i).getString("roomName"));
            }
        }
    }

    @Test
    public void personRoomListsMembersClosesKeepingVoiceAndBackLeavesIt() throws Exception {
        MainActivity main = Host.open();
        try (Peer peer = new Peer("peer-person")) {
            openCreate(main, peer);
            long room = createWith(main, peer);
            String name = title(main);
            join(peer, room);
            // Once the peer has joined the new room, the member popup lists the host and then the
            // peer.
            main.findViewById(R.id.person_room).findViewById(R.id.btn_member).performClick();
            ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.inviteList);
            Host.await(() -> items(list.getAdapter()).equals(List.of(self(), peer.userId)));

            // Both btn_return and the empty area to the left close the activity while the voice
            // session stays in the room, and Host.show reopens it in the same state each time.
            for (int closer : new int[] {R.id.btn_return, R.id.leftEmpty}) {
                View area = closer == R.id.leftEmpty ? main.findViewById(closer)
                        : main.findViewById(R.id.person_room).findViewById(closer);
                area.performClick();
                assertTrue(Host.controller.get().isFinishing());
                assertTrue(Host.stack().isEmpty());
                assertTrue(joined(room));
                assertTrue(members(peer, room).contains(self()));
                main = Host.show();
                assertEquals(MainActivity.STATE_PERSON, main.getState());
                assertEquals(name, title(main));
            }

            // Unlike closing, back leaves the person room: the host returns to the public room,
            // and only the peer remains a member.
            back();
            assertEquals(MainActivity.STATE_PUBLIC, main.getState());
            assertEquals(main.getLorvoroString(R.string.room_title), title(main));
            Host.await(() -> joined(voice().getPublishRoomNum()));
            assertEquals(List.of(peer.userId), members(peer, room));
        }
    }

    @Test
    public void backAndExitWalkTheStateStackThenExitClosesAndReleasesVoice() throws Exception {
        MainActivity main = Host.open();
        ImageView exit = (ImageView) main.findViewById(R.id.btn_exit);
        main.findViewById(R.id.btn_enter).performClick();
        assertEquals(MainActivity.STATE_ENTER, main.getState());
        back();
        assertEquals(MainActivity.STATE_PUBLIC, main.getState());
        main.findViewById(R.id.btn_create).performClick();
        assertEquals(MainActivity.STATE_CREATE, main.getState());
        // Exit first pops the state stack as back does, and only from the public state does it
        // finish the activity.
        exit.performClick();
        assertEquals(MainActivity.STATE_PUBLIC, main.getState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.public_room).getVisibility());
        assertFalse(Host.controller.get().isFinishing());

        long room = voice().getPublishRoomNum();
        exit.performClick();
        assertTrue(Host.controller.get().isFinishing());
        // Finishing releases voice: the channel becomes -1, and a new peer no longer finds the
        // host among the public room's members.
        Host.await(() -> voice().getChannelId() == -1);
        try (Peer peer = new Peer("peer-exit")) {
            assertFalse(members(peer, room).contains(self()));
        }
    }

    @Test
    public void roomCreatedByAUserWithAProfileShowsInTheNoticeLine() throws Exception {
        MainActivity main = Host.open();
        // notices queued by earlier tests would each hold this one back by 10 s
        ((Collection<?>) ReflectionHelpers.getField(NoticeManager.getInstance(), "pendingNotices")).clear();
        try (Peer peer = new Peer("peer-notice")) {
            // A profile with a nickname lets the creator appear by name in the notice.
            peer.http("ModifyUserEx", "{\"nickName\":\"Bob7\",\"sex\":1,\"headPic\":\"\",\"birth\":\"1990-01-01\",\"extend\":\"\"}");
            peer.http("CreateRoom", String.format(ROOM, "Bob7 room"));
            // After CreateRoom the peer expects 212 carrying the ints 0 and 1 and then its own id.
            DataInputStream created = peer.expect(212);
            assertEquals(0, created.readInt());
            assertEquals(1, created.readInt());
            assertEquals(peer.userId, created.readLong());
            TextSwitcher notice = (TextSwitcher) main.findViewById(R.id.text_notice);
            // Within 15 s, the notice switcher's current view must show the nickname followed by
            // the suffix.
            Host.await(() -> "Bob7创建了聊天室".equals(((TextView) notice.getCurrentView()).getText().toString()), 15000);
        }
    }
}
