package com.rensavio.picker;

import android.view.View;

class ModeTwoClickListener implements View.OnClickListener {
    final MainActivity activity;

    ModeTwoClickListener(MainActivity a) {
        this.activity = a;
    }

    /**
     * Switches the activity to state 2 and updates its buttons to match that state.
     */
    @Override
    public void onClick(View v) {
        this.activity.setStateAndButtons(2);
    }
}
