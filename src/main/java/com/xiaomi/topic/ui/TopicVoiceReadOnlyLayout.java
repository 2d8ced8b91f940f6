/*
 * Read-only voice row that shows a clip's length and listen count and, while the clip is playing,
 * swaps the count for an animated status icon. bindData fills in the texts and moves this view's
 * listener from the previous clip's play task to the one found for the new key and clip. Attaching
 * replays the player's current status through onClosed, so a view bound to a clip that is already
 * in progress shows the right state at once. The child views are looked up in onFinishInflate,
 * which must run before bindData or any callback.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlayerListener;
import com.xiaomi.topic.R;
import com.xiaomi.topic.audio.TopicAudioPlayTask;

public class TopicVoiceReadOnlyLayout extends RelativeLayout implements PlayerListener {

    TextView lengthText;

    View listenCountContainer;

    TextView listenCountText;

    private ImageView statusIcon;

    /**
     * Animation frames. onPaused relies on this order and picks index length - 2.
     */
    private static int[] playingIcons = new int[] {
        R.drawable.ico_playing_01,
        R.drawable.ico_playing_02,
        R.drawable.ico_playing_03,
        R.drawable.ico_playing_00,
    };

    /**
     * Next frame to show. onPositionChanged wraps it modulo the frame count, so with four frames
     * index 3 advances to 0.
     */
    private int iconIndex = 0;

    private com.xiaomi.topic.data.VoiceInfo audioData;

    private String mediaKey;

    public TopicVoiceReadOnlyLayout(Context context) {
        super(context);
    }

    public TopicVoiceReadOnlyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicVoiceReadOnlyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void detachListener(final TopicAudioPlayTask task) {
        task.showNotification().removeListeners(this);
    }

    private void attachListener(final TopicAudioPlayTask task) {
        task.showNotification().addListeners(this);
        // onClosed is called here to bring the display in line with the task's current status, not
        // because anything was closed.
        onClosed(task.showNotification());
    }


    public void bindData(String mediaKey, com.xiaomi.topic.data.VoiceInfo audioData) {

        // The duration is divided by 1000 with truncation, e.g. 15800 gives 15. A null clip shows
        // 0 seconds and 0 listens.
        String len = getContext().getString(R.string.record_seconds, (audioData != null ? audioData.getDuration() / 1000 : 0));

        lengthText.setText(len);

        listenCountText.setText(String.valueOf(audioData != null ? audioData.listenCount : 0));
        // Binding always resets to the idle look, with the count shown and the icon hidden, before
        // any task status is replayed.
        listenCountContainer.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.GONE);
        requestLayout();

        // Detaching must use the old key and clip, so it happens before the fields are
        // overwritten.
        if (this.audioData != null) {
            TopicAudioPlayTask task = (TopicAudioPlayTask)TopicAudioPlayTask.find(this.mediaKey, this.audioData);
            if (task != null) {
                detachListener(task);
            }
        }

        this.mediaKey = mediaKey;
        this.audioData = audioData;

        // With no task for the new clip no listener is added, so the view stays idle until it is
        // bound again.
        TopicAudioPlayTask task = (TopicAudioPlayTask)TopicAudioPlayTask.find(this.mediaKey, this.audioData);
        if (task != null) {
            attachListener(task);
        }
    }

    @Override
    public void onAttached(KMusicPlayer media) {
    }

    @Override
    public void onLoadingStarted(KMusicPlayer media) {
        // Only the visibility changes here; the icon's frame is set by onPositionChanged or
        // onPaused.
        listenCountContainer.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);
        requestLayout();
    }

    @Override
    public void onBufferPercentChanged(KMusicPlayer media) {
    }

    @Override
    public void onBufferingStarted(KMusicPlayer media) {

    }

    @Override
    public void onBufferingEnded(KMusicPlayer media) {

    }

    @Override
    public void onPositionChanged(KMusicPlayer media) {

        // advance the playing animation frame while playback is active
        if (media.getStatus() == PlayState.Started || media.getStatus() == PlayState.Paused) {
            statusIcon.setImageResource(playingIcons[iconIndex]);
            iconIndex = (iconIndex + 1) % playingIcons.length;
        }
    }

    @Override
    public void onResumed(KMusicPlayer media) {

    }

    @Override
    public void onCompleted(KMusicPlayer media) {

    }

    @Override
    public void onReset(KMusicPlayer media) {
        // Reset and stop both restore the idle look, with the count shown and the icon hidden.
        listenCountContainer.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.GONE);
        requestLayout();
    }

    @Override
    public void onStopped(KMusicPlayer media, boolean closed, int flag) {
        listenCountContainer.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.GONE);
        requestLayout();
    }

    @Override
    public void onClosed(KMusicPlayer media) {

        // Dispatch by status: Idle and Stoped show the count, Paused shows the pause frame,
        // Started shows the icon, and Completed goes to onCompleted, which does nothing. The isPlaying
        // branch runs afterwards in every case.
        if (media.getStatus() == PlayState.Idle)
        {
            onReset(media);
        }
        else if (media.getStatus() == PlayState.Stoped)
        {
            onStopped(media, true, 0);
        }
        else if (media.getStatus() == PlayState.Completed)
        {
            onCompleted(media);
        }
        else if (media.getStatus() == PlayState.Paused)
        {
            onPaused(media, false);
        }
        else if (media.getStatus() == PlayState.Started)
        {
            onLoadingStarted(media);
        }

        if (media.isPlaying()) {
            // onBufferingStarted does nothing, so while media is playing no frame is advanced
            // here.
            onBufferingStarted(media);
        }
        else {
            onPositionChanged(media);
        }

    }

    @Override
    public void onPaused(KMusicPlayer media, boolean paused) {
        listenCountContainer.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);
        requestLayout();
        // With four frames this is index 2, the third frame. A following onPositionChanged while
        // Paused shows that same frame and moves the index to 3.
        iconIndex = playingIcons.length - 2 ;
        statusIcon.setImageResource(playingIcons[iconIndex]);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        lengthText = (TextView) findViewById(R.id.audio_len);
        listenCountContainer = findViewById(R.id.listen_count_container);
        listenCountText = (TextView) findViewById(R.id.audio_listen_count);
        statusIcon = (ImageView)findViewById(R.id.playing_status);
    }


    @Override
    public String getName() {
        return null;
    }
}
