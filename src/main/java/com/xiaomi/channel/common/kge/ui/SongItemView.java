/*
 * Inflates the song item layout into this FrameLayout from every constructor and keeps references
 * to its title, subtitle, cover, time, lyrics and progress views. Two ProgressTextBinders are
 * built: one writes into the total and current time views with " / " as separator, and the other
 * is bound only to the title view. A SongItemStateListener is created with this view, and the
 * package-visible fields let other code in the package reach the views and the song.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.progress.MediaListenProgressActionView;
import com.xiaomi.channel.common.kge.progress.MediaListenProgressBar;
import com.xiaomi.channel.common.kge.progress.ProgressTextBinder;
import com.xiaomi.channel.common.kge.words.WordsOfSongView;
import com.xiaomi.kge.PlayerListener;
import com.xiaomi.kge.lyrics.KgeSong;

public class SongItemView extends FrameLayout {
    TextView titleView;
    TextView artistView;

    private ImageView coverView;

    private TextView totalTimeView;
    private TextView currentTimeView;
    private ProgressTextBinder timeUpdater;
    private ProgressTextBinder titleProgressUpdater;
    private MediaListenProgressActionView progressActionView;
    private MediaListenProgressBar progressBar;

    View durationContainer;
    KgeSong song;
    String songId;
    private WordsOfSongView wordsView;
    private PlayerListener playerListener;
    View rootView;

    public SongItemView(Context context) {
        super(context);

        initViews();
    }

    public SongItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public SongItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    /**
     * Because attachToRoot is true, LayoutInflater returns the root it was given, so rootView is
     * this FrameLayout with the inflated layout added as its children.
     */
    private void initViews() {
        song = null;

        rootView = LayoutInflater.from(getContext()).inflate(KgeLayoutIds.songItem, this, true);

        // get all the views
        wordsView = (WordsOfSongView) rootView.findViewById(IdRes.wordsOfSong);
        progressBar = (MediaListenProgressBar) rootView.findViewById(IdRes.mediaListenProgress);
        progressActionView = (MediaListenProgressActionView) rootView.findViewById(IdRes.mediaListenAction);
        titleView = (TextView) rootView.findViewById(IdRes.songTitle);
        coverView = (ImageView) rootView.findViewById(IdRes.songCover);

        // The title view takes the same argument position that currentTimeView takes in
        // timeUpdater below, with no total view and no separator.
        titleProgressUpdater = new ProgressTextBinder(null, titleView, null);

        durationContainer = rootView.findViewById(IdRes.timeContainer);

        currentTimeView = (TextView) rootView.findViewById(IdRes.currentTime);
        totalTimeView = (TextView) rootView.findViewById(IdRes.totalTime);
        artistView = (TextView) rootView.findViewById(IdRes.songSubtitle);

        timeUpdater = new ProgressTextBinder(totalTimeView, currentTimeView, " / ");

        // create the required listeners
        playerListener = new SongItemStateListener(this);
    }
}
