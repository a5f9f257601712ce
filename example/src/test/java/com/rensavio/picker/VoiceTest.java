/*
 * Drives voice traffic between the host and a second participant, the Peer, over the voice server:
 * the host presses and releases its speak button, and the peer reads the frames the server relays.
 * In the other direction, the peer sends frames and the host's screen and player react to them.
 * Before each test, the recorder is given a fixed sample pattern, the host is opened in the public
 * room, and the peer joins that room. After each test, the button is released, the peer
 * disconnects and the recorder source is cleared. Internal fields such as recordState,
 * timeoutTask, voiceStream, track and stopped are read or swapped by reflection, so renaming them
 * breaks these tests.
 */
package com.rensavio.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.rensavio.lorvoro.sdk.LorvoroSDK;
import com.rensavio.va.api.network.VoicePlayer;
import com.rensavio.voice.api.LorvoroManager;
import com.rensavio.voice.api.VoiceManager;
import com.weldazo.lorvoro.application.Host;
import com.weldazo.lorvoro.application.Peer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Push-to-talk, hearing others, mute and voice change through the example host, with a second
 * participant in the public room. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /**
     * A singleton, so its effect, room and player carry over from one test to the next within the
     * JVM.
     */
    private final VoiceManager voice = VoiceManager.getInstance();
    private MainActivity main;
    private long room;
    private long self;
    private Peer peer;
    private View speak;

    @Before
    public void open() throws Exception {
        // One test leaves the effect at -5, so every test starts again from 0.
        voice.setEffect(0);
        // the mic hands out a known pattern
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = pattern(offset + i);
                }
                // Reports every request as filled, even a non-blocking one.
                return size;
            }
        });
        main = Host.open();
        room = voice.getPublishRoomNum();
        self = LorvoroManager.getInstance().getUserId();
        peer = new Peer("peer-voice");
        // The peer sends command 101 with the room id, and the reply with command 201 must echo
        // that room and an int 0 before any test runs.
        peer.send(101, room);
        DataInputStream entered = peer.expect(201);
        assertEquals(room, entered.readLong());
        assertEquals(0, entered.readInt());
        speak = main.findViewById(R.id.public_room).findViewById(R.id.btn_speak);
    }

    @After
    public void close() throws Exception {
        // Every test ends with the button up, including tests that already released it or never
        // pressed it.
        touch(MotionEvent.ACTION_UP);
        // the server's answer to the end of a turn must reach the host before this test's main
        // looper is reset, or the next test finds the mic still marked as held
        Host.await(() -> ReflectionHelpers.<Integer>getField(voice, "recordState") == VoiceManager.STATE_IDLE);
        peer.close();
        // Later tests in the same JVM get the default recorder input again.
        ShadowAudioRecord.clearSource();
    }

    /**
     * The cast wraps, so for example i = 1000 gives 37000, which becomes -28536.
     */
    static short pattern(int i) {
        return (short) (i * 37);
    }

    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at (1, 1) inside the button, with no meta state,
        // so the button handles the event as a touch on itself.
        speak.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    private boolean speakingRowShown() {
        // The speaker's name sits in a row, and that row's visibility is what shows whether
        // someone's turn is on screen.
        return ((View) main.publicSpeakNameView.getParent()).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pushToTalkSendsTheRecordedVoice() throws Exception {
        // A receiver class is set so that the stop broadcast checked below is addressed to a
        // component; it is cleared again at the end.
        LorvoroManager.getInstance().setReceiverClass(BroadcastReceiver.class);
        touch(MotionEvent.ACTION_DOWN);
        Host.await(this::speakingRowShown);
        assertEquals("host", main.publicSpeakNameView.getText().toString());
        // The first frame the peer sees after the press has command 203 and carries the host's
        // user id.
        assertEquals(self, peer.expect(203).readLong());
        DataInputStream voiceData = peer.expect(205);
        assertEquals(room, voiceData.readLong());
        assertEquals(self, voiceData.readLong());
        // This int is read past without being checked.
        voiceData.readInt();
        // The count is in bytes, and each 16-bit sample takes two, so 640 bytes give 320 samples.
        int samples = voiceData.readInt() / 2;
        assertTrue(samples > 0);
        for (int i = 0; i < samples; i++) {
            assertEquals(pattern(i), voiceData.readShort());
        }
        TimerTask cutOff = ReflectionHelpers.getField(voice, "timeoutTask");
        long left = cutOff.scheduledExecutionTime() - System.currentTimeMillis();
        // The cut-off must fall between 60 s and 70 s from now, which allows up to 10 s of test
        // time since it was scheduled.
        assertTrue(left > 60000 && left <= 70000);

        touch(MotionEvent.ACTION_UP);
        assertEquals(self, peer.expect(206).readLong());
        Host.await(() -> !speakingRowShown());
        // the host's receiver is told the recording stopped
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> LorvoroSDK.ACTION_RECORD_STOP.equals(i.getAction())).findFirst().get();
        assertEquals(BroadcastReceiver.class.getName(), stopped.getComponent().getClassName());
        assertEquals(voice.getSessionId(), stopped.getStringExtra("session"));
        LorvoroManager.getInstance().setReceiverClass(null);
    }

    @Test
    public void theTurnIsCutAfter70Seconds() throws Exception {
        touch(MotionEvent.ACTION_DOWN);
        Host.await(this::speakingRowShown);
        TimerTask cutOff = ReflectionHelpers.getField(voice, "timeoutTask");
        // The task is run directly on the test thread instead of waiting 70 s for the timer.
        cutOff.run();
        // the button is still held
        assertEquals(self, peer.expect(206).readLong());
    }

    @Test
    public void releasingBeforeTheGrantGivesTheMicBack() throws Exception {
        // Down and up are sent back to back, with no waiting in between, so the release reaches
        // the host before any answer to the request.
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        assertEquals(self, peer.expect(203).readLong());
        // The peer still sees the request (203) and then the release (206), in that order, and the
        // row is never shown.
        assertEquals(self, peer.expect(206).readLong());
        assertFalse(speakingRowShown());
    }

    @Test
    public void anotherMembersTurnIsShownPlayedAndKeepsTheMic() throws Exception {
        ConcurrentLinkedQueue<short[]> played = new ConcurrentLinkedQueue<>();
        VoicePlayer player = ReflectionHelpers.getField(voice, "voiceStream");
        AudioTrack track = ReflectionHelpers.getField(player, "track");
        // Every write the player makes is captured into played instead of reaching the shadow
        // track; the original track is put back in finally so later tests use it.
        ReflectionHelpers.setField(player, "track", new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096,
                AudioTrack.MODE_STREAM) {
            @Override
            public int write(short[] data, int offset, int size) {
                // Only the written range is copied, so each entry holds exactly what one write
                // call passed.
                played.add(Arrays.copyOfRange(data, offset, offset + size));
                return size;
            }
        });
        try {
            // The peer sends command 103 with the room, and the host's reply, 202, must echo the
            // room and an int 0.
            peer.send(103, room);
            DataInputStream granted = peer.expect(202);
            assertEquals(room, granted.readLong());
            assertEquals(0, granted.readInt());
            // asked before the host hears of the turn: denied, and nothing of its own shows
            touch(MotionEvent.ACTION_DOWN);
            Host.await(this::speakingRowShown);
            // The row shows the peer's numeric id, because the peer has no name the host knows.
            assertEquals(String.valueOf(peer.userId), main.publicSpeakNameView.getText().toString());
            assertEquals(0, voice.checkSpeakStatus()[0]);
            touch(MotionEvent.ACTION_UP);

            // Each sample is split high byte first to match the stream's big-endian order; for
            // example, pattern(10) = 370 = 0x0172 gives 0x01 then 0x72.
            short[] sent = new short[320];
            byte[] frames = new byte[sent.length * 2];
            for (int i = 0; i < sent.length; i++) {
                sent[i] = pattern(i);
                frames[2 * i] = (byte) (sent[i] >> 8);
                frames[2 * i + 1] = (byte) sent[i];
            }
            // The body is the room, the byte count, the 640 bytes and then the count again.
            peer.send(105, room, frames.length, frames, frames.length);
            Host.await(() -> !played.isEmpty());
            // Only the first write is compared, so this passes only if all 320 samples arrive in
            // one write.
            assertArrayEquals(sent, played.peek());

            peer.send(104, room);
            Host.await(() -> !speakingRowShown());
        } finally {
            ReflectionHelpers.setField(player, "track", track);
        }
    }

    @Test
    public void withoutARoomNothingIsAsked() throws Exception {
        // Releasing leaves the host without a channel, which is marked by -1.
        voice.releaseVoice();
        Host.await(() -> voice.getChannelId() == -1);
        assertArrayEquals(new int[] {1, 0}, voice.checkSpeakStatus());
        // the recorder started by the first call still runs
        assertArrayEquals(new int[] {1, VoiceManager.REASON_DECODER_CREATE_FAILED}, voice.checkSpeakStatus());
        // With no room there is no turn to stop, so stopVoice reports false.
        assertFalse(voice.stopVoice(true));
    }

    @Test
    public void muteIsKeptAndAppliedOnResume() throws Exception {
        CheckBox mute = (CheckBox) main.findViewById(R.id.ck_silence);
        VoicePlayer player = ReflectionHelpers.getField(voice, "voiceStream");
        // The box may start checked, so it is cleared first; the next click then always turns mute
        // on.
        if (mute.isChecked()) {
            mute.performClick();
        }
        mute.performClick();
        // The choice is stored under the file lorvoro_mute, key mute, which is how it survives the
        // screen being paused.
        assertTrue(main.getSharedPreferences("lorvoro_mute", Context.MODE_PRIVATE).getBoolean("mute", false));
        assertTrue(ReflectionHelpers.<Boolean>getField(player, "stopped"));
        // leaving the screen turns playback back on; coming back applies the mute again
        Host.controller.pause();
        assertFalse(ReflectionHelpers.<Boolean>getField(player, "stopped"));
        Host.controller.resume();
        assertTrue(ReflectionHelpers.<Boolean>getField(player, "stopped"));
        mute.performClick();
        assertFalse(ReflectionHelpers.<Boolean>getField(player, "stopped"));
    }

    @Test
    public void changeVoicePreviewsTheSampleAndConfirmSetsTheEffect() throws Exception {
        // The settings button opens a popup, and clicking that popup's content opens the one read
        // below, which holds the effect buttons.
        main.findViewById(R.id.btn_setting).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View christ = popup.getContentView().findViewById(R.id.christBtn);
        // The preview player is taken from the christ button's listener, and every button's output
        // is then read through this one object's track, so the check relies on the three buttons
        // sharing it.
        Object preview = ReflectionHelpers.getField(shadowOf(christ).getOnClickListener(), "voiceSettings");
        // each effect previews its own audible sample
        Map<Object, byte[]> written = new HashMap<>();
        // Keyed by track, so only the last write to each track is kept.
        ShadowAudioTrack.OnAudioDataWrittenListener recorder = (track, data, format) -> written.put(track, data);
        ShadowAudioTrack.addAudioDataListener(recorder);
        Set<String> samples = new HashSet<>();
        for (int id : new int[] {R.id.babyBtn, R.id.dolphineBtn, R.id.christBtn}) {
            popup.getContentView().findViewById(id).performClick();
            byte[] pcm = written.get(ReflectionHelpers.getField(preview, "track"));
            // A buffer that is all zeros would be silence, so each sample must differ from a zero
            // array of the same length.
            assertFalse(Arrays.equals(new byte[pcm.length], pcm));
            samples.add(Arrays.toString(pcm));
        }
        ShadowAudioTrack.removeAudioDataListener(recorder);
        assertEquals(3, samples.size());
        // Gives the main looper 100 ms so that the pressed state of the last choice is applied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(christ.isPressed());
        assertFalse(popup.getContentView().findViewById(R.id.dolphineBtn).isPressed());
        AudioTrack sample = ReflectionHelpers.getField(preview, "track");
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, sample.getPlayState());

        popup.getContentView().findViewById(R.id.sureBtn).performClick();
        assertEquals(-5, voice.getEffect());
        assertFalse(popup.isShowing());
        VoicePlayer player = ReflectionHelpers.getField(voice, "voiceStream");
        // Confirming also leaves playback of other members running.
        assertFalse(ReflectionHelpers.<Boolean>getField(player, "stopped"));
    }
}
