/*
 * Plays one audio file through its own MediaPlayer and reports progress to an AudioPlayListener as
 * AudioEvent codes: 2 at start, 4 every 200 ms, 0 on completion and 3 on error. start() prepares
 * and plays the file; pause, resume and setLimit act on the same player, and finish releases it.
 * After finish, every method checks finished before it touches the player.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.channel.common.audio.AudioEvent;
import com.xiaomi.channel.common.audio.AudioPlayListener;

import java.io.IOException;

class VoicePlayback {
    /**
     * Bound to the main looper, so progress ticks run on the main thread whatever thread built
     * this object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer player = new MediaPlayer();
    private final String path;
    private final AudioPlayListener observer;
    private boolean started;
    private boolean finished;
    /**
     * Start position as a percent of the duration; 0 plays from the beginning.
     */
    private int limit;

    private final Runnable progress = new Runnable() {
        public void run() {
            // finished is tested first because isPlaying throws IllegalStateException on a
            // released player. A paused player also stops the ticks until resume posts them again.
            if (!finished && player.isPlaying()) {
                observer.update(null, new AudioEvent(4, player.getCurrentPosition(), player.getDuration()));
                handler.postDelayed(this, 200);
            }
        }
    };

    VoicePlayback(Context context, String path, String cacheDir, AudioPlayListener observer, int streamType, boolean looping) {
        this.path = path;
        this.observer = observer;
        player.setAudioStreamType(streamType);
        player.setLooping(looping);
    }

    /**
     * With a 60000 ms duration, percent 25 seeks to 15000 ms; before start, the value is only
     * stored for onPrepared.
     */
    void setLimit(int percent) {
        limit = percent;
        if (started && !finished) {
            player.seekTo(player.getDuration() * percent / 100);
        }
    }

    void start() {
        started = true;
        // Listeners are installed before prepareAsync, so no callback can be missed.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                if (limit != 0) mp.seekTo(mp.getDuration() * limit / 100);
                mp.start();
                // Reports position 0 even when a limit moved the start point.
                observer.update(null, new AudioEvent(2, 0, mp.getDuration()));
                handler.post(progress);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                observer.update(null, new AudioEvent(0, mp.getDuration(), mp.getDuration()));
                finish();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                observer.update(null, new AudioEvent(3, 0, 0));
                finish();
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException e) {
            observer.update(null, new AudioEvent(3, 0, 0));
            finish();
        }
    }

    boolean isAlive() {
        return started && !finished;
    }

    void pause() {
        if (!finished && player.isPlaying()) player.pause();
    }

    void resume() {
        if (!finished) player.start();
        // Posted even after finish, but the tick then sees finished and stops at once.
        handler.post(progress);
    }

    boolean isFinished() {
        return finished;
    }

    void finish() {
        // Repeat calls return here, so release runs only once.
        if (finished) return;
        finished = true;
        handler.removeCallbacks(progress);
        player.release();
    }
}
