/*
 * Handles a tap on an invite row's accept button with the same steps as the ignore path: delete
 * the invite, requery the cursor, then call onInvite with the room id and message.
 */
package com.rensavio.va.adapter;

import android.view.View;

import com.rensavio.voice.api.InviteManager;

class InviteClickListener implements View.OnClickListener {
	final InviteAdapter adapter;
	private final long inviteId;
	private final long roomID;
	private final String info;

	InviteClickListener(InviteAdapter inviteAdapter,long inviteId, long roomID,String info) {
		this.adapter = inviteAdapter;
		this.inviteId =inviteId;
		this.roomID =roomID;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		InviteManager.getInstance().deleteInvite(inviteId);
		adapter.getCursor().requery();
		adapter.onInvite(roomID,info);
	}
}
