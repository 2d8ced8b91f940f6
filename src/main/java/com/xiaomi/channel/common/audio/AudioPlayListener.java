/*
 * Bridges AudioPlayer, which calls update directly on whatever thread it runs on, to UI code. With
 * a handler, each event is posted as message 0 and handled on that handler's looper. Without one,
 * the event goes straight to onStateChanged. create wraps an AudioEventListener in a handler on
 * the main looper.
 */
package com.xiaomi.channel.common.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.util.Observable;
import java.util.Observer;

/** Receives the AudioPlayer's AudioEvents; with a handler they go to it as messages whose obj is the event. */
public class AudioPlayListener implements Observer {
    private final Handler handler;

    public AudioPlayListener() {
        this(null);
    }

    public AudioPlayListener(Handler handler) {
        this.handler = handler;
    }

    public static AudioPlayListener create(Context context, final AudioEventListener listener) {
        return new AudioPlayListener(new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                listener.onAudioEvent((AudioEvent) msg.obj);
            }
        });
    }

    @Override
    public void update(Observable observable, Object event) {
        // AudioPlayer passes a null observable, so only the event is used; any other object is
        // dropped.
        if (!(event instanceof AudioEvent)) return;
        if (handler != null) handler.obtainMessage(0, event).sendToTarget();
        else onStateChanged((AudioEvent) event);
    }

    /**
     * Called only when there is no handler; subclasses override it.
     */
    public void onStateChanged(AudioEvent event) {
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
    }

    public Handler getHandler() {
        return handler;
    }
}
