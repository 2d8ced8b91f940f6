/*
 * Singleton that owns at most one MediaPlayer. play stops any current clip, then sends event 1
 * and, once prepared, event 2. The main-thread handler then sends event 4 every 200 ms. Completion
 * sends 0, and stop (also reached on errors) sends 3 and then 100 before dropping the listener.
 */
package com.xiaomi.channel.common.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;

/** Plays one audio file at a time and reports its AudioEvents (progress every 200 ms) to the listener. */
public class AudioPlayer {
    private static AudioPlayer instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private String playingPath;
    private AudioPlayListener listener;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself once playback ends or stop has released the player.
            if (player != null && player.isPlaying()) {
                send(new AudioEvent(4, player.getCurrentPosition(), player.getDuration()));
                handler.postDelayed(this, 200);
            }
        }
    };

    private AudioPlayer() {
    }

    /**
     * The context is not used; every caller shares one player.
     */
    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) instance = new AudioPlayer();
        return instance;
    }

    private void send(AudioEvent event) {
        if (listener != null) listener.update(null, event);
    }

    public boolean isPlaying() {
        // True from play until stop, including while the clip is still preparing.
        return player != null;
    }

    public boolean isPlayingFile(String path) {
        return player != null && path.equals(playingPath);
    }

    public void play(File file, AudioPlayListener playListener) {
        // Stopping first sends the old clip's stop events to the old listener, before the new one
        // replaces it.
        stop();
        listener = playListener;
        playingPath = file.getAbsolutePath();
        player = new MediaPlayer();
        NetworkUtils.setAudioBusy(true);
        send(new AudioEvent(1, 0, 0));
        player.setOnPreparedListener(mp -> {
            mp.start();
            send(new AudioEvent(2, 0, mp.getDuration()));
            handler.post(progress);
        });
        player.setOnCompletionListener(mp -> {
            // Kept before stop clears listener, so onCompletion still reaches it.
            AudioPlayListener l = listener;
            send(new AudioEvent(0, mp.getDuration(), mp.getDuration()));
            if (l != null) l.onCompletion(mp);
            // If the listener started another clip, player is already a new MediaPlayer, and this
            // check keeps it from being stopped.
            if (player == mp) stop();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            stop();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(playingPath);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A path that cannot be opened, or a bad player state, ends here with stop sending 3
            // and 100.
            stop();
        }
    }

    public void stop() {
        if (player == null) return;
        handler.removeCallbacks(progress);
        player.release();
        player = null;
        playingPath = null;
        send(new AudioEvent(3, 0, 0));
        send(new AudioEvent(100, 0, 0));
        listener = null;
    }
}
