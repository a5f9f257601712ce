/*
 * Loads the first page of private rooms in the background, starting at offset zero, and appends it
 * to the given room adapter on the main thread.
 */
package com.rensavio.picker;

import android.os.AsyncTask;

import java.util.ArrayList;

import com.rensavio.va.adapter.RoomAdapter;
import com.rensavio.voice.api.LorvoroManager;

/**
 * 专门用来请求第一页的数据
 *
 */
class FirstPageTask extends AsyncTask<Void, Void, ArrayList> {
	final MainActivity activity;
	private final RoomAdapter adapter;

	FirstPageTask(MainActivity activity, RoomAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	protected ArrayList doInBackground(Void... voids) {
		return fetchFirstPage(voids);
	}

	protected ArrayList fetchFirstPage(Void... voids) {
		return LorvoroManager.getInstance().getPrivateRooms(0);
	}

	@Override
	protected void onPostExecute(ArrayList result) {
		deliverResult(result);
	}

	protected void deliverResult(ArrayList result) {
		super.onPostExecute(result);
		// A null result leaves the adapter unchanged, and an empty list adds nothing.
		if (result != null) adapter.addItems(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
