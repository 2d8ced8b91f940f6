/*
 * Click handler that starts playback by calling play on its TopicPostVoicePlayLayout, with no
 * other checks.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class PostVoicePlayClickListener implements View.OnClickListener {

    final TopicPostVoicePlayLayout layout;

    PostVoicePlayClickListener(TopicPostVoicePlayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.play();
    }
}
