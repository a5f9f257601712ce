/*
 * Callbacks that RoomManager fires on room events. As it fires them, all but onVoiceData arrive on
 * the main thread, and onVoiceData arrives on whichever thread delivers the connection's message.
 */
package com.rensavio.va.api.network;

import java.util.ArrayList;

public interface RoomListener {
public void onStatusChanged(long roomId,int status);
public void onModeChanged(long roomId,int mode);
public void onSpeakingChanged(long roomId,boolean speaking);
public void onUserListUpdated(boolean isAll,long roomId,ArrayList userIds);
public void onUserRemoved(long roomId,long userId);
public void onUserAdded(long roomId,long userId);
public void onMuteChanged(long roomId,boolean isMute);
public void onVoiceData(long roomId,long userId,int count,byte data[]);

}
