/*
 * Resolves user ids to nicknames: getUserName answers from an LRU cache of up to 1024 entries and,
 * on a miss, returns null and starts an asynchronous UserInfoRequest. pendingRequests is shared
 * with that request and guarded by synchronizing on the list; it keeps repeated calls for one id
 * from sending duplicates. The request fills the cache and calls notifyUserInfo, which posts the
 * outcome to the listener. After that, getUserName can return the name.
 */
package com.rensavio.voice.api;

import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.rensavio.va.api.network.HttpRequester;

import java.util.ArrayList;

public class UserInfoCache {

    private static UserInfoCache instance = new UserInfoCache();
    LruCache userInfoCache = new LruCache(1024);
    ArrayList pendingRequests = new ArrayList();
    UserInfoListener listener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private UserInfoCache() {
    }

    public static UserInfoCache getInstance() {
        return instance;
    }

    /**
     * Posting to the main looper means the listener runs on the main thread, whatever thread the
     * HTTP callback uses.
     */
    final void notifyUserInfo(boolean succ, long userId, String nickName) {
        mainHandler.post(new UserInfoNotifier(this, succ,userId, nickName));
    }

    /**
     * 
     * @param userId user id
     * @return null if user info not available follow {@link UserInfoListener} otherwise user's nickname
     */
    public String getUserName(long userId) {

        String nickName = null;
        // The id equal to getUserId is answered from the callback's nickname and never cached.
        if (LorvoroManager.getInstance().getUserId() == userId) {
            nickName = LorvoroManager.getInstance().getCallback().getNickName();
        } else {
            nickName = (String) userInfoCache.get(Long.valueOf(userId));
            if (nickName == null) {
                synchronized (pendingRequests) {
                    // An id already in flight returns null without a second request; the name
                    // arrives later through the listener.
                    if (pendingRequests.contains(userId)) {
                        return null;
                    }
                    pendingRequests.add(Long.valueOf(userId));
                }

                UserInfoRequest req = new UserInfoRequest(this, userId, userId);
                HttpRequester.getInstance().requestAsync(req);
            }
        }
        return nickName;
    }

    public void setListener(UserInfoListener listener) {
        this.listener = listener;
    }

}
