/*
 * Marks the dolphine view as pressed and clears the pressed state of the baby, christ and src
 * views, so only the dolphine choice shows as selected. ModeClickListener posts it to run 100 ms
 * after a dolphine click.
 */
package com.rensavio.picker;

import android.view.View;

class DolphinePressRunnable implements Runnable {
    final ModeClickListener owner;
    private final View babyView;
    private final View christView;
    private final View dolphineView;
    private final View srcView;

    DolphinePressRunnable(ModeClickListener owner, View babyView, View christView, View dolphineView, View srcView) {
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
        this.dolphineView.setPressed(true);
        this.srcView.setPressed(false);
    }
}
