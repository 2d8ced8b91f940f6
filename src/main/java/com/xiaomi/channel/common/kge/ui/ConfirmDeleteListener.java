/*
 * Handles the positive button of the delete confirmation dialog: it closes the dialog, removes the
 * track's task from the file manager and drops the track from the host's item list.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.DialogInterface;

import com.xiaomi.channel.common.listing.data.KgeFileManager;

class ConfirmDeleteListener implements android.content.DialogInterface.OnClickListener {

    final DeleteClickListener parent;

    ConfirmDeleteListener(DeleteClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        KgeFileManager.getInstance().removeTask(parent.track);
        parent.adapter.host.items.remove(parent.track);
        // Redraws the list so the removed row disappears.
        parent.adapter.host.adapter.notifyDataSetChanged();
    }

}
