/*
 * Click handler that closes the popup window it was built with, whichever view was clicked.
 */
package com.rensavio.picker;

import android.view.View;
import android.widget.PopupWindow;

class DismissClickListener implements View.OnClickListener {
	final MainActivity activity;
	private final PopupWindow popup;

	DismissClickListener(MainActivity activity, PopupWindow popup) {
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		popup.dismiss();
	}
}
