package com.rensavio.picker;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.rensavio.voice.api.VoiceManager;

class SilenceCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    SilenceCheckedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Persists the mute flag under "mute" in the private "lorvoro_mute" prefs. commit writes
        // synchronously before VoiceManager is told.
        SharedPreferences.Editor editor = this.activity.getContext().getSharedPreferences("lorvoro_mute", Context.MODE_PRIVATE).edit();
        editor.putBoolean("mute", isChecked);
        editor.commit();
        VoiceManager.getInstance().setPlaybackEnabled(!isChecked);
    }
}
