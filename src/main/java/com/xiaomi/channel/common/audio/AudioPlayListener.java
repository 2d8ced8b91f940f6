package com.xiaomi.channel.common.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import java.util.Observable;
import java.util.Observer;

/** Receives the AudioPlayer's AudioEvents, on the given handler's thread when there is one. */
public class AudioPlayListener implements Observer {
    private final Handler handler;

    public AudioPlayListener() {
        this(null);
    }

    public AudioPlayListener(Handler handler) {
        this.handler = handler;
    }

    public static AudioPlayListener create(Context context, final AudioEventListener listener) {
        return new AudioPlayListener(new Handler(context.getMainLooper())) {
            @Override
            public void onStateChanged(AudioEvent event) {
                listener.onAudioEvent(event);
            }
        };
    }

    @Override
    public void update(Observable observable, Object event) {
        if (!(event instanceof AudioEvent)) return;
        if (handler != null) handler.post(() -> onStateChanged((AudioEvent) event));
        else onStateChanged((AudioEvent) event);
    }

    public void onStateChanged(AudioEvent event) {
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
    }

    public Handler getHandler() {
        return handler;
    }
}
