/*
 * Singleton facade over the network invite layer and the invite database. Creating it registers it
 * as a status listener with the network InviteManager. Each incoming message is stored as an
 * invite, together with the current reg id, before the optional InviteListener is notified. The
 * cursor and count queries read that same database.
 */
package com.rensavio.voice.api;

import android.database.Cursor;

import com.rensavio.va.api.network.StatusListener;

public class InviteManager implements StatusListener{
	private static InviteManager instance =new InviteManager();
	private InviteListener listener;
	private InviteManager(){
		com.rensavio.va.api.network.InviteManager.getInstance().addListener(this);
	}
	public static InviteManager getInstance() {
		return instance;
	}
	private void saveInvite(String msg,long roomID,long userID){
		com.rensavio.va.api.network.InviteDatabase.getInstance().insertInvite(userID, msg,LorvoroManager.getInstance().getRegId(),roomID);
	}
	/**
	 * The adapters pass an invite's _id here.
	 */
	public void deleteInvite(long userID){
		com.rensavio.va.api.network.InviteDatabase.getInstance().deleteInvite(userID);
	}
	public void sendInvite(long userID,long roomID,String info){
		com.rensavio.va.api.network.InviteManager.getInstance().sendInviteRequest(userID, roomID, info);
	}

	public void setListener(InviteListener listener){
		this.listener = listener;
	}
	@Override
	public void onMessage(long from, long roomID,String msg) {
		// Storing comes before notifying, so a listener that queries the database already sees the
		// new invite.
		saveInvite(msg, roomID, from);
		if(listener!=null){
			listener.onNotifyInvite();
		}
	}
	@Override
	public void onResult(boolean ok, long requestId) {
		
	}
	@Override
	public void onNotice(String msg) {
		
	}
	public Cursor getInvitesCursor() {
		return com.rensavio.va.api.network.InviteDatabase.getInstance().queryInvites();
	}
	public int getInviteCount() {
		return com.rensavio.va.api.network.InviteDatabase.getInstance().countInvites();
	}
	
}
