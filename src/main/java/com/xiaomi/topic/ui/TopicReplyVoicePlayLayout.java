/*
 * Compact voice bar for a reply. It shows either a read-only area with the length and listen
 * count, or a playing area with the elapsed seconds and a cycling icon. `bind` stores the reply
 * and its level, then calls the superclass `setPlaybackSource` directly. This bypasses this
 * class's override, which clears those fields, so a source set through the override gets an empty
 * owner text. Player callbacks switch between the two areas, and `onClosed` rebuilds the state
 * from the player's current status.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlayerListener;
import com.xiaomi.kge.playback.PlaybackHost;
import com.xiaomi.topic.R;
import com.xiaomi.topic.audio.TopicAudioPlayTask;
import com.xiaomi.topic.audio.TopicVoicePlayer;
import com.xiaomi.topic.data.Comment;
import com.xiaomi.topic.data.VoiceInfo;

/**
 * Compact voice bar for a reply. Instead of a seek bar, it steps through a small icon animation
 * while playing, one frame per onPositionChanged.
 */
public class TopicReplyVoicePlayLayout extends TopicVoicePlayLayoutBase {

    private View readonlyArea;
    private TextView audioLenText;
    private TextView listenCountText;
    private View playingArea;
    private TextView playingTimeText;
    private ImageView progressIcon;
    /**
     * `level` is the reply's floor number. A value above 0 adds the `level_num_text_prefix` text
     * before the user name. The `setPlaybackSource` override sets it back to 0.
     */
    int level;
    /**
     * `iconIndex` is the index of the next frame to show. `onPositionChanged` advances it through
     * 0..3 and wraps, and `onPaused` sets it to 2.
     */
    private int iconIndex = 0;
    Comment replyData;
    /**
     * Four frames. Index 3 is `ico_playing_00`, so one full cycle ends on that frame.
     */
    private static int[] playingIcons = new int[]{R.drawable.ico_playing_01, R.drawable.ico_playing_02, R.drawable.ico_playing_03, R.drawable.ico_playing_00};

    public TopicReplyVoicePlayLayout(Context context) {
        super(context);
    }

    public TopicReplyVoicePlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicReplyVoicePlayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(String key, Comment replyData, int level, Intent intent, PlaybackHost playbackHost, PlayerListener ... listeners) {
        this.replyData = replyData;
        this.level = level;
        // `super.` is needed here. Calling the override would null `replyData` and zero `level`
        // right after they were set.
        super.setPlaybackSource(key, replyData.extra, intent, playbackHost, listeners);
    }

    @Override
    public void setPlaybackSource(String key, VoiceInfo audio, Intent intent, PlaybackHost playbackHost, PlayerListener ... listeners) {
        // A source set without a reply clears any earlier reply, so `createPlayer` gets "" as the
        // owner text.
        replyData = null;
        level = 0;
        super.setPlaybackSource(key, audio, intent,  playbackHost, listeners);
    }

    public static String getReplyOwnerText(Context context, Comment reply, int level) {
        String ret = "";
        if(reply != null) {
            // For example, level 3 gives the prefix string formatted with 3 followed by the user
            // name, and level 0 gives only the user name. `reply.user` must be non-null.
            ret = (level > 0 ? context.getResources().getString(R.string.level_num_text_prefix, level) : "") + reply.user.userName;
        }
        return ret;
    }
    @Override
    protected TopicAudioPlayTask createPlayer(TopicVoicePlayer voicePlayer) {
        return TopicAudioPlayTask.create(getContext().getApplicationContext(), mediaKey, voicePlayer,
                audioData, intent, getReplyOwnerText(getContext(), replyData, level),
                getContext().getResources().getString(R.string.miba_voice), getReplyOwnerText(getContext(), replyData, level));
    }

