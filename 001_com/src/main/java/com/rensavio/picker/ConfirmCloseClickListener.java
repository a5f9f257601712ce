/*
 * Click handler that asks handleBack first and calls finishAll only when it returns true;
 * otherwise the click does nothing more.
 */
package com.rensavio.picker;

import android.view.View;

class ConfirmCloseClickListener implements View.OnClickListener {
    final MainActivity activity;

    ConfirmCloseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.handleBack()) {
            this.activity.finishAll();
        }
    }
}
