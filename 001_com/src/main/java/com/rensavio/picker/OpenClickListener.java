/*
 * Click handler that only asks the activity to show its user list popup.
 */
package com.rensavio.picker;

import android.view.View;

class OpenClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showUserListPopup();
    }
}
