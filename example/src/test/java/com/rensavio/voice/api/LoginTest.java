/*
 * Tests how the host's service handles a lost session: after a dropped connection or a refused
 * login, it queues a retry as message 0 on its handler and logs in again after 15 s. After a
 * logout, or a login by the same device elsewhere, no retry is queued. Each test opens the host
 * first, and retry() advances the main looper's clock past the delay before waiting for the public
 * room to be joined again.
 */
package com.rensavio.voice.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.weldazo.lorvoro.application.Host;
import com.weldazo.lorvoro.application.Peer;
import com.weldazo.sdk.core.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.Socket;
import java.time.Duration;

/** The service's login, logout and retries, through the example host. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The cast gives access to the service's handler, whose message 0 is the queued retry these
     * tests look for.
     */
    private final LorvoroSDKService service = (LorvoroSDKService) LorvoroSDKService.getInstance();
    private final VoiceManager voice = VoiceManager.getInstance();

    private boolean publicRoomJoined() {
        // Joined means logged in, recording begun, and the channel equal to the public room
        // number; being logged in alone is not enough.
        return LorvoroManager.getInstance().isLoggedIn()
                && voice.getState() == VoiceManager.STATE_RECORD_BEGINNING
                && voice.getChannelId() == voice.getPublishRoomNum();
    }

    /** Lets the retry come due; the host's service then logs in again. */
    private void retry() throws Exception {
        // The retry must already be queued; if it is not, idling would pass the time and nothing
        // would happen.
        assertTrue(service.handler.hasMessages(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Host.await(this::publicRoomJoined);
    }

    @Test
    public void aDroppedSessionLogsInAgainAfter15sAndRejoinsTheRoom() throws Exception {
        Host.open();
        // The login manager's socket is closed from under it, so the session drops without any
        // logout.
        ReflectionHelpers.<Socket>getField(LoginManager.getInstance(), "socket").close();
        Host.await(() -> !LorvoroManager.getInstance().isLoggedIn() && service.handler.hasMessages(0));
        retry();
    }

    @Test
    public void aLoginFromTheSameDeviceElsewhereIsNotRetried() throws Exception {
        Host.open();
        // This peer registers with the same device id that Host.show gives the host, which logs
        // the host out; leaving the try block closes the peer.
        try (Peer sameDevice = new Peer("host-device")) {
            Host.await(() -> !LorvoroManager.getInstance().isLoggedIn());
            assertFalse(service.handler.hasMessages(0));
        }
    }

    @Test
    public void logoutIsNotRetriedAndARefusedLoginIs() throws Exception {
        Host.open();
        // await runs the started service through runServices, the same way the plug-in's own
        // requests are run.
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(),
                LorvoroSDKService.serviceClass).setAction(LorvoroSDKService.ACTION_LOGOUT));
        Host.await(() -> !LorvoroManager.getInstance().isLoggedIn());
        assertFalse(service.handler.hasMessages(0));

        // the server refuses a device without an id
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "");
        // The device id is now empty, and this login fails and queues a retry.
        LorvoroManager.getInstance().startLogin();
        Host.await(() -> service.handler.hasMessages(0));
        // The id is restored before the retry comes due, so that the retry can succeed.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "host-device");
        retry();
    }
}
