package com.rensavio.picker;

import android.view.View;

/**
 * Posted 100 ms after a dolphine-button click, once the touch is done with the button. It sets one
 * of the four buttons pressed and clears the other three.
 */
class DolphinePressRunnable implements Runnable {
    final ModeClickListener owner;
    private final View babyView;
    private final View christView;
    private final View dolphineView;
    private final View srcView;

    DolphinePressRunnable(ModeClickListener a, View b, View c, View d, View e) {
        this.owner = a;
        this.babyView = b;
        this.christView = c;
        this.dolphineView = d;
        this.srcView = e;
    }

    @Override
    public void run() {
        this.babyView.setPressed(false);
        this.christView.setPressed(true);
        this.dolphineView.setPressed(false);
        this.srcView.setPressed(false);
    }
}
