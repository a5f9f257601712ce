package com.rensavio.picker;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.rensavio.voice.api.LorvoroManager;
import com.rensavio.voice.api.VoiceManager;
import com.weldazo.lorvoro.application.Host;
import com.weldazo.lorvoro.application.Peer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void pushToTalkReachesTheOtherMember() throws Exception {
        MainActivity main = Host.open();
        long room = VoiceManager.getInstance().getPublishRoomNum();
        long self = LorvoroManager.getInstance().getServerPort();
        try (Peer peer = new Peer("peer-talk")) {
            peer.send(101, room);
            assertEquals(0, peer.expect(201).skipBytes(8) == 8 ? 0 : 1);
            View speak = main.findViewById(R.id.btn_speak);
            touch(speak, MotionEvent.ACTION_DOWN);
            Host.await(() -> ((View) main.publicSpeakNameView.getParent()).getVisibility() == View.VISIBLE);
            assertEquals("host", main.publicSpeakNameView.getText().toString());
            DataInputStream begin = peer.expect(203);
            assertEquals(self, begin.readLong());
            DataInputStream voice = peer.expect(205);
            assertEquals(room, voice.readLong());
            assertEquals(self, voice.readLong());
            touch(speak, MotionEvent.ACTION_UP);
            assertEquals(self, peer.expect(206).readLong());
        }
    }
}
