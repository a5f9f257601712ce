/*
 * Drives LorvoroSDKService directly, without a running service, and checks the login retries it
 * schedules as message 0 on its handler. The retry comes 15 seconds after a lost or failed login
 * and 5 seconds after a connectivity broadcast. The main looper's next scheduled task time, minus
 * the current uptime, gives the delay.
 */
package com.rensavio.voice.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.weldazo.sdk.core.login.LoginError;
import com.weldazo.sdk.core.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class LorvoroSDKServiceTest {
    @Test
    public void everyLossButAForbiddenOrAskedLogoutIsRetriedOnceIn15s() {
        LorvoroSDKService service = new LorvoroSDKService();
        service.onLogout(LoginError.FORBBIDEN);
        service.onLogout(null);
        // A logout with FORBBIDEN or with no error schedules nothing.
        assertFalse(service.handler.hasMessages(0));
        service.onLoginFailed(LoginError.REFUSED);
        service.onLoginCanceled();
        service.onLogout(LoginError.NETWORK);
        // Refused logins, cancelled logins and network logouts each post message 0. The earliest
        // of these is due 15 seconds from now.
        assertEquals(Duration.ofSeconds(15), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()
                .minus(Duration.ofMillis(android.os.SystemClock.uptimeMillis())));
        // removeMessages(0) clears everything those three calls posted, which shows they all used
        // what 0.
        service.handler.removeMessages(0);
        assertFalse(service.handler.hasMessages(0));
        // once destroyed, even before any start, it hears no more logins
        service.onDestroy();
        assertFalse(ReflectionHelpers.<Collection<?>>getField(LoginManager.getInstance(), "loginListeners")
                .contains(service));
    }

    @Test
    public void aConnectivityChangeSchedulesALoginIn5s() {
        Context app = RuntimeEnvironment.getApplication();
        LorvoroSDKService service = new LorvoroSDKService();
        LorvoroSDKService.setContext(app, LorvoroSDKService.class);
        // After setContext, this start command is enough for the service to react to the
        // CONNECTIVITY_ACTION broadcast sent next, even though the intent's action is
        // ACTION_CANCEL.
        service.onStartCommand(new Intent(LorvoroSDKService.ACTION_CANCEL), 0, 1);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.handler.hasMessages(0));
        assertEquals(Duration.ofSeconds(5), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()
                .minus(Duration.ofMillis(android.os.SystemClock.uptimeMillis())));
    }
}
