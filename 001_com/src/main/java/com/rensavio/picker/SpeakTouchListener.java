/*
 * Push-to-talk handler for the speak button. Pressing sets the activity's speaking flag, turns
 * auto-restart on and asks VoiceManager to check the speak status. Releasing clears the flag,
 * turns auto-restart off and stops speaking.
 */
package com.rensavio.picker;

import android.view.MotionEvent;
import android.view.View;

import com.rensavio.voice.api.VoiceManager;

class SpeakTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    SpeakTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN starts talking with auto-restart on. ACTION_UP stops at once.
        // Moves and cancel change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.activity.speaking = true;
                VoiceManager.getInstance().setAutoRestart(true);
                VoiceManager.getInstance().checkSpeakStatus();
                break;
            case MotionEvent.ACTION_UP:
                this.activity.speaking = false;
                VoiceManager.getInstance().setAutoRestart(false);
                VoiceManager.getInstance().stopSpeakingNow();
                // After release, an empty room resets the public speaking name and all three
                // public indicators. The person area is not reset here, unlike in CreateRoomTask.
                if (VoiceManager.getInstance().getSpeakerId() == VoiceManager.ROOM_IS_EMPTY) {
                    this.activity.resetSpeakingViews(this.activity.publicSpeakNameView, this.activity.publicIndicatorOne, this.activity.publicIndicatorTwo, this.activity.publicIndicatorThree);
                    break;
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs, such as its pressed state.
        return false;
    }
}
