/*
 * Audio playback listener whose only action is on stop, where it calls
 * PlaybackNotification.pauseOthers(false, null). A start is ignored, and neither method uses the
 * held activity.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.audio.AudioPlaybackListener;
import com.xiaomi.kge.playback.PlaybackNotification;

class TopicTabAudioListener implements AudioPlaybackListener {
    final TopicTabActivity activity;

    TopicTabAudioListener(TopicTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayStarted() {
    }

    @Override
    public void onPlayStopped() {
        PlaybackNotification.pauseOthers(false, null);
    }
}
