/*
 * Stops or finishes the activity on the one focus-change value checked below; every other focus
 * change is ignored.
 */
package com.xiaomi.channel.common.kge.ui;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final KMusicActivity activity;

    AudioFocusListener(KMusicActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAudioFocusChange(int i) {
        // -1 is AUDIOFOCUS_LOSS
        if(i == -1) {
            this.activity.stopOrFinish();
        }
    }
}
