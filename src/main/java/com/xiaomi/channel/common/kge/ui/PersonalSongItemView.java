/*
 * Shows one personal song row and ties it to the playback session of that song, if one exists.
 * bind() stores the item key, song and extra listeners. It then unhooks the view's listeners from
 * the session of the previously bound song, resets the lyrics and time displays, and hooks them to
 * the session found for the new key and song. attach() and detach() must stay symmetric: both add
 * or remove the same five built-in listeners, plus the optional caller listeners, on the session's
 * notification object. Cover image, play count and state mark are refreshed on every bind.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.kge.DrawableIds;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.KgeUtils;
import com.xiaomi.channel.common.kge.progress.MediaListenProgressActionView;
import com.xiaomi.channel.common.kge.progress.ProgressTextBinder;
import com.xiaomi.channel.common.kge.words.WordsOfSongView;
import com.xiaomi.channel.common.kge.words.WordsRenderer;
import com.xiaomi.kge.PlayerListener;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.kge.lyrics.LyricTrack;
import com.xiaomi.kge.playback.SongSession;

public class PersonalSongItemView extends FrameLayout{
	PlaybackControlListener callback;
	String itemKey;
	KgeSong songData;
	/**
	 * Handed to a session only through bindIntent().
	 */
	Intent intent;
	/**
	 * Extra listeners passed to bind(); they are added and removed together with the built-in
	 * ones. A varargs call with no listeners gives an empty array, not null.
	 */
	private PlayerListener[] listeners;
	private PlayerListener playbackListener;
	
	View contentView;
	private MediaListenProgressActionView listenProgressView;
	View placeholderView;
	private WordsOfSongView wordsView;
	private ImageView iconView;
	TextView currentTimeView;
	private ProgressTextBinder currentTimeProgress;
	private TextView durationView;
	private TextView positionView;
	private ProgressTextBinder timeProgress;
	TextView countView;
	
	public PersonalSongItemView(Context context) {
		super(context);
		initViews();
	}
	
	public PersonalSongItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews();		
	}
	
	public PersonalSongItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViews();		
	}
	
	/**
	 * Inflates the row layout into this frame and wires two time binders. One writes only the
	 * current time; the other writes position and duration joined by " / ".
	 */
	private void initViews() {
		songData = null;
		contentView = LayoutInflater.from(getContext()).inflate(KgeLayoutIds.personal_song_item, this, true);
		wordsView = (WordsOfSongView) contentView.findViewById(IdRes.words_of_song);
		listenProgressView = (MediaListenProgressActionView) contentView.findViewById(IdRes.listen_progress);
		currentTimeView = (TextView) contentView.findViewById(IdRes.current_time);
		iconView = (ImageView) contentView.findViewById(IdRes.state_icon);
		currentTimeProgress = new ProgressTextBinder(null, currentTimeView, null);
		
		placeholderView = contentView.findViewById(IdRes.placeholder);
		durationView = (TextView) contentView.findViewById(IdRes.duration);
		positionView = (TextView) contentView.findViewById(IdRes.position);
		countView = (TextView) contentView.findViewById(IdRes.count);
		timeProgress = new ProgressTextBinder(positionView, durationView, " / ");
		
		playbackListener = new PersonalSongCallback(this);
	}
	
	/**
	 * Removes the same listeners that attach() adds, then clears the lyrics so the reused view
	 * shows none from the old song.
	 */
	private void detach(SongSession session) {
		session.showNotification().removeListeners(wordsView, currentTimeProgress, listenProgressView, playbackListener, timeProgress);
		if (this.listeners != null) {
			session.showNotification().removeListeners(listeners); 
		}
		wordsView.setLyrics((LyricTrack)null);
	}
	
	/**
	 * Listeners are registered before playSong() and open(), so they are in place when the session
	 * starts. The duration is read from songData, so bind() must have set it first.
	 */
	final void attach(SongSession session) {
		session.showNotification().addListeners(wordsView, currentTimeProgress, listenProgressView, playbackListener, timeProgress);
		if (this.listeners != null) {
			session.showNotification().addListeners(listeners);
		}
		bindSongData(session);
		session.showNotification().open();
		session.showNotification().setDuration(songData.getDuration());
		wordsView.setLyrics(session.getLyricTrack());
	}
	
	final void bindIntent(SongSession session) {
		session.setIntent(intent);
	}
	
	final void bindSongData(SongSession session) {
		session.playSong(songData);
	}
	
	
	public void bind(String itemKey, KgeSong songData, Intent intent, PlaybackControlListener callback, ImageLoader imageLoader, PlayerListener... listeners) {
		// On the first bind songData is null and there is nothing to detach. Later binds look up
		// the old session with the old key and song, which must happen before those fields are
		// overwritten.
		if (this.songData != null) {
			SongSession oldSession = (SongSession) SongSession.find(this.itemKey, this.songData);
			if (oldSession != null) {
				detach(oldSession);	
			}
		}
		this.itemKey = itemKey;
		this.songData = songData;
		this.intent = intent;
		this.listeners = listeners;
		this.callback = callback;
		
		// Layout is paused while the words view is reconfigured and resumed only after any session
		// is attached, so the batch of setters is applied together.
		wordsView.pauseLayout();
		wordsView.restart();
		wordsView.setCentered(false);
		wordsView.setShowProgress(false);
		wordsView.setNoWrap(true);
		WordsRenderer renderer = new WordsRenderer();
		renderer.setFadeRange(500);
		wordsView.setDrawCallback(renderer);
		wordsView.setTextColor(songData.getTextColor());
		wordsView.setHighlightColor(songData.getHighlightColor());
		wordsView.setTitle(songData.getSongName());
		// All three progress displays start at the song's full duration, before any session
		// reports progress.
		wordsView.setPosition(songData.getDuration());
		currentTimeProgress.resetPlayback();
		currentTimeProgress.setPosition(songData.getDuration());
		timeProgress.resetPlayback();
		timeProgress.setPosition(songData.getDuration());
		listenProgressView.resetPlayback();
		listenProgressView.setOnClickListener(new PersonalSongPlayListener(this));
		currentTimeView.setVisibility(View.VISIBLE);
		placeholderView.setVisibility(View.INVISIBLE);
		countView.setVisibility(View.INVISIBLE);
		// Only a song that already has a session gets attached; otherwise the row stays in its
		// reset state.
		SongSession session = (SongSession) SongSession.find(this.itemKey, this.songData);
		if (session != null) {
			attach(session);
		}
		wordsView.resumeLayout();
		//preview image
		ImageView coverView = (ImageView) contentView.findViewById(IdRes.cover);
		// The default cover is set first, so a reused row does not keep the previous song's cover
		// while the new image loads. The same drawable is also the loader's fallback bitmap.
		coverView.setImageResource(DrawableIds.default_cover);
		if (!TextUtils.isEmpty(songData.getCoverUrl())) {
			// The cover URL is passed through KgeUtils.resizeUrl with 150 before loading; a null
			// or empty URL leaves the default cover.
			ImageRequest request = new UrlImageRequest(KgeUtils.resizeUrl(songData.getCoverUrl(), 150));
			request.defaultBitmap = ((BitmapDrawable)(this.getResources().getDrawable(DrawableIds.default_cover))).getBitmap();
			imageLoader.loadImage(request, coverView);
		}
		// This local shadows the field of the same name and holds the play-count view.
		TextView durationView = (TextView) contentView.findViewById(IdRes.play_count);
		durationView.setText(String.valueOf(songData.getPlayCount()));
		// State 2 shows the unplayable mark, 1 shows the preview mark, and any other value hides
		// the icon.
		if (songData.getState() == 2) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(DrawableIds.song_mark_unplayable);
		} else if (songData.getState() == 1) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(DrawableIds.song_mark_preview);
		} else {
			iconView.setVisibility(View.INVISIBLE);
		}
		this.requestLayout();
	}
}
