/*
 * Control panel for playing a playlist. onFinishInflate looks up the views and builds the
 * listeners, so it must run before setPlaylist. setPlaylist first detaches from the
 * AudioNotification found under the old playlistId, then resets the panel to a loading state. It
 * attaches to a new AudioNotification only if one already exists for the new id. attachPlayer and
 * releasePlayer are paired: the event listener is registered on the session, and the lyrics, seek
 * bar, action view and time binder are registered on the session's player whenever that player is
 * non-null.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.kge.DrawableIds;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.progress.MediaListenProgressActionView;
import com.xiaomi.channel.common.kge.progress.MediaListenProgressBar;
import com.xiaomi.channel.common.kge.progress.ProgressTextBinder;
import com.xiaomi.channel.common.kge.words.WordsRenderer;
import com.xiaomi.channel.common.kge.words.WordsOfSongView;
import com.xiaomi.kge.lyrics.LyricTrack;
import com.xiaomi.kge.playback.AudioNotification;
import com.xiaomi.kge.playback.PlaybackHost;
import com.xiaomi.kge.playback.PlaybackListener;
import com.xiaomi.kge.playback.PlaybackManager;

public class SongListPlayingControlView extends LinearLayout {
    /**
     * The key for AudioNotification.find. It still holds the previous id when setPlaylist looks up
     * the session to release, so it is reassigned only after that lookup.
     */
    String playlistId;

    PlaybackHost playbackSession;
    PlaybackControlListener playlistSource;
    BaseAdapter adapter;
    Intent playIntent;

    PlaybackManager player;

    View controlsContainer;
    ImageLoader imageLoader;

    View loadingView;
    TextView durationText;
    TextView titleText;
    TextView artistText;

    ImageView playButton;
    ImageView coverImage;

    private TextView currentTimeText;
    private TextView totalTimeText;
    ProgressTextBinder timeUpdater;

    View progressContainer;
    WordsOfSongView lyricsView;
    MediaListenProgressBar seekBar;
    MediaListenProgressActionView actionView;

    SongListPlaybackStateListener playbackStateListener;
    private PlaybackListener playerEventListener;
    Handler handler;

    public SongListPlayingControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes listeners in the reverse places from attachPlayer and clears the lyrics. It also
     * nulls playbackSession, so it must run before setPlaylist stores the new session, or the new
     * one would be lost.
     */
    private void releasePlayer(AudioNotification playback) {
        playback.getSession().removeListeners(new PlaybackListener[]{playerEventListener});

        if (player.getPlayer() != null) {
            player.getPlayer().removeListeners(lyricsView, seekBar, actionView, timeUpdater);
        }
        lyricsView.setLyrics((LyricTrack) null);

        playbackSession = null;
        player = null;
    }

    /**
     * player is assigned first because the lines below use it. setHost reads playbackSession,
     * which setPlaylist sets before calling this. notifyAttached comes last, once the host and all
     * listeners are in place.
     */
    final void attachPlayer(AudioNotification playback) {
        player = playback.getSession();

        playback.getSession().addListeners(new PlaybackListener[]{playerEventListener});

        player.setHost(playbackSession);
        playback.setIntent(playIntent);

        if (player.getPlayer() != null) {
            player.getPlayer().addListeners(lyricsView, seekBar, actionView, timeUpdater);
        }
        playback.getSession().notifyAttached();
    }

    public void setPlaylist(String playlistId, PlaybackHost playbackSession, Intent playIntent,
                            PlaybackControlListener playlistSource, BaseAdapter adapter,
                            ImageLoader imageLoader) {
        this.imageLoader = imageLoader;

        // Release happens only when a player is attached and a notification still exists under the
        // old id. If find returns null, no listeners are removed and player keeps its old value.
        if (this.player != null) {
            AudioNotification lastMedia = AudioNotification.find(this.playlistId);
            if (lastMedia != null) {
                releasePlayer(lastMedia);
            }
        }

        this.playlistId = playlistId;

        this.playbackSession = playbackSession;
        this.playIntent = playIntent;

        this.adapter = adapter;
        this.playlistSource = playlistSource;

        // Resets the panel to a loading state: placeholder cover, only the title visible, progress
        // hidden, time controls shown, play button disabled and all progress displays reset.
        coverImage.setImageResource(DrawableIds.playingCoverPlaceholder);
        // show the loading view
        loadingView.setVisibility(View.VISIBLE);

        titleText.setVisibility(View.VISIBLE);
        artistText.setVisibility(View.GONE);

        progressContainer.setVisibility(View.INVISIBLE);
        // pauseLayout and resumeLayout bracket the visibility change and the restart, the same
        // pairing onFinishInflate uses around the lyrics setup.
        lyricsView.pauseLayout();
        lyricsView.setVisibility(View.VISIBLE);
        lyricsView.restart();
        lyricsView.resumeLayout();

        durationText.setVisibility(View.GONE);
        controlsContainer.setVisibility(View.VISIBLE);

        playButton.setEnabled(false);

        timeUpdater.resetPlayback();
        actionView.resetPlayback();
        seekBar.resetPlayback();

        playbackStateListener.showPlaceholder();

        // If no notification exists yet for the new id, nothing is attached and player stays null.
        AudioNotification playback = AudioNotification.find(this.playlistId);
        if (playback != null) {
            attachPlayer(playback);
        }

        requestLayout();

        // setOnClickListener replaces the previous listener, so repeated calls leave one
        // PlayPauseClickListener.
        actionView.setOnClickListener(new PlayPauseClickListener(this));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The Handler binds to the looper of the thread running inflation.
        handler = new Handler();

        coverImage = (ImageView) findViewById(IdRes.playingCover);
        loadingView = findViewById(IdRes.playingLoading);
        titleText = (TextView) findViewById(IdRes.playingTitle);
        artistText = (TextView) findViewById(IdRes.playingArtist);

        progressContainer = findViewById(IdRes.playingProgressContainer);
        lyricsView = (WordsOfSongView) findViewById(IdRes.wordsOfSong);
        lyricsView.pauseLayout();
        lyricsView.setCentered(false);
        lyricsView.setShowProgress(false);
        lyricsView.setNoWrap(true);

        // The renderer's fade range is set to 500 before it becomes the lyrics view's draw
        // callback.
        WordsRenderer colorer = new WordsRenderer();
        colorer.setFadeRange(500);
        lyricsView.setDrawCallback(colorer);
        lyricsView.resumeLayout();

        seekBar = (MediaListenProgressBar) findViewById(IdRes.playingSeekBar);
        playButton = (ImageView) findViewById(IdRes.playingPlayButton);
        playButton.setEnabled(false);
        actionView = (MediaListenProgressActionView) findViewById(IdRes.playingAction);

        durationText = (TextView) findViewById(IdRes.songSubtitle);
        controlsContainer = findViewById(IdRes.timeContainer);

        currentTimeText = (TextView) findViewById(IdRes.currentTime);
        totalTimeText = (TextView) findViewById(IdRes.totalTime);

        // Writes into the total and current time views with " / " as separator. The same binder is
        // registered on the player in attachPlayer and reset in setPlaylist.
        timeUpdater = new ProgressTextBinder(totalTimeText, currentTimeText, " / ");
        playbackStateListener = new SongListPlaybackStateListener(this);
        playerEventListener = new PlayingControlStateListener(this);

        playButton.setOnClickListener(new PlaybackClickListener(this));
    }
}
