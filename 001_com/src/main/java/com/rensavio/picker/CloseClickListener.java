/*
 * Click handler that calls finishAll straight away, with no handleBack check first.
 */
package com.rensavio.picker;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final MainActivity activity;

    CloseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finishAll();
    }
}
