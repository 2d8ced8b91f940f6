/*
 * Base view for playing a voice clip. setPlaybackSource binds a media key and clip, moving this
 * view and any extra PlayerListeners from the old clip's play task to the new one. play checks
 * storage and the clip's links before it starts anything. Play tasks are looked up by key and clip
 * through TopicAudioPlayTask.find, so several views can share one task. With no PlaybackHost, play
 * drives a task directly and creates it through the subclass's createPlayer; with a host, it goes
 * through an AudioNotification session.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlayerListener;
import com.xiaomi.kge.playback.AudioNotification;
import com.xiaomi.kge.playback.PlaybackManager;
import com.xiaomi.kge.playback.PlaybackHost;
import com.xiaomi.topic.R;
import com.xiaomi.topic.audio.TopicAudioPlayTask;
import com.xiaomi.topic.audio.TopicVoicePlayer;

import java.io.IOException;

public abstract class TopicVoicePlayLayoutBase extends FrameLayout
        implements PlayerListener {

    /**
     * The clip currently bound. play reads its realLink and resourceId, so it must be set through
     * setPlaybackSource before play is called.
     */
    protected com.xiaomi.topic.data.VoiceInfo audioData;

    protected String mediaKey;

    /**
     * Seek position kept when seekTo finds no task. playDirect applies it on its next start and
     * resets it, so 0 means nothing is pending.
     */
    private int pendingPosition;

    /**
     * Extra listeners attached alongside this view. setPlaybackSource stores an empty array here
     * rather than null.
     */
    protected PlayerListener[] listeners;

    /**
     * Selects the route in play: null means playDirect, otherwise playViaService hands this host
     * to the session's startWith.
     */
    protected PlaybackHost listener;

    protected Intent intent;

    public TopicVoicePlayLayoutBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TopicVoicePlayLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicVoicePlayLayoutBase(Context context) {
        super(context);
    }

    /**
     * Builds the play task around a new TopicVoicePlayer. playDirect calls it only when no task
     * exists for the current key and clip.
     */
    protected abstract TopicAudioPlayTask createPlayer(TopicVoicePlayer player);

    /**
     * Must run against the task found for the old key and clip, before those fields change, or the
     * old task keeps calling back into this view.
     */
    private void detachListeners(final TopicAudioPlayTask task) {
        task.showNotification().removeListeners(this);
        if (listeners != null) {
            task.showNotification().removeListeners(listeners);
        }
    }

    /**
     * Registers the listeners, enqueues the clip, opens the task and sets its duration from the
     * clip. It is used both on rebind and when playDirect creates a task.
     */
    private void attachListeners(final TopicAudioPlayTask task) {
        task.showNotification().addListeners(this);
        if (listeners != null) {
            task.showNotification().addListeners(listeners);
        }

        bindData(task);

        task.showNotification().open();
        task.showNotification().setDuration(audioData.getDuration());
    }

    private void bindIntent(TopicAudioPlayTask task) {
        task.setIntent(intent);
    }

    private void bindData(TopicAudioPlayTask task) {
        task.enqueue(audioData);
    }

    public final void seekTo(int pendingPosition) {
        this.pendingPosition = pendingPosition;
        // With a task the seek goes straight through and the pending value is cleared. Without
        // one, the position waits for playDirect.
        TopicAudioPlayTask task = (TopicAudioPlayTask)TopicAudioPlayTask.find(mediaKey, audioData);
        if (task != null) {
            task.showNotification().seekTo(this.pendingPosition);
            this.pendingPosition = 0;
        }
    }

    protected void setPlaybackSource(String mediaKey, com.xiaomi.topic.data.VoiceInfo audioData,
                                     Intent intent, PlaybackHost host, PlayerListener ...listeners) {

        // On the first call audioData is null, so there is no old task to detach from.
        if (this.audioData != null) {
            TopicAudioPlayTask task = (TopicAudioPlayTask)TopicAudioPlayTask.find(this.mediaKey, this.audioData);
            if (task != null) {
                detachListeners(task);
            }
        }

        this.mediaKey = mediaKey;
        this.audioData = audioData;
        this.intent = intent;
        // A null varargs array becomes an empty one, e.g. passing (PlayerListener[]) null stores
        // an array of length 0.
        this.listeners = listeners == null ? new PlayerListener[0] : listeners;
        this.listener = host;

        onSourceChanged();

        // Only a task that already exists for this key and clip is joined; otherwise nothing is
        // attached until play.
        TopicAudioPlayTask task = (TopicAudioPlayTask)TopicAudioPlayTask.find(this.mediaKey, this.audioData);
        if (task != null) {
            attachListeners(task);
        }
    }

    protected abstract void onSourceChanged();

    public final void playIfIdle() {
        TopicAudioPlayTask task = (TopicAudioPlayTask)TopicAudioPlayTask.find(mediaKey, audioData);
        // Calls play unless a task exists and reports Started, so a clip that is running is not
        // restarted.
        if (task == null || task.showNotification().getStatus() != PlayState.Started) {
            play();
        }
    }

    private void playViaService() {
        try {

            TopicAudioPlayTask task = (TopicAudioPlayTask)TopicAudioPlayTask.find(mediaKey, audioData);

            if (task != null) {

                // An existing task that is Started is set to loop and one that is Paused is
                // closed. Any other status gets no action on this route.
                if (task.showNotification().getStatus() == PlayState.Started) {

                    task.showNotification().setLooping(true);

                } else if (task.showNotification().getStatus() == PlayState.Paused) {

                    task.showNotification().close();
                }
            }
            else {

                // With no task, the AudioNotification registered under mediaKey is reused, with
                // its intent updated and the clip played in its session. If there is none, a
                // notification is created with a new PlaybackManager and the session is started
                // with the host.
                AudioNotification notification = AudioNotification.find(mediaKey);

                if (notification != null) {
                    notification.setIntent(intent);
                    notification.getSession().playItem(audioData);

                } else {
                    PlaybackManager mplayer = new PlaybackManager(getContext());
                    notification = AudioNotification.create(getContext(), mediaKey , mplayer, intent);
                    notification.getSession().startWith(listener, audioData);
                }
            }


        } catch (SecurityException e) {
            // Security and I/O failures are only logged, and play returns normally.
            LogUtils.error(e);
        } catch (IOException e) {
            LogUtils.error(e);
        }
    }

    private void playDirect() {

        try {

            TopicAudioPlayTask task = (TopicAudioPlayTask)TopicAudioPlayTask.find(mediaKey, audioData);

            // Unlike the service route, a missing task is created here and fully attached, which
            // also enqueues the clip and opens the task.
            if (task == null) {
                task = createPlayer(new TopicVoicePlayer(getContext()));
                attachListeners(task);
            }

            if (task.showNotification().getStatus() == PlayState.Started) {

                task.showNotification().setLooping(true);

            } else if (task.showNotification().getStatus() == PlayState.Paused) {

                task.showNotification().close();
            }
            else {
                // For any status other than Started or Paused, the clip is enqueued, the intent is
                // set, any pending seek is applied and playback starts.
                bindData(task);
                bindIntent(task);
                if (pendingPosition != 0) {
                    task.showNotification().seekTo(pendingPosition);
                    pendingPosition = 0;
                }

                task.showNotification().playTopic(audioData);
            }

        }
        catch (SecurityException ex) {
            LogUtils.error(ex);
        }
    }

    public final void play() {

        // An absent SD card, then a full one, each stops play with a toast; these checks run
        // before either route.
        if (NetworkUtils.isSdCardAbsent()) {
            Toast.makeText(getContext(), R.string.sdcard_is_absent, Toast.LENGTH_SHORT).show();
            return;
        }

        if (NetworkUtils.isSdCardFull()) {
            Toast.makeText(getContext(), R.string.sdcard_is_full, Toast.LENGTH_SHORT).show();
            return;
        }

        // A clip needs either a realLink or a resourceId; with both empty, a toast is shown
        // instead.
        if (TextUtils.isEmpty(audioData.realLink) && TextUtils.isEmpty(audioData.resourceId)) {
            Toast.makeText(getContext(), R.string.empty_url, Toast.LENGTH_SHORT).show();
            return;
        }

        if (listener == null) {
            playDirect();
        }
        else {
            playViaService();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

}
