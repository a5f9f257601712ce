/*
 * Binds rows of an invite cursor to list items. newView builds a row and caches its child views in
 * a ViewHolder tag. bindView fills that row for the current cursor position and wires its two
 * buttons to click listeners that delete the invite, requery the cursor, and call back onInvite or
 * onIgnore.
 */
package com.rensavio.va.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavio.picker.R;
import com.rensavio.voice.api.UserInfoCache;
import com.weldazo.lorvoro.application.HostedActivity;

public class InviteAdapter extends CursorAdapter{
	private HostedActivity host;

	public InviteAdapter(Context context, HostedActivity host, Cursor c) {
		super(context, c, true);
		this.host = host;
	}
	/**
	 * Empty hooks that the click listeners run after the invite is deleted and the cursor
	 * requeried; override them to react.
	 */
	protected void onInvite(long roomId,String invite){}
	protected void onIgnore(long roomId,String invite){}
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder vh = (ViewHolder)view.getTag();
		final long userID = cursor.getLong(cursor.getColumnIndex("_userID"));
		final String inviteMsg = cursor.getString(cursor.getColumnIndex("_invite_info"));
		final long roomID = cursor.getLong(cursor.getColumnIndex("_roomID"));
		final long inviteID = cursor.getLong(cursor.getColumnIndex("_id"));
		// Listeners are made fresh on every bind, because a recycled row would otherwise keep the
		// ids of the row it showed before.
		vh.ignoreButton.setOnClickListener(new IgnoreClickListener(this,inviteID, roomID, inviteMsg));
		vh.inviteButton.setOnClickListener(new InviteClickListener(this,inviteID, roomID, inviteMsg));
		String nick = UserInfoCache.getInstance().getUserName(userID);
		// Falls back to the numeric user id when the cache has no name, so user 42 shows as "42".
		if (null == nick) {
			vh.nameView.setText(userID+"");
		}else{
			vh.nameView.setText(nick);
		}
		
		vh.infoView.setText(context.getString(R.string.item_invite_room));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = host.getLorvoroView(R.layout.item_invite);
		ViewHolder vh = new ViewHolder();
		vh.inviteButton = (ImageView)v.findViewById(R.id.inviteBtn);
		vh.ignoreButton = (ImageView)v.findViewById(R.id.ignoreBtn);
		vh.infoView = (TextView)v.findViewById(R.id.info);
		vh.nameView = (TextView)v.findViewById(R.id.name);
		v.setTag(vh);
		return v;
	}

}
