/*
 * Click handler that, when handleBack returns true, calls finishAll and then releases voice
 * through VoiceManager. When it returns false, nothing is finished or released.
 */
package com.rensavio.picker;

import android.view.View;

import com.rensavio.voice.api.VoiceManager;

class ConfirmFinishAllClickListener implements View.OnClickListener {
    final MainActivity activity;

    ConfirmFinishAllClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.handleBack()) {
            this.activity.finishAll();
            VoiceManager.getInstance().releaseVoice();
        }
    }
}
