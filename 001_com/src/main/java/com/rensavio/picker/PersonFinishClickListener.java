/*
 * Holds only the activity and never reads the view argument, so any view wired to it ends the
 * whole activity flow through finishAll.
 */
package com.rensavio.picker;

import android.view.View;

/**
 * Click handler that closes everything through the activity's finishAll, with no check first.
 */
class PersonFinishClickListener implements View.OnClickListener {
    final MainActivity activity;

    PersonFinishClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishAll();
    }
}
