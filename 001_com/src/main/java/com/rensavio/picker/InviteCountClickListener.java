/*
 * Holds only the activity and ignores the clicked view, so one instance can serve any view that
 * should open the invite popup.
 */
package com.rensavio.picker;

import android.view.View;

/**
 * Opens the invite popup on click, exactly like the notice button.
 */
class InviteCountClickListener implements View.OnClickListener {
	final MainActivity activity;

	InviteCountClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showInvitePopup();
	}
}
