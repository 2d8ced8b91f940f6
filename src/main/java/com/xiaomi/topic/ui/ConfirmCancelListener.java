/*
 * Dialog click handler that closes the dialog, removes the song's task from TopicCacheManager,
 * drops that song from the owning controller's pending posts list and notifies the list adapter.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

import com.xiaomi.topic.data.TopicCacheManager;

class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final PublishSongCancelClickListener cancelClick;

    ConfirmCancelListener(PublishSongCancelClickListener publishSongCancelClickListener) {
        this.cancelClick = publishSongCancelClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        TopicCacheManager.getInstance().removeTask(this.cancelClick.song);
        this.cancelClick.adapter.owner.posts.remove(this.cancelClick.song);
        // Without this notify, the adapter would keep drawing the removed row.
        this.cancelClick.adapter.owner.adapter.notifyDataSetChanged();
    }
}
