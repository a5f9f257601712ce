/*
 * Every start command goes to LorvoroSDKService's singleton, and its return value becomes this
 * Service's restart mode.
 */
package com.weldazo.lorvoro.application;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rensavio.voice.api.LorvoroSDKService;

/**
 * Example host: the game's Service, which hands the plug-in's start commands (login, logout,
 * cancel) to the plug-in's service object.
 */
public class HostService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return LorvoroSDKService.getInstance().onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so clients can only start the service.
        return null;
    }
}
