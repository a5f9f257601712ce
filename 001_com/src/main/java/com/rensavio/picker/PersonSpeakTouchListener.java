package com.rensavio.picker;

import android.view.MotionEvent;
import android.view.View;

import com.rensavio.voice.api.VoiceManager;

class WhineTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    WhineTouchListener(MainActivity a) {
        this.activity = a;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Action 0 is ACTION_DOWN and starts talking with auto-restart on. Action 1 is ACTION_UP
        // and stops at once. Moves and cancel change nothing.
        switch (event.getAction()) {
            case 0:
                this.activity.speaking = true;
                VoiceManager.getInstance().setAutoRestart(true);
                VoiceManager.getInstance().checkSpeakStatus();
                break;
            case 1:
                this.activity.speaking = false;
                VoiceManager.getInstance().setAutoRestart(false);
                VoiceManager.getInstance().stopSpeakingNow();
                // With speaker id -1, the person-room name and third indicator are reset; the
                // other two slots are passed as null.
                if (VoiceManager.getInstance().getSpeakerId() == -1) {
                    this.activity.resetSpeakingViews(this.activity.personSpeakNameView, null, null, this.activity.personIndicatorThree);
                    break;
                }
                break;
        }
        // Returning false lets the button still run its own pressed and click handling.
        return false;
    }
}
