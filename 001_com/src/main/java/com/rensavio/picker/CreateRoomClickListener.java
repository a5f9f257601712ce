/*
 * Starts creating a chat room on click. It shows a progress dialog that outside touches cannot
 * close, builds the room name from the current user and runs CreateRoomTask with that name. The
 * activity's progressDialog field also serves as a busy flag: while it is non-null, further clicks
 * are ignored, and DialogDismissListener sets it back to null.
 */
package com.rensavio.picker;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.rensavio.voice.api.LorvoroManager;
import com.rensavio.voice.api.UserInfoCache;

class CreateRoomClickListener implements View.OnClickListener {
    final MainActivity activity;

    CreateRoomClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.progressDialog == null) {
            this.activity.progressDialog = new ProgressDialog(this.activity.getContext());
            this.activity.progressDialog.setCanceledOnTouchOutside(false);
            this.activity.progressDialog.setMessage("正在创建聊天室，请稍候...");
            this.activity.progressDialog.show();
            // The name lookup needs the id as a long, so a user with no cached name still gets a
            // room name built from the id.
            Long userId = LorvoroManager.getInstance().getUserId();
            String roomName = UserInfoCache.getInstance().getUserName(userId.longValue());
            if (roomName == null) {
                roomName = String.valueOf(userId);
            }
            // The room name is the cached user name, or the id when none is cached, with "的聊天室"
            // appended.
            roomName = roomName + "的聊天室";
            AsyncTask<String, String, Long> task = new CreateRoomTask(this);
            task.execute(new String[]{roomName});
            // The cancel and dismiss listeners are set after execute. Cancelling the dialog stops
            // the task, and any dismissal clears the busy flag.
            this.activity.progressDialog.setOnCancelListener(new CancelTaskListener(this, task));
            this.activity.progressDialog.setOnDismissListener(new DialogDismissListener(this));
        }
    }
}
