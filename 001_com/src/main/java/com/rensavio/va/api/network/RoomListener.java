package com.rensavio.va.api.network;

import java.util.ArrayList;

/**
 * RoomManager calls these while holding its listener list lock. All except onVoiceData run on the
 * main thread.
 */
public interface RoomListener {
public void onStatusChanged(long userId,int status);
public void onModeChanged(long userId,int mode);
public void onSpeakingChanged(long userId,boolean speaking);
public void onUserListUpdated(boolean isAll,long roomId,ArrayList userIds);
public void onUserRemoved(long userId,long roomId);
public void onUserAdded(long userId,long roomId);
public void onMuteChanged(long userId,boolean isMute);
public void onVoiceData(long remain,long index,int bytes,byte data[]);

}
