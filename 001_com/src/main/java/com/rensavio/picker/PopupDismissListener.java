/*
 * Runs when the popup closes, whichever control closed it. It first re-applies the activity's mute
 * setting and then calls apply on the shared VoiceEffect.
 */
package com.rensavio.picker;

import android.widget.PopupWindow;

import com.rensavio.va.api.network.VoiceEffect;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final MainActivity activity;
    private final VoiceEffect voiceSettings;

    PopupDismissListener(MainActivity activity, VoiceEffect voiceSettings) {
        this.activity = activity;
        this.voiceSettings = voiceSettings;
    }

    @Override
    public void onDismiss() {
        this.activity.applyMuteSetting();
        this.voiceSettings.apply();
    }
}
