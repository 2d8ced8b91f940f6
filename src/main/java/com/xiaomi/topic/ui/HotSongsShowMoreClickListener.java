/*
 * Loads the next page of hot songs when the show-more control is clicked, passing the last song's
 * creation time as the cursor.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.data.Fan;

class HotSongsShowMoreClickListener implements View.OnClickListener {
    final HotSongsController owner;

    HotSongsShowMoreClickListener(HotSongsController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Same cursor rule as scrolling: 0 when empty, otherwise the time of the last song.
        if (this.owner.songs.isEmpty()) {
            HotSongsController.loadMore(this.owner, 0L);
            return;
        }
        HotSongsController.loadMore(this.owner, this.owner.songs.get(this.owner.songs.size() - 1).createdTime);
    }
}
