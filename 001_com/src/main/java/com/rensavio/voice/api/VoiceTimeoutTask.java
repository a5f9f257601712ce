/*
 * Fires when the 70-second speaking limit runs out; clearing autoRestart first keeps later
 * callbacks from asking for the mic again.
 */
package com.rensavio.voice.api;

import com.weldazo.sdk.core.util.LogUtil;

import java.util.TimerTask;

class VoiceTimeoutTask extends TimerTask {
    final VoiceManager owner;

    VoiceTimeoutTask(VoiceManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // end speaking
        owner.autoRestart = false;
        owner.stopSpeakingNow();
        LogUtil.debug("", "time out stop");
    }
}
