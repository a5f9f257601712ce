/*
 * Runs the whole example as one Robolectric test. It prints the main view tree, renders the window
 * to a PNG, then sets up the guides activity and a notification. The later steps read Host's
 * static controller and server after Host.open has run. The printed URL and alarm count come from
 * Robolectric shadows, which record what was requested rather than loading the page or firing the
 * alarm.
 */
package com.weldazo.lorvoro.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdero.util.schedulednotification.AlarmMgr;
import com.obdero.wiki.PlatformGameGuides;
import com.rensavio.picker.MainActivity;
import com.rensavio.voice.api.LorvoroManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: the example host shows the plug-in against the voice server stand-in, prints what
 * the screen shows and saves a screenshot; then opens the game's guides page on a loopback URL
 * and schedules its notification. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartHost {
    @Test
    public void start() throws Exception {
        MainActivity main = Host.open();
        System.out.println("logged in as user " + LorvoroManager.getInstance().getUserId()
                + ", joined the public room; the screen shows:");
        print(main.getMainView(), "  ");

        View screen = Host.controller.get().getWindow().getDecorView();
        // NATIVE graphics mode is what makes drawing into this Canvas produce real pixels; the
        // size is the decor view's, as laid out under the landscape 640x360 dp qualifier.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // When the lorvoro.screenshot property is unset, file is null and the FileOutputStream
        // constructor throws before anything is written.
        String file = System.getProperty("lorvoro.screenshot");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);

        Context app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + Host.server.getHttpPort() + "/guides";
        PlatformGameGuides guides = Robolectric.buildActivity(PlatformGameGuides.class,
                new Intent(app, PlatformGameGuides.class).putExtra("URL", url)).setup().get();
        // Robolectric's WebView loads nothing; its shadow only keeps the last URL handed to
        // loadUrl, so this shows what the activity asked for.
        System.out.println("guides page loads " + shadowOf((android.webkit.WebView) guides
                .findViewById(com.obdero.swordfun.version360.R.id.guides_webview)).getLastLoadedUrl());
        AlarmMgr.addNotification(60, "example notice", app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The count covers every alarm the shadow has recorded in this run, not only the one set
        // just above.
        System.out.println("notification \"" + AlarmMgr.getAlarmMsg(app) + "\" scheduled, alarms set: "
                + shadowOf(alarms).getScheduledAlarms().size());
    }

    /**
     * Walks the tree depth first, one line per view, indenting two more spaces per level: called
     * with two spaces, the main view prints at two and its children at four. A view that is not
     * VISIBLE is skipped along with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without a positive id, such as View.NO_ID (-1), print no name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Buttons and other TextView subclasses print their text too.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
