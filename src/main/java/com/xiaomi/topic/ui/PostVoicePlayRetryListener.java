/*
 * Retry click handler that, like the plain play button, simply calls play again on its
 * TopicPostVoicePlayLayout.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class PostVoicePlayRetryListener implements View.OnClickListener {

    final TopicPostVoicePlayLayout layout;

    PostVoicePlayRetryListener(TopicPostVoicePlayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.play();
    }
}
