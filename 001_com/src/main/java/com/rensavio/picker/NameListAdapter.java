/*
 * Shows user ids as left-aligned list rows, with the cached user name when there is one and the
 * raw id otherwise.
 */
package com.rensavio.picker;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;

import com.rensavio.va.adapter.RoomAdapter;
import com.rensavio.voice.api.UserInfoCache;

/**
 * 为用户列表提供数据显示，有用户名时显示用户名
 *
 */
class NameListAdapter extends RoomAdapter {
	final MainActivity activity;

	NameListAdapter(MainActivity activity, Context context, ArrayList data) {
		super(context, data);
		this.activity = activity;
	}

	@Override
	protected void decorateItem(int index, TextView view) {
		// The base decoration runs first, so the gravity, size, padding and transparent background
		// set here replace its styling.
		super.decorateItem(index, view);
		view.setGravity(Gravity.LEFT);
		view.setTextSize(16);
		view.setPadding(10,5,5,5);
		view.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
		// For example, id 1042 with no cached name is shown as the text 1042.
		Long userId = (Long) getItem(index);
		String userName = UserInfoCache.getInstance().getUserName(userId.longValue());
		if (userName == null) {
			view.setText("" + userId);
		} else {
			view.setText(userName);
		}
	}
}
