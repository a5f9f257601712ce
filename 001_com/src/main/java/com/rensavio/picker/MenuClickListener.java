/*
 * Click handler that opens the activity's invite popup on every click.
 */
package com.rensavio.picker;

import android.view.View;

/**
 * 响应用户点击，显示邀请弹窗
 *
 */
class MenuClickListener implements View.OnClickListener {
	final MainActivity activity;

	MenuClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showInvitePopup();
	}
}
