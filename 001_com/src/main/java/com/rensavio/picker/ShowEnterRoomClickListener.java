/*
 * Counterpart of the create-room handler: it moves MainActivity into STATE_ENTER through
 * setStateAndButtons and keeps no state beyond the activity.
 */
package com.rensavio.picker;

import android.view.View;

class ShowEnterRoomClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShowEnterRoomClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Switches the activity to state 3 and updates its buttons to match that state.
     */
    @Override
    public void onClick(View v) {
        this.activity.setStateAndButtons(MainActivity.STATE_ENTER);
    }
}
