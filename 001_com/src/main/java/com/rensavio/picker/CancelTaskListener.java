/*
 * Cancels the room-creation task, with interruption allowed, when its progress dialog is
 * cancelled. A cancelled AsyncTask skips onPostExecute, so no invites are sent and no voice is
 * started.
 */
package com.rensavio.picker;

import android.content.DialogInterface;
import android.os.AsyncTask;

class CancelTaskListener implements DialogInterface.OnCancelListener {
    final CreateRoomClickListener owner;
    private final AsyncTask<String, String, Long> task;

    CancelTaskListener(CreateRoomClickListener owner, AsyncTask<String, String, Long> task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.task.cancel(true);
    }
}
