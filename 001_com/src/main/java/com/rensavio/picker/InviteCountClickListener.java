package com.rensavio.picker;

import android.view.View;

/**
 * Opens the invite popup on click, exactly like MenuClickListener.
 */
class RefreshClickListener implements View.OnClickListener {
	final MainActivity activity;

	RefreshClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showInvitePopup();
	}
}
