/*
 * Opens the detail screen for a tapped topic row and logs the tap. It uses the request code that
 * HotTopicView.onActivityResult checks, so an edited post can be written back into the list.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.data.Fan;

class TopicItemClickListener implements AdapterView.OnItemClickListener {
    final HotTopicView owner;

    TopicItemClickListener(HotTopicView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // List positions include header rows, so those are subtracted first. Taps on headers or
        // the footer then fall outside the range and are ignored.
        position -= owner.listView.getHeaderViewsCount();
        if (position >= 0 && position < owner.topics.size()) {
            StatLogger.postStatWithValue(owner.mActivity,
                    "and_hot_topic_click", position);
            Fan fan = (Fan) owner.topics.get(position);

            Intent intent = new Intent(owner.mActivity,
                    PostDetailActivity.class);
            intent.putExtra("is_from_bar", false);
            intent.putExtra("post", fan.thread);
            owner.mActivity
                    .startActivityForResult(intent,
                            PostDetailActivity.configuredLimit);
        }
    }
}
