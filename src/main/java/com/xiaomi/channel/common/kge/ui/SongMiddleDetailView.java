/*
 * Displays one song inside a LinearLayout, with its title and lyrics, elapsed and position/total
 * times, a play action, the cover image and the play count. These displays are tied to the
 * playback session that SongSession.find returns for the current accompanyId and songInfo pair.
 * onFinishInflate must run first, because bindViews looks up every child view. setSong then
 * detaches the displays from the previous song's session, resets them for the new song and binds
 * them if a session already exists. pause and resume detach and reattach the same listener set
 * without changing the song, and reload rebinds it.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.kge.DrawableIds;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeUtils;
import com.xiaomi.channel.common.kge.progress.MediaListenProgressActionView;
import com.xiaomi.channel.common.kge.words.WordsOfSongView;

public class SongMiddleDetailView extends LinearLayout {
    /**
     * accompanyId and songInfo together are the lookup key for SongSession.find; setSong replaces
     * both at once, after first using the old pair to unbind.
     */
    String accompanyId;
    com.xiaomi.kge.lyrics.KgeSong songInfo;
    Intent launchIntent;
    PlaybackControlListener actionCallback;
    ActionListener detailCallback;
    /**
     * Caller-supplied listeners from setSong's varargs, added and removed next to the view's own
     * five; they are null only when a caller passes a null array explicitly.
     */
    private com.xiaomi.kge.PlayerListener[] listeners;

    TextView elapsedView;
    TextView subtitleView;
    View placeholderView;
    private WordsOfSongView wordsView;
    private com.xiaomi.kge.PlayerListener playbackListener;
    private MediaListenProgressActionView actionView;
    private com.xiaomi.channel.common.kge.progress.ProgressTextBinder timeProgress;
    /**
     * Drives only elapsedView, which it receives in the slot where timeProgress receives
     * totalView; timeProgress is given both position and total views plus the " / " separator.
     */
    private com.xiaomi.channel.common.kge.progress.ProgressTextBinder elapsedProgress;
    private TextView positionView;
    private TextView totalView;

    public SongMiddleDetailView(Context context) {
        super(context);
    }

    public SongMiddleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes exactly the five view listeners and the caller listeners that bind adds, so the old
     * session stops feeding these views, then clears the lyric track so the next song does not
     * show the old lyrics.
     */
    private void unbind(com.xiaomi.kge.playback.SongSession session) {
        session.showNotification().removeListeners(wordsView, elapsedProgress, actionView, playbackListener, timeProgress);
        if (listeners != null) {
            session.showNotification().removeListeners(listeners);
        }

        // Clear the lyrics.
        wordsView.setLyrics((com.xiaomi.kge.lyrics.LyricTrack) null);
    }

    /**
     * Listeners are added before open() and setDuration() so that updates raised by those calls can
     * reach them. The lyrics are set last, from the session's own track.
     */
    final void bind(com.xiaomi.kge.playback.SongSession session) {
        session.showNotification().addListeners(wordsView, elapsedProgress, actionView, playbackListener, timeProgress);

        if (listeners != null) {
            session.showNotification().addListeners(listeners);
        }

        attachSong(session);
        session.showNotification().open();
        session.showNotification().setDuration(songInfo.getDuration());
        wordsView.setLyrics(session.getLyricTrack());
    }

    /**
     * Hands the launchIntent stored by setSong to the session.
     */
    final void attachIntent(com.xiaomi.kge.playback.SongSession session) {
        session.setIntent(launchIntent);
    }

    /**
     * Called by bind before open(), so the session receives this view's song before it is opened.
     */
    final void attachSong(com.xiaomi.kge.playback.SongSession session) {
        session.playSong(songInfo);
    }

    /**
     * Runs once from onFinishInflate; every method that touches a child view throws
     * NullPointerException if called before this. Resetting songInfo to null makes the first
     * setSong skip the unbind step.
     */
    private void bindViews() {
        songInfo = null;

        // Lyric view
        wordsView = (WordsOfSongView) findViewById(IdRes.song_words);

        // Action view
        actionView = (MediaListenProgressActionView) findViewById(IdRes.listen_progress_action);
        elapsedView = (TextView) findViewById(IdRes.elapsed_time);
        elapsedProgress = new com.xiaomi.channel.common.kge.progress.ProgressTextBinder(null, elapsedView,  null);

        placeholderView = findViewById(IdRes.elapsed_placeholder);

        // Total view
        totalView = (TextView) findViewById(IdRes.total_time);

        positionView = (TextView) findViewById(IdRes.position_time);
        subtitleView = (TextView) findViewById(IdRes.subtitle);

        // Progress
        timeProgress = new com.xiaomi.channel.common.kge.progress.ProgressTextBinder(positionView, totalView, " / ");

        // Listens to the player for this view.
        playbackListener = new SongMiddleDetailStateListener(this);

        ImageView poster = (ImageView) findViewById(IdRes.cover);
        // The cover click listener is handed this view rather than fixed values, so it reads
        // whatever song setSong stored last.
        poster.setOnClickListener(new SongMiddleDetailClickListener(this));
    }

    /**
     * Before any setSong, songInfo is null and that null is what find receives.
     */
    public void reload() {
        com.xiaomi.kge.playback.SongSession session = (com.xiaomi.kge.playback.SongSession)
            com.xiaomi.kge.playback.SongSession.find(accompanyId, songInfo);
        if (session != null) {
            bind(session);
        }

    }
    /**
     * Needs an inflated layout and a non-null song, whose singer, name, duration, cover URL and
     * play count are read directly. The order is: unbind with the old key, store the new fields,
     * reset every display, bind if a session exists, then load the cover and play count.
     */
    public void setSong(
            final String accompanyId,
            final com.xiaomi.kge.lyrics.KgeSong song,
            final Intent intent,
            final ActionListener detailCallback,
            final PlaybackControlListener actionCallback,
            final ImageLoader loader,
            final com.xiaomi.kge.PlayerListener... listeners) {
        // The lookup uses this.accompanyId before it is overwritten below; doing it after the
        // assignments would search for the new song and leave the old session's listeners
        // attached.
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
        this.detailCallback = detailCallback;
        this.actionCallback = actionCallback;
        this.listeners = listeners;

        // pauseLayout here and resumeLayout after binding bracket all lyric view changes,
        // including the lyrics set inside bind.
        wordsView.pauseLayout();
        wordsView.restart();
        wordsView.setCentered(false);
        wordsView.setShowProgress(false);
        wordsView.setNoWrap(true);

        final com.xiaomi.channel.common.kge.words.WordsRenderer renderer = new com.xiaomi.channel.common.kge.words.WordsRenderer();
        renderer.setFadeRange(500);
        wordsView.setDrawCallback(renderer);

        wordsView.setTitle(songInfo.getSingerName() + " - " + songInfo.getName());

        wordsView.setPosition(songInfo.getDuration());

        // Every time display is reset and given the song's duration before any session is
        // consulted, so when no session is found they keep these values.
        elapsedProgress.resetPlayback();
        elapsedProgress.setPosition(songInfo.getDuration());

        timeProgress.resetPlayback();
        timeProgress.setPosition(songInfo.getDuration());

        actionView.resetPlayback();
        actionView.setOnClickListener(new MiddlePlayClickListener(this));

        // Visibility is set again for each song so a state left from the previous song does not
        // carry over.
        elapsedView.setVisibility(View.VISIBLE);
        placeholderView.setVisibility(View.INVISIBLE);


        subtitleView.setVisibility(View.INVISIBLE);

        final com.xiaomi.kge.playback.SongSession session = (com.xiaomi.kge.playback.SongSession)
            com.xiaomi.kge.playback.SongSession.find(this.accompanyId, songInfo);
        // Without an existing session nothing is bound here; reload() can bind later once a
        // session can be found.
        if (session != null) {
            bind(session);
        }

        wordsView.resumeLayout();

        ImageView artworkView = (ImageView) findViewById(IdRes.cover);
        com.xiaomi.channel.common.image.request.ImageRequest descriptor = new com.xiaomi.channel.common.image.request.HttpImageRequest(KgeUtils.resizeUrl(songInfo.getCoverUrl(), 150));
        // The cast requires DrawableIds.default_cover to be a bitmap resource, otherwise it throws
        // ClassCastException; its bitmap becomes the request's defaultBitmap, while the cover URL
        // is passed through KgeUtils.resizeUrl with 150.
        BitmapDrawable defaultDrawable =  ((BitmapDrawable) getResources().getDrawable(DrawableIds.default_cover));
        descriptor.defaultBitmap = defaultDrawable.getBitmap();
        loader.loadImage(descriptor, artworkView);

        TextView tv = (TextView) findViewById(IdRes.play_count);
        tv.setText(String.valueOf(songInfo.getPlayCount()));

        requestLayout();
    }

    /**
     * Starts playback unless it is already running.
     */
    public void play() {
        final com.xiaomi.kge.playback.SongSession session = (com.xiaomi.kge.playback.SongSession)
            com.xiaomi.kge.playback.SongSession.find(accompanyId, songInfo);
        // Playback is started by clicking actionView, which runs the MiddlePlayClickListener
        // installed by setSong. For example, with a session in status Paused, or no session at
        // all, the click happens, while status Started skips it.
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
            // Unlike unbind, the lyric track is kept, so resume can reattach without reloading it.
            session.showNotification().removeListeners(wordsView, elapsedProgress, actionView, playbackListener, timeProgress);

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
            session.showNotification().addListeners(wordsView, elapsedProgress, actionView, playbackListener, timeProgress);
            if (listeners != null) {
                session.showNotification().addListeners(listeners);
            }

            // Only open() is repeated here; playSong, setDuration and setLyrics from bind are not,
            // and the lyrics kept by pause remain in place.
            session.showNotification().open();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bindViews needs the inflated children, so it runs after super.onFinishInflate().
        bindViews();
    }
}
