/*
 * Told on the main thread whether a nickname lookup for userId succeeded.
 */
package com.rensavio.voice.api;

public interface UserInfoListener {
    void onGetUserInfo(boolean succ, long userId, String nickName);
}
