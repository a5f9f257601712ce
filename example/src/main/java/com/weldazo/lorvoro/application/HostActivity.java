/*
 * A host activity that runs the plug-in through ProxyActivity's singleton. loadPlugin configures
 * and starts the plug-in and returns an Intent aimed at this class. onCreate gives the proxy a
 * context that carries the plug-in's resources, and the plug-in's views replace one another in a
 * single FrameLayout. Every lifecycle step and key press goes to the same proxy instance.
 */
package com.weldazo.lorvoro.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rensavio.va.api.profile.UserInfo;
import com.rensavio.voice.api.LorvoroManager;

/**
 * Example host: the game's part only. Loads the plug-in from its resource APK, shows the plug-in's
 * views (the two changeView methods ProxyActivity looks for) and forwards lifecycle and keys.
 */
public class HostActivity extends Activity {
    private FrameLayout frame;

    /**
     * Loads the plug-in and hands it the player's profile; returns the Intent that opens it here.
     */
    public static Intent loadPlugin(Context application, String pluginApk, Object profile) {
        // The same bundle goes to both onCreate and onStartLorvoro, so both see the APK path, the
        // Service class and the registration id.
        Bundle bundle = new Bundle();
        bundle.putString("LORVORO_DEXPATH", pluginApk);
        bundle.putSerializable("LORVORO_SERVICE_CLASS", HostService.class);
        bundle.putString("LORVORO_APPLICATION_REGID", "example-host");
        LorvoroBaseApplication.onCreate(application, bundle);
        LorvoroManager.getInstance().setCallback(new UserInfo(profile));
        // setClass changes only the component, so the Intent keeps what onStartLorvoro put in it
        // but opens inside HostActivity.
        return LorvoroBaseApplication.onStartLorvoro(application, bundle)
                .setClass(application, HostActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frame = new FrameLayout(this);
        setContentView(frame);
        ProxyActivity proxy = ProxyActivity.getInstance();
        proxy.onChangeContext(new PluginContext(this), this);
        proxy.setIntent(getIntent());
        proxy.onCreate(savedInstanceState);
    }

    /**
     * restore is ignored; the view always fills the frame.
     */
    void changeView(View view, boolean restore) {
        changeView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void changeView(View view, ViewGroup.LayoutParams params) {
        // Only one plug-in view is shown at a time, and a view still attached elsewhere is
        // detached first because addView rejects a child that already has a parent.
        frame.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frame.addView(view, params);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ProxyActivity.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProxyActivity.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // Teardown steps reach the proxy before the framework's own step, the reverse of the
        // start-up order.
        ProxyActivity.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        ProxyActivity.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ProxyActivity.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        ProxyActivity.getInstance().onUserLeaveHint();
        super.onUserLeaveHint();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The activity's default handling, such as back finishing it, runs only when the proxy
        // returns false.
        return ProxyActivity.getInstance().onKeyDown(keyCode, event)
                || super.onKeyDown(keyCode, event);
    }

    /** The host's context with the plug-in's resources and assets, for inflating its views. */
    static class PluginContext extends ContextThemeWrapper {
        PluginContext(Context base) {
            super(base, 0);
        }

        @Override
        public Resources getResources() {
            // ResourceLoader is asked again on every call, so the wrapper always follows the
            // resources it currently holds.
            return ResourceLoader.getPluginResources();
        }

        @Override
        public AssetManager getAssets() {
            return ResourceLoader.getPluginResources().getAssets();
        }
    }
}
