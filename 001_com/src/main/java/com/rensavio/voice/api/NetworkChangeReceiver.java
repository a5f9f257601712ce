/*
 * Reacts to connectivity-change broadcasts by queuing message 0 on the owner's handler after a
 * five-second delay.
 */
package com.rensavio.voice.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weldazo.sdk.core.util.LogUtil;

class NetworkChangeReceiver extends BroadcastReceiver {
    final LorvoroSDKService owner;

    NetworkChangeReceiver(LorvoroSDKService owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(),
                "android.net.conn.CONNECTIVITY_CHANGE")) {
            LogUtil.debug("", "网络变化了");
            // A message already waiting absorbs further changes, so a burst of broadcasts yields
            // one delayed message.
            if (!owner.handler.hasMessages(0)) {
                owner.handler.sendEmptyMessageDelayed(0, 5 * 1000);
            }
        }

    }
}
