package com.rensavio.picker;

import android.view.View;

/**
 * Click handler that closes everything through the activity's finishAll, with no check first.
 */
class FinishClickListener2 implements View.OnClickListener {
    final MainActivity activity;

    FinishClickListener2(MainActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finishAll();
    }
}
