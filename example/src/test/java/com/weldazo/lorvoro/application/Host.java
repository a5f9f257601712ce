/*
 * Runs the example host in-process: the first open() starts a VoiceServer and points the plug-in
 * at it through system properties. Each open() then finishes any leftover plug-in screens, leaves
 * a person room kept from earlier, and shows a fresh host activity. It waits until recording has
 * begun in the public room. await() is the loop every test uses: it runs services the plug-in
 * started, idles the main looper and polls the condition until it holds or 10 s pass. Peer.expect
 * also waits through it, so the host keeps running while a peer waits for frames.
 */
package com.weldazo.lorvoro.application;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.provider.Settings;

import com.rensavio.picker.MainActivity;
import com.rensavio.voice.api.VoiceManager;
import com.weldazo.server.VoiceServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;
import java.util.Stack;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the example host showing the plug-in against the voice server stand-in, which
 * starts on loopback once per test JVM, as the plug-in's singletons do.
 */
public final class Host {
    /**
     * Static, so one server serves every test in the JVM, and the plug-in keeps talking to the
     * host and ports it read the first time.
     */
    public static VoiceServer server;
    /**
     * Replaced by each show(), and used by tests to pause and resume the current host activity.
     */
    public static ActivityController<HostActivity> controller;

    /** Opens the plug-in in a new host activity and waits until the public room is joined. */
    public static MainActivity open() throws Exception {
        if (server == null) {
            server = new VoiceServer(0, 0);
            server.start();
            // Set before the first host activity loads the plug-in, which reads them to find the
            // server.
            System.setProperty("lorvoro.host", "127.0.0.1");
            System.setProperty("lorvoro.port", "" + server.getTcpPort());
            System.setProperty("lorvoro.serverUrl", "http://127.0.0.1:" + server.getHttpPort());
        }
        // Screens from an earlier test are finished first, so that the new one is the only one on
        // the stack.
        if (!stack().isEmpty()) {
            ProxyActivity.getInstance().finishAll();
        }
        VoiceManager voice = VoiceManager.getInstance();
        if (voice.getChannelId() != -1 && voice.getChannelId() != voice.getPublishRoomNum()) {
            // a person room kept by an earlier test: leave it, so the screen opens in the public room
            voice.releaseVoice();
            // Runs the work the release queued before the new screen is shown.
            shadowOf(Looper.getMainLooper()).idle();
        }
        MainActivity main = show();
        await(() -> VoiceManager.getInstance().getState() == VoiceManager.STATE_RECORD_BEGINNING
                && VoiceManager.getInstance().getChannelId() == VoiceManager.getInstance().getPublishRoomNum());
        return main;
    }

    /** Opens the plug-in in a new host activity as the voice session stands (no waiting). */
    public static MainActivity show() {
        Application app = RuntimeEnvironment.getApplication();
        // The fixed device id is the one LoginTest relies on, both for a second login from the
        // same device and for restoring the id after an empty one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "host-device");
        // The APK path comes from the system property lorvoro.pluginApk, which this class never
        // sets, so the test run has to supply it.
        Intent intent = HostActivity.loadPlugin(app, System.getProperty("lorvoro.pluginApk"),
                new HostProfile("host"));
        // Robolectric artefact: Resources made by the public constructor inflate framework
        // drawables by class name (e.g. ProgressDialog's spinner) through the JVM's system class
        // loader, whose android classes are not the sandbox's. On a device that loader is fine.
        ReflectionHelpers.setField(Resources.class, ResourceLoader.getPluginResources(),
                "mClassLoader", Resources.class.getClassLoader());
        // setup() takes the activity through create, start and resume, after which the plug-in's
        // MainActivity is the top of the stack.
        controller = Robolectric.buildActivity(HostActivity.class, intent).setup();
        return (MainActivity) stack().peek();
    }

    /** The plug-in's screens, top last. */
    public static Stack<HostedActivity> stack() {
        return ReflectionHelpers.getField(ProxyActivity.getInstance(), "activityStack");
    }

    /**
     * Runs what the plug-in asked the host's service to do, as the system would, and waits for
     * the login thread a command starts, so that no later step of a test races that login.
     */
    public static void runServices() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Keeps draining until none are left, including services started by the commands just run.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Threads are snapshotted before each command, so that new threads with the default
            // name prefix Thread- can be joined, up to 15 s each, before the next step.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            Robolectric.buildService(HostService.class, intent).create().startCommand(0, 1);
            for (Thread started : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(started) && started.getName().startsWith("Thread-")) {
                    started.join(15000);
                }
            }
        }
    }

    /** Lets the main thread and the host's service work until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 10000);
    }

    /** As await(condition), within the given time. */
    public static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        // The condition is checked before the deadline, so a condition that is met on the last
        // round still passes.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            runServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The short sleep lets socket and login threads make progress between rounds.
            Thread.sleep(20);
        }
    }
}
