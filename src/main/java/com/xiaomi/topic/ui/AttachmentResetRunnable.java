/*
 * Runnable that acts on the post header's attachment views. It finds the image layout and the
 * voice-play layout by nested view ids under postHeaderView, then calls one of them depending on
 * the post.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.R;

class AttachmentResetRunnable implements Runnable {
    final PostDetailActivity activity;

    AttachmentResetRunnable(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TopicImageLayout topicImageLayout = (TopicImageLayout) activity.postHeaderView
                .findViewById(R.id.attachment_container)
                .findViewById(R.id.attachment_image);
        TopicPostVoicePlayLayout topicPostVoicePlayLayout = (TopicPostVoicePlayLayout) activity.postHeaderView
                .findViewById(R.id.attachment_audio_container)
                .findViewById(R.id.attachment_audio);
        // The branch depends only on whether post.picture is set: with a picture, the image
        // layout's stopVoice runs, and without one, the audio layout's play runs.
        if (activity.post.picture != null) {
            topicImageLayout.stopVoice();
        } else {
            topicPostVoicePlayLayout.play();
        }
    }
}
