package com.rensavio.voice.api;

/**
 * Runs on the main thread and passes the success flag and id to whatever listener is set at that
 * moment.
 */
class UserInfoNotifier implements Runnable {
    final UserInfoCache owner;
    private final boolean success;
    private final long userId;

    UserInfoNotifier(UserInfoCache owner, boolean succ, long userId) {
        this.owner = owner;
        this.success = succ;
        this.userId = userId;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onGetUserInfo(success,userId, null);
        }
    }
}
