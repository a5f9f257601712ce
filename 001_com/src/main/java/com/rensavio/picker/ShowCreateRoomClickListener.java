/*
 * Click handler that moves MainActivity into STATE_CREATE through setStateAndButtons, which also
 * refreshes the buttons. It keeps no state of its own beyond the activity.
 */
package com.rensavio.picker;

import android.view.View;

class ShowCreateRoomClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShowCreateRoomClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Switches the activity to state 2 and updates its buttons to match that state.
     */
    @Override
    public void onClick(View v) {
        this.activity.setStateAndButtons(MainActivity.STATE_CREATE);
    }
}
