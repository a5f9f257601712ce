/*
 * Shows pending invitations from a cursor in a popup. Accepting one starts a one-to-one voice
 * session with the inviter and closes the popup. Accepting or ignoring also refreshes the
 * activity's invite count.
 */
package com.rensavio.picker;

import android.content.Context;
import android.database.Cursor;
import android.widget.PopupWindow;

import com.rensavio.va.adapter.InviteAdapter;
import com.rensavio.voice.api.VoiceManager;
import com.weldazo.lorvoro.application.HostedActivity;

class CursorPopupAdapter extends InviteAdapter {
	final MainActivity activity;
	private final PopupWindow popup;

	CursorPopupAdapter(MainActivity activity, Context context, HostedActivity hostedActivity, Cursor cursor, PopupWindow popup) {
		super(context, hostedActivity, cursor);
		this.activity = activity;
		this.popup = popup;
	}

	/**
	 * The base handling runs first, then the person state is set and voice starts with the
	 * inviter. If no one is speaking yet, both the public and the person speaking views are reset.
	 */
	@Override
	protected void onInvite(long speakerId, String speakerName) {
		super.onInvite(speakerId, speakerName);
		activity.setStateAndButtons(MainActivity.STATE_PERSON);
		VoiceManager.getInstance().startVoice(speakerId, speakerName);
		activity.titleView.setText("" + speakerName);
		if (VoiceManager.getInstance().getSpeakerId() == VoiceManager.ROOM_IS_EMPTY) {
			activity.resetSpeakingViews(activity.publicSpeakNameView, activity.publicIndicatorOne, activity.publicIndicatorTwo, activity.publicIndicatorThree);
			activity.resetSpeakingViews(activity.personSpeakNameView, null, null, activity.personIndicatorThree);
		}
		// The popup closes only after the session has started and the title shows the inviter's
		// name.
		popup.dismiss();
		activity.updateInviteCount();
	}

	@Override
	protected void onIgnore(long speakerId, String speakerName) {
		super.onIgnore(speakerId, speakerName);
		activity.updateInviteCount();
	}
}
