/*
 * Handles message 0 by starting a LorvoroManager login, but only when NetworkUtil reports a usable
 * network; if the network is still down the message is simply consumed with no retry, and other
 * message codes do nothing.
 */
package com.rensavio.voice.api;

import android.os.Handler;
import android.os.Message;

import com.weldazo.sdk.core.util.NetworkUtil;

class ServiceMessageHandler extends Handler {
    final LorvoroSDKService owner;

    ServiceMessageHandler(LorvoroSDKService owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                if (NetworkUtil.isNetworkAvailable(LorvoroSDKService.context)) {
                    LorvoroManager.getInstance().startLogin();
                }
                break;
        }
    }
}
