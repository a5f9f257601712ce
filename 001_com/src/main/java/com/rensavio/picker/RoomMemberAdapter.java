/*
 * Adapter over user ids that labels each row with the cached user name, or with the id as text
 * when the cache has none. For example, id 1005 with no cached name is shown as "1005".
 */
package com.rensavio.picker;

import android.content.Context;
import android.widget.TextView;

import com.rensavio.va.adapter.RoomAdapter;
import com.rensavio.voice.api.UserInfoCache;

import java.util.ArrayList;

class RoomMemberAdapter extends RoomAdapter {
    final MainActivity activity;

    RoomMemberAdapter(MainActivity activity, Context context, ArrayList<Long> list) {
        super(context, list);
        this.activity = activity;
    }

    @Override
    protected void decorateItem(int position, TextView textView) {
        // The cast relies on the list passed to the constructor holding Long ids.
        Long id = (Long) getItem(position);
        String name = UserInfoCache.getInstance().getUserName(id.longValue());
        if (name == null) {
            textView.setText("" + id);
        } else {
            textView.setText(name);
        }
    }
}
