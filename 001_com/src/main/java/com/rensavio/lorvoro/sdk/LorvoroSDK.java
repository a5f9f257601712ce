/*
 * Singleton bridge between the host app and the voice client: init must run first, keeping the
 * application context and starting LorvoroManager with the plug-in's service class and the host's
 * bundle. onStartLorvoro puts that kind of bundle into an Intent for the host to launch. Each
 * notify method builds an Intent with a fixed action and extras and hands it to notifyHost, which
 * sends it as an explicit broadcast only when both the context and a receiver class are set.
 */
package com.rensavio.lorvoro.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rensavio.voice.api.LorvoroManager;
import com.weldazo.lorvoro.application.LorvoroBaseApplication;

/**
 * The plug-in's init class (init_class in appCfg.properties): starts the voice client, gives the
 * host its start Intent and tells the host's receiver about recording.
 */
public class LorvoroSDK {
    public static final String ACTION_RECORD_START = "com.weldazo.lorvoro.sdk.lorvoro.record_start";
    public static final String ACTION_RECORD_STOP = "com.weldazo.lorvoro.sdk.lorvoro.record_stop";
    public static final String ACTION_ERROR = "com.weldazo.lorvoro.sdk.lorvoro.error";
    private static LorvoroSDK instance = new LorvoroSDK();
    private Context context;

    public static LorvoroSDK getInstance() {
        return instance;
    }

    public void init(Context context, Bundle bundle) {
        this.context = context.getApplicationContext();
        LorvoroManager.getInstance().init(context, LorvoroBaseApplication.getServiceClass(), bundle);
    }

    /**
     * The host sets its own activity class on the Intent and starts it.
     */
    public Intent onStartLorvoro(Context context, Bundle bundle) {
        return new Intent().putExtra(LorvoroBaseApplication.EXTRA_LORVORO_INIT_BUNDLE, bundle);
    }

    public void notifyRecordStart(int code, String sessionId) {
        notifyHost(new Intent(ACTION_RECORD_START).putExtra("code", code)
                .putExtra("session", sessionId));
    }

    public void notifyRecordStop(String sessionId) {
        notifyHost(new Intent(ACTION_RECORD_STOP).putExtra("session", sessionId));
    }

    public void notifyError(int reason) {
        notifyHost(new Intent(ACTION_ERROR).putExtra("reason", reason));
    }

    /**
     * Only when the host has set a receiver class with LorvoroManager.setReceiverClass.
     */
    private void notifyHost(Intent intent) {
        Class receiver = LorvoroManager.getInstance().getReceiverClass();
        // A null context means init has not run yet, and the event is dropped with no error and no
        // queueing.
        if (receiver != null && context != null) {
            context.sendBroadcast(intent.setClass(context, receiver));
        }
    }
}
