/*
 * Shows a confirmation dialog when a track's delete view is clicked. The confirm button hands off
 * to ConfirmDeleteListener, which deletes through this object's adapter and track, and the cancel
 * button only dismisses.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.AlertDialog;
import android.view.View;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.AccompanyItem;

class DeleteClickListener implements View.OnClickListener {

    final SongListPageAdapter adapter;
    final AccompanyItem track;

    DeleteClickListener(SongListPageAdapter adapter, AccompanyItem track) {
        super();
        this.adapter = adapter;
        this.track = track;
    }

    @Override
    public void onClick(View v) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                adapter.host.activity);
        builder.setMessage(adapter.host.activity.getResources().getString(
                StringIds.deleteConfirmMessage));
        String positive = adapter.host.activity.getResources().getString(StringIds.confirm);
        String negative = adapter.host.activity.getResources().getString(StringIds.cancel);
        // Both button listeners receive this listener so they can reach the track and the host
        // list.
        builder.setPositiveButton(positive, new ConfirmDeleteListener(this))
                .setNegativeButton(negative, new CancelDialogListener(this));

        AlertDialog dialog = builder.create();
        // Ties the dialog to the same host activity that supplies its strings.
        dialog.setOwnerActivity(adapter.host.activity);
        dialog.show();
    }

}
