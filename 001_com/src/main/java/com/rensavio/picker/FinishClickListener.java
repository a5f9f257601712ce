/*
 * Closes every screen only when the activity's back handling returns true; a false result leaves
 * everything open.
 */
package com.rensavio.picker;

import android.view.View;

/**
 * 点击后先处理返回，成功时结束所有界面
 *
 */
class FinishClickListener implements View.OnClickListener {
	final MainActivity activity;

	FinishClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.handleBack()) {
			activity.finishAll();
		}
	}
}
