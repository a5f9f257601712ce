/*
 * Posted to the main thread, it hands the owner's current publishRoomNum to the publish-room
 * listener, if one is set.
 */
package com.rensavio.voice.api;

class PublishRoomNotifier implements Runnable {
    final VoiceManager owner;

    PublishRoomNotifier(VoiceManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.publishRoomNumListener != null) {
            owner.publishRoomNumListener.onGetPublishRoomNum(owner.publishRoomNum);
        }
    }
}
