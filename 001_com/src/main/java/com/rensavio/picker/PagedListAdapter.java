package com.rensavio.picker;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import java.util.ArrayList;

import com.rensavio.va.adapter.RoomAdapter;
import org.apache.http.message.BasicNameValuePair;

/**
 * 在列表适配器基础上实现按页面加载显示的效果
 *
 */
class PagedListAdapter extends RoomAdapter {
	final MainActivity activity;
    int pageIndex = 0;
    boolean endReached = false;
    PagedListAdapter(MainActivity activity,Context context, ArrayList data) {
        super(context, data);
        this.activity = activity;
    }

    @Override
    protected void decorateItem(int position, TextView view) {
        // Items must be BasicNameValuePair; the value is the displayed text.
        BasicNameValuePair pair = (BasicNameValuePair)getItem(position);
        view.setText(pair.getValue());
        // Rendering the last row starts loading the next page, unless the previous load returned
        // an empty page or the list's last load is still running.
        AsyncTask running = (AsyncTask) activity.privateRoomList.getTag();
        if (position == getCount() - 1 && !endReached
                && (running == null || running.getStatus() == AsyncTask.Status.FINISHED)) {
            AsyncTask task = new PageFetchTask(this);
            activity.privateRoomList.setTag(task);
            task.execute((Object[]) null);
        }
    }
}
