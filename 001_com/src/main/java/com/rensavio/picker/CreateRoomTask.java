/*
 * Only the createRoom call runs off the main thread. Everything that uses its result runs in
 * onPostExecute on the main thread, where it reads the adapter's selection and updates the
 * activity's views.
 */
package com.rensavio.picker;

import android.os.AsyncTask;
import android.widget.Toast;

import com.rensavio.voice.api.InviteManager;
import com.rensavio.voice.api.LorvoroManager;
import com.rensavio.voice.api.VoiceManager;

import java.util.Iterator;

/**
 * Submits the room name in the background. On any id other than -1, it invites each selected
 * member, switches to the person state and joins the room's voice.
 */
class CreateRoomTask extends AsyncTask<String, String, Long> {
    final CreateRoomClickListener owner;
    /**
     * Set in doInBackground and read in onPostExecute. AsyncTask runs the two in that order, so
     * the read sees the name.
     */
    private String roomName;

    CreateRoomTask(CreateRoomClickListener owner) {
        this.owner = owner;

        this.roomName = null;
    }

    @Override
    protected Long doInBackground(String... params) {
        // Only the first parameter is used; CreateRoomClickListener passes exactly one name.
        this.roomName = params[0];
        return LorvoroManager.getInstance().createRoom(this.roomName);
    }

    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);
        // Dismissing fires DialogDismissListener, which clears progressDialog so that a later
        // create click is accepted again.
        if (this.owner.activity.progressDialog != null) {
            this.owner.activity.progressDialog.dismiss();
        }
        if (result.longValue() != -1) {
            long roomId = result.longValue();
            // getSelectedIds holds adapter positions, not user ids. getItem maps each position to
            // the user id the invite goes to; for example, selected position 2 holding id 1005
            // sends an invite to 1005 for this room.
            Iterator<Integer> iterator = this.owner.activity.roomMemberAdapter.getSelectedIds().iterator();
            while (iterator.hasNext()) {
                InviteManager.getInstance().sendInvite(((Long) this.owner.activity.roomMemberAdapter.getItem(iterator.next().intValue())).longValue(), roomId, this.roomName);
            }
            // The result of handleBack is ignored here, and the person state is set right after.
            this.owner.activity.handleBack();
            this.owner.activity.setStateAndButtons(MainActivity.STATE_PERSON);
            VoiceManager.getInstance().startVoice(roomId, this.roomName);
            this.owner.activity.titleView.setText("" + this.roomName);
            // When no speaker is reported yet, both speaking areas are reset. The person area
            // passes null for its first two indicators and resets only the third.
            if (VoiceManager.getInstance().getSpeakerId() == VoiceManager.ROOM_IS_EMPTY) {
                this.owner.activity.resetSpeakingViews(this.owner.activity.publicSpeakNameView, this.owner.activity.publicIndicatorOne, this.owner.activity.publicIndicatorTwo, this.owner.activity.publicIndicatorThree);
                this.owner.activity.resetSpeakingViews(this.owner.activity.personSpeakNameView, null, null, this.owner.activity.personIndicatorThree);
                return;
            }
            return;
        }
        // Reached only when createRoom returned -1. The dialog has already been dismissed above.
        Toast.makeText(this.owner.activity.getContext(), this.owner.activity.getString(R.string.failed_create_room), Toast.LENGTH_SHORT).show();
    }
}
