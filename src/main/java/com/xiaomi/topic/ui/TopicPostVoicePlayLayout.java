/*
 * Voice playback bar for a post. It switches between a read-only area, which shows the record
 * length, the listen count and a loading spinner, and a playing area, which shows a seek bar, the
 * elapsed seconds and a play/pause button. `bind` stores the `Topic` before passing its audio to
 * `setPlaybackSource`, and `createPlayer` later reads that topic for the owner text. Each
 * `KMusicPlayer` callback rewrites part of the two areas. `onClosed` rebuilds the whole UI from
 * the player's current status by calling the other callbacks. `onFinishInflate` must run before
 * any callback, because it resolves every child view the callbacks touch.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlayerListener;
import com.xiaomi.kge.playback.PlaybackHost;
import com.xiaomi.topic.R;
import com.xiaomi.topic.audio.TopicAudioPlayTask;
import com.xiaomi.topic.audio.TopicVoicePlayer;
import com.xiaomi.topic.data.Topic;

public class TopicPostVoicePlayLayout extends TopicVoicePlayLayoutBase {

    TextView durationText;
    TextView playingTimeText;
    SeekBar progressSeekBar;
    //play button in playing UI.
    ImageView progressButton;
    /**
     * initial UI, shows the audio record length, the listen count and the downloading state.
     */
    View readonlyArea;
    /**
     * play area UI, shows a play button, the play progress and the played time (in seconds).
     */
    View playingArea;
    TextView audioLenText;
    TextView listenCountText;

    //progress bar, shown while the audio is loading.
    ProgressBar downloadProgressBar;
    /**
     * floating box shown while seeking.
     */
    View seekingIndication;
    TextView seekingTimeText;

    /**
     * While true, onPositionChanged returns early, so position updates do not move the seek bar during a
     * drag.
     */
    boolean seeking;
    Topic postData;


    public TopicPostVoicePlayLayout(Context context) {
        super(context);
    }

    public TopicPostVoicePlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicPostVoicePlayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * `postData` is assigned before `setPlaybackSource`, so `createPlayer` and `getPostOwnerText`
     * can read `post.creator` from it. A null post fails at `postData.audio`.
     */
    public void bind(String key, Topic post, Intent intent, PlaybackHost playbackHost, PlayerListener ... listeners) {
        postData = post;
        setPlaybackSource(key, postData.audio, intent, playbackHost, listeners);
    }


    /**
     * Formats `R.string.post_owner_text` with the creator's user name. Both `post` and
     * `post.creator` must be non-null.
     */
    public static String getPostOwnerText(Context context, Topic post) {
        return context.getResources().getString(R.string.post_owner_text, post.creator.userName);
    }

    @Override
    protected TopicAudioPlayTask createPlayer(TopicVoicePlayer voicePlayer) {
        // Passes the application context, the same owner text in two argument slots, and the
        // `miba_voice` label as the task's display strings.
        return TopicAudioPlayTask.create(getContext().getApplicationContext(), mediaKey, voicePlayer,
                audioData, intent, getPostOwnerText(getContext(), postData),
                getContext().getResources().getString(R.string.miba_voice), getPostOwnerText(getContext(), postData) );
    }
    @Override
    protected void onSourceChanged() {
        // The duration is divided by 1000 with integer truncation, so 65400 becomes 65. The same
        // text fills both the read-only length label and the playing-area duration label.
        final String lengthText = getContext().getString(R.string.record_seconds, audioData.getDuration() / 1000);
        readonlyArea.setVisibility(View.VISIBLE);
        audioLenText.setText(lengthText);
        listenCountText.setText(String.valueOf(audioData.listenCount));
        // The loading spinner starts hidden. onBufferingStarted shows it and onBufferingEnded or onStopped hides it
        // again.
        downloadProgressBar.setVisibility(View.GONE);

        // Besides showing the read-only area, this puts the playing area back to its start state:
        // time 0, progress 0 and the play icon. A new source never shows progress from the
        // previous one.
        playingArea.setVisibility(View.GONE);
        durationText.setText(lengthText);
        playingTimeText.setText(getContext().getString(R.string.record_seconds, 0));
        progressSeekBar.setIndeterminate(false);
        progressSeekBar.setProgress(0);
        progressButton.setImageResource(R.drawable.audio_play_da);
    }

    @Override
    public void onLoadingStarted(KMusicPlayer player) {
        // Only the button icon changes here. The playing area stays hidden until
        // `onBufferingEnded` sees `Started` or a position update arrives.
        progressSeekBar.setIndeterminate(false);
        progressButton.setImageResource(R.drawable.audio_pause_da);
    }
    @Override
    public void onBufferPercentChanged(KMusicPlayer player) {
    }
    @Override
    public void onBufferingStarted(KMusicPlayer player) {
        downloadProgressBar.setVisibility(View.VISIBLE);
    }
    @Override
    public void onBufferingEnded(KMusicPlayer player) {
        // The switch to the playing area happens only when the player has really started. A paused
        // or stopped player keeps the read-only area, and the spinner stays visible.
        if(player.getStatus() == PlayState.Started) {
            downloadProgressBar.setVisibility(View.GONE);
            readonlyArea.setVisibility(View.GONE);
            playingArea.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onPositionChanged(KMusicPlayer player) {
        if(seeking) {
            return;
        }

        // Position updates in any other status, such as `Idle`, `Stoped` or `Completed`, change
        // nothing.
        if(player.getStatus() == PlayState.Started || player.getStatus() == PlayState.Paused) {

            downloadProgressBar.setVisibility(View.GONE);
            readonlyArea.setVisibility(View.GONE);
            playingArea.setVisibility(View.VISIBLE);

            progressSeekBar.setIndeterminate(false);
            // The multiplication comes before the division so integer math keeps precision. For
            // example, max 100, position 30000 and duration 120000 give 100*30000/120000 = 25. A
            // duration of 0 makes the division throw `ArithmeticException`.
            progressSeekBar.setProgress(progressSeekBar.getMax() * player.getPosition() / player.getDuration());
            playingTimeText.setText(getContext().getString(R.string.record_seconds, player.getPosition() / 1000));
        }
    }
    @Override
    public void onResumed(KMusicPlayer player) {
        progressButton.setImageResource(R.drawable.audio_pause_da);
    }
    @Override
    public void onCompleted(KMusicPlayer player) {
    }
    @Override
    public void onClosed(KMusicPlayer player) {
        // Status is checked in order: `Idle` resets, `Stoped` stops, a playing player only shows
        // the spinner, and anything else shows the playing area and replays the matching
        // callbacks.
        if(player.getStatus() == PlayState.Idle) {
            onReset(player);
        }else if(player.getStatus() == PlayState.Stoped) {
            onStopped(player, true, 0);
        }else if(player.isPlaying()) {
            onBufferingStarted(player);
        }else {
            readonlyArea.setVisibility(View.GONE);
            playingArea.setVisibility(View.VISIBLE);

            // try to trigger next state
            if(player.getStatus() == PlayState.Completed) {
                // onCompleted does nothing in this class, so a Completed player only leaves the
                // playing area shown.
                onCompleted(player);
            }else {
                if(player.getStatus() == PlayState.Paused) {
                    // A paused player gets the play icon and a started one the pause icon. Both
                    // then get the seek bar and time refreshed through `onPositionChanged`.
                    onPaused(player, false);
                }else if(player.getStatus() == PlayState.Started) {
                    onLoadingStarted(player);
                }
                onPositionChanged(player);
            }
        }
    }
    @Override
    public void onReset(KMusicPlayer player) {
        // This matches `onStopped`: zero time and progress, the play icon, the read-only area
        // without its spinner, then the seek indicator is hidden and the player rewound.
        playingTimeText.setText(getContext().getString(R.string.record_seconds, 0));
        progressSeekBar.setIndeterminate(false);
        progressSeekBar.setProgress(0);
        progressButton.setImageResource(R.drawable.audio_play_da);
        readonlyArea.setVisibility(View.VISIBLE);
        playingArea.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.GONE);
        // `playDirect` hides the seek indicator and moves it back to the start. `seekTo(0)` then
        // rewinds, so the next play starts from the beginning.
        playDirect();
        seekTo(0);
    }
    @Override
    public void onStopped(final KMusicPlayer player, boolean complete,
            int playbackChangedCode) {
        playingTimeText.setText(getContext().getString(R.string.record_seconds, 0));
        progressSeekBar.setIndeterminate(false);
        progressSeekBar.setProgress(0);
        progressButton.setImageResource(R.drawable.audio_play_da);

        readonlyArea.setVisibility(View.VISIBLE);
        playingArea.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.GONE);

        playDirect();
        seekTo(0);
    }
    @Override
    public void onPaused(KMusicPlayer player, boolean paused) {
        // The `paused` flag is ignored, and the play icon is shown either way. `onResumed`
        // switches back to the pause icon.
        progressButton.setImageResource(R.drawable.audio_play_da);
    }

    @Override
    public String getName() {
        return null;
    }
    @Override
    public void onAttached(KMusicPlayer player) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        readonlyArea = findViewById(R.id.readonly_area);
        audioLenText = (TextView) readonlyArea.findViewById(R.id.audio_len);
        listenCountText = (TextView) readonlyArea.findViewById(R.id.audio_listen_count);
        downloadProgressBar = (ProgressBar) readonlyArea.findViewById(R.id.downloading_progress_bar);

        playingArea = findViewById(R.id.playing_area);
        durationText = (TextView) playingArea.findViewById(R.id.duration_text);
        playingTimeText = (TextView) playingArea.findViewById(R.id.playing_time_text);
        progressButton = (ImageView) playingArea.findViewById(R.id.progress_button);
        progressSeekBar = (SeekBar) playingArea.findViewById(R.id.progress_seek_bar);
        seekingIndication = findViewById(R.id.seeking_indication);
        seekingTimeText = (TextView) findViewById(R.id.seeking_time_text);

        // In the layout editor no listeners are attached, so the preview never builds the click or
        // seek handlers.
        if(!isInEditMode()) {
            progressSeekBar.setOnSeekBarChangeListener(new VoicePlaySeekListener(this));
            progressButton.setOnClickListener(new PostVoicePlayClickListener(this));

            // Tapping the read-only area, which is where the spinner and length sit, is handled by
            // the retry listener.
            readonlyArea.setOnClickListener(new PostVoicePlayRetryListener(this));
        }

    }

    // hides the seeking indication and moves it back to the start
    final void playDirect() {
        seekingIndication.setVisibility(View.INVISIBLE);
        // The cast needs `seekingIndication` to sit in a `FrameLayout`. Any other parent's params
        // throw `ClassCastException` here.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) seekingIndication.getLayoutParams();
        lp.leftMargin = 0;
        seekingIndication.setLayoutParams(lp);
    }



}
