/*
 * Click handler that calls the activity's finishAll directly, without any handleBack check.
 */
package com.rensavio.picker;

import android.view.View;

class MainFinishClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainFinishClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finishAll();
    }
}
