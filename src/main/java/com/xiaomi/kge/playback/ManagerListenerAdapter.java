/*
 * Relays events from the current KMusicPlayer into PlaybackManager. Pause and resume are mirrored,
 * and the start of loading ends manager buffering. A stop marks the track completed and then
 * either moves on or stops the manager; the other callbacks do nothing.
 */
package com.xiaomi.kge.playback;

import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayerListener;

import java.io.IOException;

class ManagerListenerAdapter implements PlayerListener {
    final PlaybackManager manager;

    ManagerListenerAdapter(PlaybackManager self) {
        this.manager = self;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void onAttached(KMusicPlayer mp) {
    }

    @Override
    public void onPaused(KMusicPlayer mp, boolean seamless) {
        this.manager.pause(seamless);
    }

    @Override
    public void onStopped(KMusicPlayer mp, boolean seamless, int position) {
        this.manager.notifyCompleted(seamless);
        // A seamless stop moves on through NextTrackTask, which is posted on the same handler
        // after the ListenerAttachTask that notifyCompleted just queued, so it runs after that
        // removal.
        if (seamless) {
            this.manager.handler.post(new NextTrackTask(this));
        } else if (!this.manager.state.busy) {
            this.manager.stop(false);
        }
    }

    @Override
    public void onBufferPercentChanged(KMusicPlayer mp) {
    }

    @Override
    public void onBufferingStarted(KMusicPlayer mp) {
    }

    @Override
    public void onBufferingEnded(KMusicPlayer mp) {
    }

    @Override
    public void onPositionChanged(KMusicPlayer mp) {
    }

    @Override
    public void onResumed(KMusicPlayer mp) {
        try {
            this.manager.resume();
        } catch (IOException e2) {
            this.manager.stop(false);
        } catch (SecurityException e) {
            this.manager.stop(false);
        }
    }

    @Override
    public void onCompleted(KMusicPlayer mp) {
    }

    @Override
    public void onReset(KMusicPlayer mp) {
    }

    @Override
    public void onClosed(KMusicPlayer mp) {
    }

    @Override
    public void onLoadingStarted(KMusicPlayer mp) {
        this.manager.endBuffering();
    }
}
