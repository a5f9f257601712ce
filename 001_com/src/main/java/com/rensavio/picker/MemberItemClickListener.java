/*
 * Toggles the tapped member's selection in the room adapter. It then enables the
 * create-person-room button while at least one member is selected and disables it when the
 * selection becomes empty.
 */
package com.rensavio.picker;

import android.view.View;
import android.widget.AdapterView;

import com.rensavio.va.adapter.RoomAdapter;

class MemberItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;
    private final RoomAdapter roomAdapter;

    MemberItemClickListener(MainActivity activity, RoomAdapter roomAdapter) {
        this.activity = activity;
        this.roomAdapter = roomAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.roomAdapter.toggleSelection(position);
        // The toggle must come first so that the size reflects this tap. For example, deselecting
        // the only selected member gives size 0 and disables the button.
        if (this.roomAdapter.getSelectedIds().size() == 0) {
            this.activity.createPersonRoomButton.setEnabled(false);
        } else {
            this.activity.createPersonRoomButton.setEnabled(true);
        }
    }
}
