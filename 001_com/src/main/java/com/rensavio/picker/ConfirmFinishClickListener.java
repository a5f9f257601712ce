/*
 * Click handler that gates closing on handleBack: only a true result leads to finishAll, followed
 * by releaseVoice on the VoiceManager instance. A false result leaves everything as it was.
 */
package com.rensavio.picker;

import android.view.View;

import com.rensavio.voice.api.VoiceManager;

class ConfirmFinishClickListener implements View.OnClickListener {
    final MainActivity activity;

    ConfirmFinishClickListener(MainActivity activity) {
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
