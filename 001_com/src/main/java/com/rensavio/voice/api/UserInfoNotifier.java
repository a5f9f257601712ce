package com.rensavio.voice.api;

/**
 * Runs on the main thread and passes the success flag, id and nickname to whatever listener is set
 * at that moment.
 */
class UserInfoNotifier implements Runnable {
    final UserInfoCache owner;
    private final boolean success;
    private final long userId;
    private final String nickName;

    UserInfoNotifier(UserInfoCache owner, boolean succ, long userId, String nickName) {
        this.owner = owner;
        this.success = succ;
        this.userId = userId;
        this.nickName = nickName;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onGetUserInfo(success,userId, nickName);
        }
    }
}
