/*
 * Checks that opening the host leaves the plug-in screen in the public state, with the room title
 * from the plug-in's own strings, the public room view visible, and the user logged in.
 */
package com.rensavio.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.rensavio.voice.api.LorvoroManager;
import com.weldazo.lorvoro.application.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void hostShowsPublicRoomJoined() throws Exception {
        MainActivity main = Host.open();
        assertEquals(MainActivity.STATE_PUBLIC, main.getState());
        assertEquals(main.getLorvoroString(R.string.room_title),
                ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.public_room).getVisibility());
        assertTrue(LorvoroManager.getInstance().isLoggedIn());
    }
}
