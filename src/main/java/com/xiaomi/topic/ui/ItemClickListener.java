/*
 * Opens the post detail screen for a tapped song row, posting a stat first when a tag was given.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.data.Topic;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final String statsTag;
    final UserPublishedSongsController host;

    ItemClickListener(UserPublishedSongsController this_, String str) {
        this.host = this_;
        this.statsTag = str;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row's tag is the Topic that SongListAdapter.getView sets. Rows without one are
        // ignored.
        Topic topic = (Topic) view.getTag();
        if (topic != null) {
            if (statsTag != null) {
                StatLogger.postStat(this.host.activity, statsTag);
            }
            Intent intent = new Intent(this.host.activity, PostDetailActivity.class);
            intent.putExtra("is_from_bar", false);
            intent.putExtra("post", topic);
            // The request code is PostDetailActivity.configuredLimit, so the host activity gets
            // the result back under that code.
            this.host.activity.startActivityForResult(intent, PostDetailActivity.configuredLimit);
        }
    }
}
