/*
 * Handles a tap on an invite row's ignore button: it deletes the invite by id, requeries the
 * adapter's cursor so the row drops out, then calls the adapter's onIgnore hook with the room id
 * and message.
 */
package com.rensavio.va.adapter;

import android.view.View;

import com.rensavio.voice.api.InviteManager;

class IgnoreClickListener implements View.OnClickListener {
	private final long inviteId;
	private final long roomID;
	private final String info;
	final InviteAdapter adapter;

	IgnoreClickListener(InviteAdapter inviteAdapter, long inviteId, long roomID, String info) {
		this.adapter = inviteAdapter;
		this.inviteId = inviteId;
		this.roomID = roomID;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		InviteManager.getInstance().deleteInvite(inviteId);
		adapter.getCursor().requery();
		adapter.onIgnore(roomID,info);
	}
}
