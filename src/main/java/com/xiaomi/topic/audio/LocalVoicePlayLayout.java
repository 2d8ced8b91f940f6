/*
 * Plays a local voice file and shows the player's state in a play button, a seek bar and
 * elapsed-time text. setAudio supplies the path and the length in seconds and drops any previous
 * player. startPlayback then creates a TopicVoicePlayer when none exists, registers this layout as
 * its listener and starts it, and the player's callbacks update the controls. onFinishInflate must
 * run before setAudio or any callback, because they use the views it looks up. The seeking flag
 * suppresses progress updates, and seekPosition is applied once on the next fresh start.
 */
package com.xiaomi.topic.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlayerListener;
import com.xiaomi.topic.R;

import java.io.File;

public class LocalVoicePlayLayout extends FrameLayout implements PlayerListener {
    ImageView playButton;
    View playingArea;
    View seekingIndication;
    SeekBar progressBar;
    TextView playingTimeText;
    TextView seekingTimeText;

    /**
     * Length of the clip in seconds, never 0 after setAudio. It is multiplied by 1000 when handed
     * to a new player.
     */
    int duration;

    String filePath;

    TopicVoicePlayer player;

    boolean seeking;

    int seekPosition = 0;

    public LocalVoicePlayLayout(Context context) {
        super(context);
    }

    final void startPlayback() {
        // Playback does not start without an SD card or with a full one; a toast says which.
        if (NetworkUtils.isSdCardAbsent()) {
            Toast.makeText(getContext(), R.string.sdcard_is_absent, Toast.LENGTH_SHORT).show();
            return;
        } else if (NetworkUtils.isSdCardFull()) {
            Toast.makeText(getContext(), R.string.sdcard_is_full, Toast.LENGTH_SHORT).show();
            return;
        }

        File file = new File(filePath);
        // A path that is not an existing regular file does nothing.
        if (!file.isFile()) {
            return;
        }

        try {
            // The duration is set only when the player is created, which is why setAudio releases
            // the old player: the next start builds one with the new length, so 12 s becomes 12000
            // ms.
            if (player == null) {
                player = new TopicVoicePlayer(getContext());
                player.addListener(this);
                int timeMSec = duration * 1000; // milliseconds
                player.setDuration(timeMSec);
            }
            // start play
            if (player.getStatus() == PlayState.Started) {
                // A started player is not restarted; the call only turns looping on.
                player.setLooping(true);
            } else if (player.getStatus() == PlayState.Paused) {
                // A paused player is closed rather than resumed.
                player.close();
            } else {
                // A pending seek position is applied before opening and then cleared, so it
                // affects only this one start.
                if (seekPosition != 0) {
                    player.seekTo(seekPosition);
                    seekPosition = 0;
                }

                player.open();
                player.playUrl(filePath);
            }
        } catch (SecurityException e) {
            LogUtils.error(e);
        }
    }

    @Override
    public void onAttached(KMusicPlayer player) {
    }

    @Override
    public void onPaused(KMusicPlayer player, boolean isPaused) {
        playButton.setImageResource(R.drawable.audio_play_da);
    }

    @Override
    public void onStopped(KMusicPlayer player, boolean isPaused, int trackId) {
        // Stopping sets the elapsed text back to 0, clears the indeterminate state and the
        // progress, and shows the play icon again; onReset does the same.
        playingTimeText
            .setText(getContext().getString(R.string.record_seconds, Integer.valueOf(0)));
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        playButton.setImageResource(R.drawable.audio_play_da);
    }

    public void setAudio(String path, int duration) {
        releasePlayer();
        filePath = path;
        // A zero duration becomes 1 second, so the length text never reads 0.
        if (duration == 0) {
            duration = 1;
        }
        this.duration = duration;
        playingTimeText.setText(getContext().getString(R.string.record_seconds,
            Integer.valueOf(0)));
        TextView textView = ((TextView) findViewById(R.id.duration_text));
        textView
            .setText(getContext().getString(R.string.record_seconds,
                Integer.valueOf(this.duration)));
        progressBar.setProgress(0);
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onLoadingStarted(KMusicPlayer player) {
        progressBar.setIndeterminate(false);
        playButton.setImageResource(R.drawable.audio_pause_da);
    }

    @Override
    public void onBufferPercentChanged(KMusicPlayer player) {
    }

    @Override
    public void onBufferingStarted(KMusicPlayer player) {
        progressBar.setIndeterminate(true);
    }

    @Override
    public void onBufferingEnded(KMusicPlayer player) {
        progressBar.setIndeterminate(false);
    }

    @Override
    public void onPositionChanged(KMusicPlayer player) {
        // the seek bar is being dragged by the user
        if (seeking) {
            return;
        }
        // Progress moves only while the player is started or paused.
        if (player.getStatus() == PlayState.Started || player.getStatus() == PlayState.Paused) {
            progressBar.setIndeterminate(false);
            int max = progressBar.getMax();
            // Progress is the played fraction of the bar's max: max 100 with position 3000 of
            // duration 12000 gives 25. The seconds text reads the position as milliseconds.
            progressBar.setProgress(max * player.getPosition() / player.getDuration());
            playingTimeText.setText(getContext().getString(R.string.record_seconds,
                player.getPosition() / 1000));
        }
    }

    @Override
    public void onResumed(KMusicPlayer player) {
        playButton.setImageResource(R.drawable.audio_pause_da);
    }

    @Override
    public void onCompleted(KMusicPlayer player) {
    }

    @Override
    public void onReset(KMusicPlayer player) {
        playingTimeText
            .setText(getContext().getString(R.string.record_seconds, Integer.valueOf(0)));
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        playButton.setImageResource(R.drawable.audio_play_da);
    }

    @Override
    public void onClosed(KMusicPlayer player) {
        // Closing replays the callback that matches the player's status, so the controls catch up
        // whatever state the player was closed in. Idle resets, Stoped acts as a stop, and Paused
        // or Started also refresh either buffering or position, depending on whether it is still
        // playing.
        if (player.getStatus() == PlayState.Idle) {
            onReset(player);
        } else if (player.getStatus() == PlayState.Stoped) {
            onStopped(player, true, 0);
        } else if (player.getStatus() == PlayState.Completed) {
            onCompleted(player);
        } else {
            if (player.getStatus() == PlayState.Paused) {
                onPaused(player, false);
            } else if (player.getStatus() == PlayState.Started) {
                onLoadingStarted(player);
            }
            if (player.isPlaying()) {
                onBufferingStarted(player);
            } else {
                onPositionChanged(player);
            }
        }
    }

    @Override
    public String getName() {
        return null;
    }

    public LocalVoicePlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalVoicePlayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playingArea = findViewById(R.id.playing_area);
        playButton = (ImageView) findViewById(R.id.progress_button);
        progressBar = (SeekBar) findViewById(R.id.progress_seek_bar);
        playingTimeText = (TextView) findViewById(R.id.playing_time_text);
        seekingIndication = findViewById(R.id.seeking_indication);
        seekingTimeText = (TextView) findViewById(R.id.seeking_time_text);
        // The seek bar and play button get their listeners here, and each listener holds this
        // layout.
        progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        playButton.setOnClickListener(new PlayClickListener(this));
    }

}
