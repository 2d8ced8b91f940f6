/*
 * Maps audio focus changes onto the owning MusicPlayer: regaining focus resumes only a pause
 * marked as interrupted, a permanent loss pauses it as uninterrupted, and a transient or duckable
 * loss pauses it as interrupted.
 */
package com.xiaomi.kge.playback;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	
	final MusicPlayer owner;
	
	AudioFocusListener(MusicPlayer owner) {
		this.owner = owner;
	}

	@Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
        case AudioManager.AUDIOFOCUS_GAIN:
            if (owner.interrupted)
            	owner.close();
            break;
        case AudioManager.AUDIOFOCUS_LOSS:
        	// setLooping(false) goes through pauseInternal with interrupted false, which also
        	// abandons audio focus.
        	owner.setLooping(false);
            break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        	owner.pauseInternal(true, false);
            break;
        }
    }
    
}
