/*
 * Fetches one user's profile for UserInfoCache. On success it parses the response into UserInfo,
 * caches the nickname under the user id and reports success. On a JSON error or a request failure
 * it reports failure with a null name. Each path removes the id from pendingRequests, so a later
 * getUserName can ask again.
 */
package com.rensavio.voice.api;

import com.rensavio.va.api.request.GetUserExRequest;
import com.rensavio.va.api.profile.UserInfo;
import com.weldazo.sdk.core.util.LogUtil;

import org.json.JSONException;

class UserInfoRequest extends GetUserExRequest {
    final UserInfoCache owner;
    private final long userId;

    UserInfoRequest(UserInfoCache owner, long seq, long userId) {
        super(seq);
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public void onSuccess(int status) {
        super.onSuccess(status);
        try {
            UserInfo ui = new UserInfo(getUserInfo());
            owner.userInfoCache.put(Long.valueOf(userId), ui.getNickName());
            // Removed after the cache put, so a concurrent getUserName sees the cached name
            // instead of starting another request.
            synchronized (owner.pendingRequests) {
                owner.pendingRequests.remove(Long.valueOf(userId));
            }
            owner.notifyUserInfo(true,userId, ui.getNickName());
        } catch (JSONException e) {
            synchronized (owner.pendingRequests) {
                owner.pendingRequests.remove(Long.valueOf(userId));
            }
            LogUtil.error("", "" + e.getMessage());
            owner.notifyUserInfo(false, userId, null);
        }

    }

    @Override
    public void onFailure(int status) {
        super.onFailure(status);
        synchronized (owner.pendingRequests) {
            owner.pendingRequests.remove(Long.valueOf(userId));
        }
        owner.notifyUserInfo(false, userId, null);
    }
}
