/*
 * Displays a song as centred, unwrapped lyrics with a play action, tied to the playback session
 * that SongSession.find returns for the current accompanyId and songInfo pair. It follows the same
 * cycle as SongMiddleDetailView, but only the lyrics view and the action view serve as view
 * listeners. onFinishInflate looks up both child views, and setSong unbinds the previous song's
 * session, resets the lyrics and binds the new session if one exists. pause and resume detach and
 * reattach the listeners.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.progress.MediaListenProgressActionView;
import com.xiaomi.channel.common.kge.words.WordsOfSongView;
import com.xiaomi.channel.common.kge.words.WordsRenderer;

public class SongMinimalDetailView extends LinearLayout {
    String accompanyId;
    com.xiaomi.kge.lyrics.KgeSong songInfo;
    Intent launchIntent;
    /**
     * Typed PlaybackControlListener here, where SongMiddleDetailView's detailCallback is an
     * ActionListener; it is stored by setSong.
     */
    PlaybackControlListener detailCallback;
    private com.xiaomi.kge.PlayerListener[] listeners;

    private WordsOfSongView wordsView;
    private MediaListenProgressActionView actionView;

    public SongMinimalDetailView(Context context) {
        super(context);
    }

    public SongMinimalDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes the two view listeners and the caller listeners that bind adds, then clears the
     * lyric track.
     */
    private void unbind(com.xiaomi.kge.playback.SongSession session) {
        session.showNotification().removeListeners(wordsView, actionView);
        if (listeners != null) {
            session.showNotification().removeListeners(listeners);
        }

        // Clear the lyrics.
        wordsView.setLyrics((com.xiaomi.kge.lyrics.LyricTrack) null);
    }

    /**
     * Listeners go in before open() and setDuration() so that updates raised by those calls reach
     * them; the lyrics are taken from the session last.
     */
    final void bind(com.xiaomi.kge.playback.SongSession session) {
        session.showNotification().addListeners(wordsView, actionView);

        if (listeners != null) {
            session.showNotification().addListeners(listeners);
        }

        attachSong(session);
        session.showNotification().open();
        session.showNotification().setDuration(songInfo.getDuration());
        wordsView.setLyrics(session.getLyricTrack());
    }

    final void attachIntent(com.xiaomi.kge.playback.SongSession session) {
        session.setIntent(launchIntent);
    }

    final void attachSong(com.xiaomi.kge.playback.SongSession session) {
        session.playSong(songInfo);
    }

    /**
     * Called once from onFinishInflate; the other methods need wordsView and actionView set, and
     * the null songInfo makes the first setSong skip unbinding.
     */
    private void bindViews() {
        songInfo = null;

        // Lyric view
        wordsView = (WordsOfSongView) findViewById(IdRes.song_words);

        // Action view
        actionView = (MediaListenProgressActionView) findViewById(IdRes.listen_progress_action);
    }

    /**
     * Rebinds the current song's session if one exists; before any setSong it searches with a null
     * song.
     */
    public void reload() {
        com.xiaomi.kge.playback.SongSession session = (com.xiaomi.kge.playback.SongSession)
            com.xiaomi.kge.playback.SongSession.find(accompanyId, songInfo);
        if (session != null) {
            bind(session);
        }

    }

    /**
     * Requires an inflated layout and a non-null song. The old session is unbound with the old key
     * before the fields change, then the lyrics are reset and the new session is bound if one
     * exists.
     */
    public void setSong(
            final String accompanyId,
            final com.xiaomi.kge.lyrics.KgeSong song,
            final Intent intent,
            final PlaybackControlListener detailCallback,
            final com.xiaomi.kge.PlayerListener... listeners) {
        // Must read this.accompanyId before the assignment below replaces it.
        if (songInfo != null) {
            com.xiaomi.kge.playback.SongSession session = (com.xiaomi.kge.playback.SongSession)
                    com.xiaomi.kge.playback.SongSession.find(this.accompanyId, songInfo);
            if (session != null) {
                unbind(session);
            }
        }

        this.accompanyId = accompanyId;
        songInfo = song;
        launchIntent = intent;
        this.listeners = listeners;

        this.detailCallback = detailCallback;

        // pauseLayout and the resumeLayout after binding bracket every lyric view change,
        // including setLyrics inside bind.
        wordsView.pauseLayout();
        wordsView.restart();
        wordsView.setCentered(false);
        wordsView.setShowProgress(false);
        wordsView.setNoWrap(true);
        wordsView.setGravity(Gravity.CENTER);

        final WordsRenderer renderer = new WordsRenderer();
        renderer.setFadeRange(500);
        wordsView.setDrawCallback(renderer);

        wordsView.setTitle(songInfo.getSingerName() + " - " + songInfo.getName());

        wordsView.setPosition(songInfo.getDuration());

        actionView.resetPlayback();
        // The click listener receives this view, so play() triggers whatever it performs for the
        // song stored here.
        actionView.setOnClickListener(new MinimalPlayClickListener(this));

        final com.xiaomi.kge.playback.SongSession session = (com.xiaomi.kge.playback.SongSession)
            com.xiaomi.kge.playback.SongSession.find(this.accompanyId, songInfo);
        if (session != null) {
            bind(session);
        }

        wordsView.resumeLayout();

        requestLayout();
    }

    /**
     * Starts playback unless it is already running.
     */
    public void play() {
        final com.xiaomi.kge.playback.SongSession session = (com.xiaomi.kge.playback.SongSession)
            com.xiaomi.kge.playback.SongSession.find(accompanyId, songInfo);
        // A missing session, or any status other than Started, leads to a click on actionView,
        // which runs MinimalPlayClickListener.
        if (session == null || session.showNotification().getStatus() !=
                com.xiaomi.kge.PlayState.Started)
            actionView.performClick();
    }

    /**
     * Detaches this view's listeners from the current session.
     */
    public void pause() {
        final com.xiaomi.kge.playback.SongSession session = (com.xiaomi.kge.playback.SongSession)
            com.xiaomi.kge.playback.SongSession.find(accompanyId, songInfo);
        if (session != null) {
            // The lyric track is left in place, unlike in unbind.
            session.showNotification().removeListeners(wordsView, actionView);

            if (listeners != null) {
                session.showNotification().removeListeners(listeners);
            }
        }
    }

    /**
     * Reattaches this view's listeners to the current session.
     */
    public void resume() {
        final com.xiaomi.kge.playback.SongSession session = (com.xiaomi.kge.playback.SongSession)
            com.xiaomi.kge.playback.SongSession.find(accompanyId, songInfo);
        if (session != null) {
            session.showNotification().addListeners(wordsView, actionView);
            if (listeners != null) {
                session.showNotification().addListeners(listeners);
            }

            // Only open() is repeated; the song and lyrics set in bind remain.
            session.showNotification().open();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after the children are inflated so that bindViews can find them.
        bindViews();
    }
}
