/*
 * Handles clicks in the voice-change popup. Each mode button highlights itself, calls apply on the
 * shared VoiceEffect and records its choice in selectedMode; three of them also load a sample
 * asset. The confirm button turns the recorded choice into a VoiceManager effect and closes the
 * popup, so nothing reaches VoiceManager until confirm is pressed.
 */
package com.rensavio.picker;

import android.media.AudioManager;
import android.view.View;
import android.widget.PopupWindow;

import com.rensavio.voice.api.VoiceManager;
import com.rensavio.va.api.network.VoiceEffect;

class ModeClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final VoiceEffect voiceSettings;
    private final PopupWindow popupWindow;
    private final View babyButton;
    private final View christButton;
    private final View dolphineButton;
    private final View srcButton;
    /**
     * The pending choice: 0 means none has been made, 1 to 3 are the baby, christ and dolphine
     * buttons, and 4 is the src button. Only the sureBtn branch reads it.
     */
    int selectedMode;

    ModeClickListener(MainActivity activity, VoiceEffect voiceSettings, PopupWindow popupWindow, View babyButton, View christButton, View dolphineButton, View srcButton) {
        this.activity = activity;
        this.voiceSettings = voiceSettings;
        this.popupWindow = popupWindow;
        this.babyButton = babyButton;
        this.christButton = christButton;
        this.dolphineButton = dolphineButton;
        this.srcButton = srcButton;
        this.selectedMode = 0;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The branches compare the clicked view's id, and a click from any other view changes
        // nothing.
        if (viewId == R.id.babyBtn) {
            // The highlight runs 100 ms later on the activity's handler. The apply, load and
            // selectedMode update below happen at once.
            this.activity.handler.postDelayed(new BabyPressRunnable(this, this.babyButton, this.christButton, this.dolphineButton, this.srcButton), 100);
            // apply runs before load on every mode click. This is the same VoiceEffect that
            // PopupDismissListener calls apply on.
            this.voiceSettings.apply();
            this.voiceSettings.load(this.activity.getContext(), "baby.w", false, AudioManager.STREAM_MUSIC);
            this.selectedMode = 1;
        } else if (viewId == R.id.christBtn) {
            this.activity.handler.postDelayed(new ChristPressRunnable(this, this.babyButton, this.christButton, this.dolphineButton, this.srcButton), 100);
            this.voiceSettings.apply();
            this.voiceSettings.load(this.activity.getContext(), "christ.w", false, AudioManager.STREAM_MUSIC);
            this.selectedMode = 2;
        } else if (viewId == R.id.dolphineBtn) {
            this.activity.handler.postDelayed(new DolphinePressRunnable(this, this.babyButton, this.christButton, this.dolphineButton, this.srcButton), 100);
            this.voiceSettings.apply();
            this.voiceSettings.load(this.activity.getContext(), "dolphine.w", false, AudioManager.STREAM_MUSIC);
            this.selectedMode = 3;
        } else if (viewId == R.id.sureBtn) {
            // Every mode, including 0 and 4, sets volume 0.0f. Modes 0 and 4 both use effect 0.
            switch (this.selectedMode) {
                // Mode to effect mapping: 1 gives effect 4, 2 gives -5 and 3 gives 7.
                case 1:
                    VoiceManager.getInstance().setEffect(4);
                    VoiceManager.getInstance().setVolume(0.0f);
                    break;
                case 2:
                    VoiceManager.getInstance().setEffect(-5);
                    VoiceManager.getInstance().setVolume(0.0f);
                    break;
                case 3:
                    VoiceManager.getInstance().setEffect(7);
                    VoiceManager.getInstance().setVolume(0.0f);
                    break;
                case 4:
                    VoiceManager.getInstance().setEffect(0);
                    VoiceManager.getInstance().setVolume(0.0f);
                    break;
                default:
                    VoiceManager.getInstance().setEffect(0);
                    VoiceManager.getInstance().setVolume(0.0f);
                    break;
            }
            // Dismissing the popup also runs whatever dismiss listener it has, such as
            // PopupDismissListener.
            this.popupWindow.dismiss();
        } else if (viewId == R.id.srcBtn) {
            // Unlike the other three modes, the src button calls apply on the effect but loads no
            // sample.
            this.activity.handler.postDelayed(new SrcPressRunnable(this, this.babyButton, this.christButton, this.dolphineButton, this.srcButton), 100);
            this.voiceSettings.apply();
            this.selectedMode = 4;
        }
    }
}
