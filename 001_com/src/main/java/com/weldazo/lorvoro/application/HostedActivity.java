/*
 * Base for plugin screens that ProxyActivity creates with newInstance and keeps on its stack
 * inside one host Activity. Context, window, preferences, receivers, navigation and finishing go
 * through the ProxyActivity singleton. Resources, strings, colours, drawables and layouts come
 * from ResourceLoader's plugin Resources. setContentView inflates or takes a view, stores it as
 * mainView and passes it to the host. The empty lifecycle methods are hooks that ProxyActivity
 * calls as entries are pushed or popped, or as the host changes state.
 */
package com.weldazo.lorvoro.application;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;

/**
 * 作为activity的基类，子类需要使用setContentView(int view)
 * 创建当前显示的view
 *  
 */
public abstract class HostedActivity extends Activity {
    
    /**
     * The view most recently set by any setContentView overload. findViewById searches only inside
     * it, so it must be set first, and ProxyActivity shows it again when this entry becomes the
     * top.
     */
    private View mainView;
    
    /**
     * Returns false without consuming the event, so a subclass must override it to handle one. Key
     * presses reach onKeyDown through ProxyActivity's own onKeyDown instead.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean dispatchTrackballEvent(MotionEvent event) {
        return false;
    }

    public View findViewById(int id) {
        return mainView.findViewById(id);
    }

    /**
     * Does not end an Android activity. It removes this entry from the proxy stack; if this is the
     * top, the entry below is shown and resumed, and the host finishes when the stack becomes
     * empty.
     */
    public void finish() {
        ProxyActivity.getInstance().popActivity(this);
    }

    public void finishAll() {
        ProxyActivity.getInstance().finishAll();
    }

    public Context getApplicationContext() {
        return ProxyActivity.getInstance().getApplicationContext();
    }

    public File getCacheDir() {
        return getContext().getCacheDir();
    }

    public Context getContext() {
        return ProxyActivity.getInstance().getContext();
    }

    public Activity getHostActivity() {
        return ProxyActivity.getInstance().getHostActivity();
    }

    public View getMainView() {
        return mainView;
    }

    public int getLorvoroColor(int id) {
        return ResourceLoader.getPluginColor(id);
    }

    public Drawable getLorvoroDrawable(int id) {
        return ResourceLoader.getPluginDrawable(id);
    }

    public Resources getLorvoroResources() {
        return ResourceLoader.getPluginResources();
    }

    public String getLorvoroString(int id) {
        return ResourceLoader.getPluginString(id);
    }

    public View getLorvoroView(int id) {
        return ResourceLoader.inflateLayout(getContext(), id);
    }

    /**
     * Overridden so inherited Activity code and subclasses that ask for resources get the plugin's
     * Resources, not the host's.
     */
    public Resources getResources() {
        return ResourceLoader.getPluginResources();
    }

    /**
     * Preferences are opened on the host activity, so a given name refers to the same preferences
     * the host uses.
     */
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return ProxyActivity.getInstance().getSharedPreferences(name, mode);
    }
    
    /**
     * Orientation is read from the host activity's own resources, not the plugin Resources.
     */
    public boolean isLandscape() {
        return getHostActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    
    public Object getSystemService(String name) {
        return getContext().getSystemService(name);
    }

    public WindowManager getWindowManager() {
        return ProxyActivity.getInstance().getWindowManager();
    }

    /**
     * Empty hooks. Depending on the callback, ProxyActivity invokes them for every entry or only
     * for the top one, and subclasses override what they need.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    /**
     * Only a back key with ACTION_DOWN is handled: it pops this entry and returns true. Every
     * other key or action returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
        }
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    public void onRestart() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onUserLeaveHint() {
    }

    public Intent registerReceiver(BroadcastReceiver receiver,
            IntentFilter filter) {
        return getContext().registerReceiver(receiver, filter);
    }

    /**
     * Inflates the plugin layout with the proxy's context and shows it as a fresh view, the same
     * as passing is_restore false.
     */
    public void setContentView(int id) {
        mainView = getLorvoroView(id);
        ProxyActivity.getInstance().setContentView(mainView, false);
    }

    public void setContentView(int id, boolean is_restore) {
        mainView = getLorvoroView(id);
        ProxyActivity.getInstance().setContentView(mainView, is_restore);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
        mainView = view;
        ProxyActivity.getInstance().setContentView(view, layoutparams);
    }
    
    public void setContentView(View view, boolean is_restore) {
        mainView = view;
        ProxyActivity.getInstance().setContentView(view, is_restore);
    }
    
    public void startActivity(Intent intent) {
        ProxyActivity.getInstance().startActivity(intent);
    }

    /**
     * Started from the host activity, so the result arrives at the host and reaches entries only
     * through ProxyActivity.onActivityResult.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
    	ProxyActivity.getInstance().getHostActivity().startActivityForResult(intent, requestCode);
    }
    
    public void unregisterReceiver(BroadcastReceiver broadcastreceiver) {
        getContext().unregisterReceiver(broadcastreceiver);
    }
}
