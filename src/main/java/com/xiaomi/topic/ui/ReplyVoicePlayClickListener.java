/*
 * Starts playback of a reply's voice clip, first logging usage stats when the layout has a
 * listener.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.StatLogger;

class ReplyVoicePlayClickListener implements View.OnClickListener {

    final TopicReplyVoicePlayLayout layout;

    ReplyVoicePlayClickListener(TopicReplyVoicePlayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Stats are posted only when a listener exists, but playback below runs either way.
        if (layout.listener != null) {
            // The listener's ready state picks which of the two play stats is logged.
            if(layout.listener.isReady()) {
                StatLogger.postStat(layout.getContext(), "and_thread_playsingle");
            } else {
                StatLogger.postStat(layout.getContext(), "and_thread_playcomment");
            }

            // A reply that has data and sits at level 0 also logs a hot-comment click.
            if(layout.replyData != null && layout.level == 0) {
                StatLogger.postStat(layout.getContext(),"and_thread_hotcomment_click");
            }
        }

        layout.play();

    }
}
