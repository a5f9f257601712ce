/*
 * Connects through LoginManager with the owner's device id, the given regId and a fixed client
 * tag; an exception from that call is printed instead of being passed to the runner.
 */
package com.rensavio.voice.api;

import com.weldazo.sdk.core.login.LoginManager;

class ReportRunnable implements Runnable {
    final LorvoroSDKService owner;
    private final String regId;

    ReportRunnable(LorvoroSDKService owner, String regId) {
        this.owner = owner;
        this.regId = regId;
    }

    @Override
    public void run() {
        try {
            LoginManager.getInstance().connect(owner.loadDeviceId(LorvoroSDKService.context), regId, "Android.LorvoroSDK");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
