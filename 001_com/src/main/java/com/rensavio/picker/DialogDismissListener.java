/*
 * Sets the activity's progressDialog back to null whenever the dialog closes, including by cancel,
 * so CreateRoomClickListener accepts the next create click.
 */
package com.rensavio.picker;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final CreateRoomClickListener owner;

    DialogDismissListener(CreateRoomClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.activity.progressDialog = null;
    }
}
