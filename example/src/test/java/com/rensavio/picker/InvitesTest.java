/*
 * Robolectric tests of invites that a Peer sends to the host, checked through InviteManager's
 * count, the badge and the invite list popup. The helpers send an invite in the plug-in's own
 * payload format, find an invite's row by its _roomID column, and scroll a row into view before
 * touching its buttons. Invites persist across tests, so counts are compared with the value read
 * at the start, and the badge test deletes the rows it adds.
 */
package com.rensavio.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensavio.voice.api.InviteManager;
import com.weldazo.lorvoro.application.Host;
import com.weldazo.lorvoro.application.Peer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;

/** Invites from a second participant, the badge and the invite list. */
@RunWith(RobolectricTestRunner.class)
public class InvitesTest {
    static int count() {
        return InviteManager.getInstance().getInviteCount();
    }

    /** The peer invites the host to the room, as the plug-in's own invite is built. */
    static void invite(Peer peer, long room, String text) throws Exception {
        byte[] payload = com.rensavio.va.api.network.InviteManager.getInstance().buildMessage(room, text, "123");
        // The invite is sent as 107 with the host's id, 5, a short length and the payload; reply
        // 211 must echo the host's id and a zero int.
        peer.send(107, RoomsTest.self(), 5, (short) payload.length, payload);
        DataInputStream result = peer.expect(211);
        assertEquals(RoomsTest.self(), result.readLong());
        assertEquals(0, result.readInt());
    }

    /** Position in the open invite list of the invite to this room (-1 when none). */
    static int find(ListView list, long room) {
        // Rows are scanned as Cursors in order, so a room invited twice returns its first row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            if (row.getLong(row.getColumnIndexOrThrow("_roomID")) == room) {
                return i;
            }
        }
        return -1;
    }

    /** The shown row of the list at this position. */
    static View row(ListView list, int position) throws Exception {
        list.setSelection(position);
        // setSelection only scrolls, and the row's view exists only after layout, so the helper
        // waits for the child at position minus the first visible position.
        Host.await(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void invitesAreStoredAndCountedThenIgnoredOrAcceptedFromTheList() throws Exception {
        MainActivity main = Host.open();
        TextView badge = (TextView) main.findViewById(R.id.inviteCountText);
        try (Peer peer = new Peer("peer-invite")) {
            long ignored = new JSONObject(peer.http("CreateRoom", String.format(RoomsTest.ROOM, "ignored"))).getLong("roomID");
            long accepted = new JSONObject(peer.http("CreateRoom", String.format(RoomsTest.ROOM, "accepted"))).getLong("roomID");
            int before = count();
            invite(peer, ignored, "ignored room");
            invite(peer, accepted, "accepted room");
            // Invites arrive asynchronously, so the count is awaited; invites left from earlier
            // tests are already counted in before.
            Host.await(() -> count() == before + 2);
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(String.valueOf(before + 2), badge.getText().toString());

            // Tapping the badge opens the list, and the list is read from the application's latest
            // popup window.
            badge.performClick();
            ListView list = popup().getContentView().findViewById(R.id.inviteList);
            int position = find(list, ignored);
            Cursor stored = (Cursor) list.getAdapter().getItem(position);
            assertEquals(peer.userId, stored.getLong(stored.getColumnIndexOrThrow("_userID")));
            assertEquals("ignored room", stored.getString(stored.getColumnIndexOrThrow("_invite_info")));
            // Ignoring removes the invite from storage and from the list, lowers the count and the
            // badge by one, and leaves the public state unchanged.
            row(list, position).findViewById(R.id.ignoreBtn).performClick();
            assertEquals(before + 1, count());
            assertEquals(-1, find(list, ignored));
            assertEquals(MainActivity.STATE_PUBLIC, main.getState());
            assertEquals(String.valueOf(before + 1), badge.getText().toString());

            // btn_notice opens the same list again, and the newest popup is looked up instead of
            // reusing the earlier one.
            main.findViewById(R.id.btn_notice).performClick();
            PopupWindow invites = popup();
            ListView list2 = invites.getContentView().findViewById(R.id.inviteList);
            // Accepting removes the invite, closes the popup, switches to the person state titled
            // with the invite text, and joins that room.
            row(list2, find(list2, accepted)).findViewById(R.id.inviteBtn).performClick();
            assertEquals(before, count());
            assertFalse(invites.isShowing());
            assertEquals(MainActivity.STATE_PERSON, main.getState());
            assertEquals("accepted room", main.titleView.getText().toString());
            Host.await(() -> RoomsTest.joined(accepted));
        }
    }

    @Test
    public void badgeShows99PlusAbove99AndHidesInCreateAndEnter() throws Exception {
        MainActivity main = Host.open();
        TextView badge = (TextView) main.findViewById(R.id.inviteCountText);
        // The test is skipped rather than failed when more than 99 invites are left over, because
        // the exact-99 step could not be reached.
        assumeTrue(count() <= 99);
        try {
            while (count() < 99) {
                // Invites tagged with the text "badge" fill the count to exactly 99, and the
                // finally block deletes them by that text.
                InviteManager.getInstance().onMessage(1, 1, "badge");
            }
            assertEquals("99", badge.getText().toString());
            assertEquals(View.VISIBLE, badge.getVisibility());
            InviteManager.getInstance().onMessage(1, 1, "badge");
            // From 100 up the badge shows 99+, so counts of 99 and 100 read as 99 and 99+.
            assertEquals("99+", badge.getText().toString());

            // The badge hides in the create and enter states and shows again in the public state.
            main.findViewById(R.id.btn_create).performClick();
            assertEquals(View.GONE, badge.getVisibility());
            RoomsTest.back();
            assertEquals(View.VISIBLE, badge.getVisibility());
            main.findViewById(R.id.btn_enter).performClick();
            assertEquals(View.GONE, badge.getVisibility());
        } finally {
            // The cursor is in try-with-resources, so it is closed even if a delete throws.
            try (Cursor rows = InviteManager.getInstance().getInvitesCursor()) {
                while (rows.moveToNext()) {
                    if ("badge".equals(rows.getString(rows.getColumnIndexOrThrow("_invite_info")))) {
                        InviteManager.getInstance().deleteInvite(rows.getLong(rows.getColumnIndexOrThrow("_id")));
                    }
                }
            }
        }
    }
}
