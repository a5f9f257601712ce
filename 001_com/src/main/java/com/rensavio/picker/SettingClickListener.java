/*
 * Button handler that forwards every click to MainActivity.showVoicePopup. It keeps no state
 * beyond the activity it was built with.
 */
package com.rensavio.picker;

import android.view.View;

/**
 * 响应用户点击，显示语音弹窗
 *
 */
class SettingClickListener implements View.OnClickListener {
	final MainActivity activity;

	SettingClickListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * The clicked view is ignored; only the activity is used.
	 */
	@Override
	public void onClick(View view) {
		activity.showVoicePopup();
	}
}
