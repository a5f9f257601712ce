/*
 * Fetches the next page of private rooms in the background, using the adapter's current item count
 * as the offset, and appends the result on the main thread.
 */
package com.rensavio.picker;

import android.os.AsyncTask;

import java.util.ArrayList;

import com.rensavio.voice.api.LorvoroManager;

/**
 * 专门用来请求下一页数据
 *
 */
class PageFetchTask extends AsyncTask<Void, Void, ArrayList> {
    final PagedListAdapter adapter;

    PageFetchTask(PagedListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected ArrayList doInBackground(Void... args) {
        return fetchPage(args);
    }

    protected ArrayList fetchPage(Void... args) {
        // With 20 rows loaded, the request starts at offset 20.
        return LorvoroManager.getInstance().getPrivateRooms(adapter.getCount());
    }

    @Override
    protected void onPostExecute(ArrayList result) {
        deliverResult(result);
    }

    protected void deliverResult(ArrayList result) {
        super.onPostExecute(result);
        // A null result changes neither the items nor endReached. An empty page sets endReached,
        // and any other page clears it.
        if (result != null) {
            adapter.addItems(result);
            if (result.size() == 0) {
                adapter.endReached = true;
            } else {
                adapter.endReached = false;
            }
        }
    }
}
