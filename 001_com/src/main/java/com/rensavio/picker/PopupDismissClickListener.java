/*
 * Closes the popup given at construction when clicked. PopupWindow.dismiss also fires whatever
 * dismiss listener that popup has set.
 */
package com.rensavio.picker;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final PopupWindow popupWindow;

    PopupDismissClickListener(MainActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        this.popupWindow.dismiss();
    }
}