    @Override
    protected void onSourceChanged() {
        // Milliseconds are truncated to whole seconds, so 65400 shows as 65.
        final String lengthText = getContext().getString(R.string.record_seconds, audioData.getDuration() / 1000);
        readonlyArea.setVisibility(View.VISIBLE);
        audioLenText.setText(lengthText);
        listenCountText.setText(String.valueOf(audioData.listenCount));

        playingArea.setVisibility(View.GONE);
        playingTimeText.setText(getContext().getString(R.string.record_seconds, 0));
    }

    @Override
    public void onLoadingStarted(KMusicPlayer player) {
        readonlyArea.setVisibility(View.GONE);
        playingArea.setVisibility(View.VISIBLE);
    }
    @Override
    public void onBufferPercentChanged(KMusicPlayer player) {
    }

    @Override
    public void onBufferingStarted(KMusicPlayer player) {
    }
    @Override
    public void onBufferingEnded(KMusicPlayer player) {
    }
    @Override
    public void onPositionChanged(KMusicPlayer player) {
        if(player.getStatus() == PlayState.Started || player.getStatus() == PlayState.Paused) {
            playingTimeText.setText(getContext().getString(R.string.record_seconds, player.getPosition() / 1000));
            // Each update shows the current frame, then advances modulo 4. For example, index 3
            // shows `ico_playing_00` and moves to 0.
            progressIcon.setImageResource(playingIcons[iconIndex]);
            iconIndex = (iconIndex + 1) % playingIcons.length;
        }
    }
    @Override
    public void onResumed(KMusicPlayer player) {
    }
    @Override
    public void onCompleted(KMusicPlayer player) {
    }
    @Override
    public void onClosed(KMusicPlayer player) {
        // `Idle` and `Stoped` reset the view. Otherwise the matching callback runs for
        // `Completed`, `Paused` or `Started`, which for `Paused` and `Started` shows the playing
        // area.
        if(player.getStatus() == PlayState.Idle) {
            onReset(player);
        }
        else if(player.getStatus() == PlayState.Stoped) {
            onStopped(player, true, 0);
        }
        else {
            // try to trigger next state
            if(player.getStatus() == PlayState.Completed) {
                onCompleted(player);
            }
            else if(player.getStatus() == PlayState.Paused) {
                onPaused(player, false);
            }
            else if(player.getStatus() == PlayState.Started) {
                onLoadingStarted(player);
            }
        }

        // onBufferingStarted does nothing here, so a buffering player just skips the time and icon update.
        if(player.isPlaying()) {
            onBufferingStarted(player);
        }
        else {
            onPositionChanged(player);
        }
    }
    @Override
    public void onReset(KMusicPlayer player) {
        // `onReset` and `onStopped` do the same work: time back to 0 and the read-only area shown.
        // `iconIndex` is left where it was.
        playingTimeText.setText(getContext().getString(R.string.record_seconds, 0));
        readonlyArea.setVisibility(View.VISIBLE);
        playingArea.setVisibility(View.GONE);
    }
    @Override
    public void onStopped(final KMusicPlayer player, boolean complete,
            int playbackChangedCode) {
        playingTimeText.setText(getContext().getString(R.string.record_seconds, 0));

        readonlyArea.setVisibility(View.VISIBLE);
        playingArea.setVisibility(View.GONE);
    }
    @Override
    public void onPaused(KMusicPlayer player, boolean paused) {
        // A paused player still shows the playing area, so the elapsed time stays visible.
        readonlyArea.setVisibility(View.GONE);
        playingArea.setVisibility(View.VISIBLE);
        // Parks on index 2 (ico_playing_03). The next onPositionChanged shows that frame again before
        // stepping to index 3.
        iconIndex = playingIcons.length - 2;
        progressIcon.setImageResource(playingIcons[iconIndex]);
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

        playingArea = findViewById(R.id.playing_area);
        progressIcon = ((ImageView) playingArea.findViewById(R.id.progress));
        playingTimeText = (TextView) playingArea.findViewById(R.id.playing_time_text);

      if(!isInEditMode()) {
          // The whole view is the click target. There is no separate button or seek bar here.
          setOnClickListener(new ReplyVoicePlayClickListener(this));
      }
    }


}
