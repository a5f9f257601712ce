/*
 * Links a button inside one popup to the activity's change-voice popup. The listener holds the
 * popup it belongs to so that it can close it.
 */
package com.rensavio.picker;

import android.view.View;
import android.widget.PopupWindow;

class ChangeVoiceClickListener implements View.OnClickListener {
	final MainActivity activity;
	private final PopupWindow popup;

	ChangeVoiceClickListener(MainActivity activity, PopupWindow popup) {
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		// Shows the change-voice popup first, then dismisses this listener's popup.
		activity.showChangeVoicePopup();
		popup.dismiss();
	}
}
