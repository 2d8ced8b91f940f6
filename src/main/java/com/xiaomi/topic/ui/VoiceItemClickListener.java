/*
 * Opens the detail screen for a topic from its voice view, with the extra play_now set to true. It
 * logs the click with the same event name and row position as a row tap.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.data.Fan;

class VoiceItemClickListener implements View.OnClickListener {
    final int position;
    final Fan topic;
    final HotTopicAdapter adapter;

    VoiceItemClickListener(HotTopicAdapter adapter, int position, Fan topic) {
        this.adapter = adapter;
        this.position = position;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        StatLogger.postStatWithValue(
                this.adapter.owner.mActivity,
                "and_hot_topic_click", this.position
                );
        Intent intent = new Intent(this.adapter.owner.mActivity,
                PostDetailActivity.class);
        intent.putExtra("is_from_bar", false);
        intent.putExtra("post", this.topic.thread);
        intent.putExtra("play_now", true);
        // Uses the same request code that HotTopicView.onActivityResult checks, so a post returned
        // from the detail screen replaces its entry in the list.
        this.adapter.owner.mActivity.startActivityForResult(intent,
                PostDetailActivity.configuredLimit);
    }
}
