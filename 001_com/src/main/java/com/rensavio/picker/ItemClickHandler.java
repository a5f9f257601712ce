/*
 * Turns a tap on a room row into joining that room. The tapped row's selection is toggled, and the
 * first selected row of the activity's private room adapter is read as the room. The activity then
 * leaves the list, enters the person state and starts voice there.
 */
package com.rensavio.picker;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import com.rensavio.va.adapter.RoomAdapter;
import com.rensavio.voice.api.VoiceManager;
import org.apache.http.message.BasicNameValuePair;

/**
 * 响应用户点击列表项的事件
 *
 */
class ItemClickHandler implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	private final RoomAdapter adapter;


	ItemClickHandler(MainActivity activity, RoomAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView parent, final View view, int index, long id) {
		adapter.toggleSelection(index);
		if (activity.privateRoomAdapter != null) {
			ArrayList selected = activity.privateRoomAdapter.getSelectedIds();
			// Nothing happens when the toggle leaves no row selected.
			if (selected.size() == 0) return;
			int position = (Integer) selected.get(0);
			// Each item is a name-value pair: the name holds the numeric room id and the value
			// holds the display name. A non-numeric name makes parseLong throw.
			long roomId = Long.parseLong(((BasicNameValuePair) activity.privateRoomAdapter.getItem(position)).getName());
			String name = ((BasicNameValuePair) activity.privateRoomAdapter.getItem(position)).getValue();
			activity.handleBack();
			activity.setStateAndButtons(MainActivity.STATE_PERSON);
			VoiceManager.getInstance().startVoice(roomId, name);
			activity.titleView.setText("" + name);
			// When no one is speaking yet, both sets of speaking views are cleared.
			if (VoiceManager.getInstance().getSpeakerId() == VoiceManager.ROOM_IS_EMPTY) {
				activity.resetSpeakingViews(activity.publicSpeakNameView, activity.publicIndicatorOne, activity.publicIndicatorTwo, activity.publicIndicatorThree);
				activity.resetSpeakingViews(activity.personSpeakNameView, null, null, activity.personIndicatorThree);
			}
		}
	}
}
