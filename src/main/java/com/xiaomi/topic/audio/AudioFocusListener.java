/*
 * Maps system audio focus changes onto the player: a transient loss pauses but keeps focus,
 * regaining focus resumes only if that pause asked for it, and a permanent loss pauses and gives
 * focus up, so a later gain does not resume.
 */
package com.xiaomi.topic.audio;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final TopicVoicePlayer player;

    AudioFocusListener(TopicVoicePlayer player) {
        this.player = player;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                player.pauseInternal(true, false);
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
                if (player.resumeOnFocus) {
                    player.close();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                player.setLooping(false);
                break;
        }
    }
}
