/*
 * Confirmation step for cancelling one upload. A tap builds an AlertDialog from the resources of
 * adapter.owner.activity, and both dialog buttons receive this listener, through which
 * ConfirmCancelListener and DismissDialogListener reach the adapter and the song.
 */
package com.xiaomi.topic.ui;

import android.app.AlertDialog;
import android.view.View;

import com.xiaomi.topic.R;
import com.xiaomi.topic.data.PublishRequest;

/**
 * Cancel button of an upload row. Nothing is removed until the user confirms in the dialog.
 */
class PublishSongCancelClickListener implements View.OnClickListener {

    final PublishSongAdapter adapter;
    /**
     * The PublishRequest of this row, fixed at construction, so a recycled row needs a new
     * listener to cancel a different song.
     */
    final PublishRequest song;

    PublishSongCancelClickListener(PublishSongAdapter adapter2, PublishRequest publishRequest) {
        this.adapter = adapter2;
        this.song = publishRequest;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // A new builder is made on every tap, so repeated taps can stack several dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.owner.activity);
        builder.setMessage(this.adapter.owner.activity.getResources().getString(R.string.cancel_publish_the_song_confirm));
        // Yes deletes the song through ConfirmCancelListener, and No only closes the dialog.
        builder.setPositiveButton(this.adapter.owner.activity.getResources().getString(R.string.yes), new ConfirmCancelListener(this)).setNegativeButton(this.adapter.owner.activity.getResources().getString(R.string.no), new DismissDialogListener(this));
        AlertDialog create = builder.create();
        // The dialog is tied to the list's activity.
        create.setOwnerActivity(this.adapter.owner.activity);
        create.show();
    }
}
