/*
 * Single-method callback that receives a room id as a long.
 */
package com.rensavio.voice.api;

public interface PublishRoomListener {
	void onGetPublishRoomNum(long roomId);

}
