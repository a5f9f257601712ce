package com.weldazo.lorvoro.application;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.rensavio.picker.MainActivity;
import com.rensavio.voice.api.VoiceManager;
import com.weldazo.server.VoiceServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Stack;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the example host showing the plug-in against the voice server stand-in, which
 * starts on loopback once per test JVM, as the plug-in's singletons do.
 */
public final class Host {
    public static VoiceServer server;
    public static ActivityController<HostActivity> controller;

    /** Opens the plug-in in a new host activity and waits until the public room is joined. */
    public static MainActivity open() throws Exception {
        if (server == null) {
            server = new VoiceServer(0, 0);
            server.start();
            System.setProperty("lorvoro.host", "127.0.0.1");
            System.setProperty("lorvoro.port", "" + server.getTcpPort());
            System.setProperty("lorvoro.serverUrl", "http://127.0.0.1:" + server.getHttpPort());
        }
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "host-device");
        if (!stack().isEmpty()) {
            ProxyActivity.getInstance().finishAll();
        }
        Intent intent = HostActivity.loadPlugin(app, System.getProperty("lorvoro.pluginApk"),
                new HostProfile("host"));
        controller = Robolectric.buildActivity(HostActivity.class, intent).setup();
        await(() -> VoiceManager.getInstance().getState() == VoiceManager.STATE_RECORD_BEGINNING
                && VoiceManager.getInstance().getChannelId() == VoiceManager.getInstance().getPublishRoomNum());
        return (MainActivity) stack().peek();
    }

    /** The plug-in's screens, top last. */
    public static Stack<HostedActivity> stack() {
        return ReflectionHelpers.getField(ProxyActivity.getInstance(), "activityStack");
    }

    /** Runs what the plug-in asked the host's service to do, as the system would. */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(HostService.class, intent).create().startCommand(0, 1);
        }
    }

    /** Lets the main thread and the host's service work until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            runServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
