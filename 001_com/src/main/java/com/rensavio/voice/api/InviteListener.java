/*
 * Callback that InviteManager runs after storing each incoming invite.
 */
package com.rensavio.voice.api;

public interface InviteListener {
	void onNotifyInvite();

}
