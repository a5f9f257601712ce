/*
 * Marks the src view as pressed and clears the pressed state of the baby, christ and dolphine
 * views, so only the src choice shows as selected. ModeClickListener posts it to run 100 ms after
 * a src click.
 */
package com.rensavio.picker;

import android.view.View;

class SrcPressRunnable implements Runnable {
    final ModeClickListener owner;
    private final View babyView;
    private final View christView;
    private final View dolphineView;
    private final View srcView;

    SrcPressRunnable(ModeClickListener owner, View babyView, View christView, View dolphineView, View srcView) {
        this.owner = owner;
        this.babyView = babyView;
        this.christView = christView;
        this.dolphineView = dolphineView;
        this.srcView = srcView;
    }

    @Override
    public void run() {
        this.babyView.setPressed(false);
        this.christView.setPressed(false);
        this.dolphineView.setPressed(false);
        this.srcView.setPressed(true);
    }
}
