package com.rensavio.picker;

import android.view.View;

class ModeThreeClickListener implements View.OnClickListener {
    final MainActivity activity;

    ModeThreeClickListener(MainActivity a) {
        this.activity = a;
    }

    /**
     * Switches the activity to state 3 and updates its buttons to match that state.
     */
    @Override
    public void onClick(View v) {
        this.activity.setStateAndButtons(3);
    }
}
