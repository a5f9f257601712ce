/*
 * Click handler that accepts a click without changing the activity or its views.
 */
package com.rensavio.picker;

import android.view.View;

/**
 * 点击后不做任何处理
 *
 */
class EmptyClickListener implements View.OnClickListener {
	final MainActivity activity;

	EmptyClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

	}
}
